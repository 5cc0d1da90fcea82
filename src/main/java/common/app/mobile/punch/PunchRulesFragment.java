/*
 * Inflates a layout that only holds a container, then places a WifiPunchFragment built from the
 * AttendanceRules argument into punchRulesContainer as a child fragment. The child is added only
 * while the container is empty. After a configuration change the child fragment manager restores
 * the existing child, and the check keeps a second one from replacing it.
 */
package common.app.mobile.punch;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.AttendanceRules;

import d.g.s.punch.WifiPunchFragment;

/**
 * The punch page of a group with attendance rules: it holds the Wi-Fi punch page for those rules.
 */
public class PunchRulesFragment extends BaseFragment {
    public static final String RULES_KEY = "attendanceRules";

    public static PunchRulesFragment newInstance(AttendanceRules rules) {
        PunchRulesFragment fragment = new PunchRulesFragment();
        Bundle args = new Bundle();
        args.putParcelable(RULES_KEY, rules);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_punch_rules, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.punchRulesContainer) == null) {
            // A missing argument bundle passes null rules on to WifiPunchFragment.
            AttendanceRules rules = getArguments() == null ? null : getArguments().getParcelable(RULES_KEY);
            // commitNow adds the child synchronously, so it is in place when onViewCreated
            // returns.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.punchRulesContainer, WifiPunchFragment.newInstance(rules))
                    .commitNow();
        }
    }
}
