/*
 * Builds the mine tab as a vertical list of entries from three parallel arrays and opens the
 * matching settings screen on tap. Each entry row carries its array index as its view tag, and the
 * click listener reads that index back. For an entry that needs login, the listener opens the
 * account manager's login intent instead when login is required.
 */
package com.elnoren.mobile.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.main.branch.EyesProtectActivity;
import com.elnoren.mobile.main.branch.MessageSettingActivity;
import com.elnoren.mobile.main.branch.SetLanguageActivity;
import com.elnoren.mobile.main.branch.ui.YoungsterActivity;
import com.elnoren.mobile.study.home.invitecode.ui.InviteCodeRestoreActivity;
import com.elnoren.study.account.AccountManager;

/**
 * The mine tab: the entries to the app's settings screens.
 */
public class MineFragment extends BaseFragment {
    /**
     * Titles, screens and login flags are matched by position, so all three arrays must keep the
     * same length and order. For example, index 3 gives the language title, SetLanguageActivity
     * and false.
     */
    public static final int[] ENTRY_TITLES = {R.string.mine_entry_message_setting, R.string.mine_entry_eyes_protect,
            R.string.mine_entry_youngster, R.string.mine_entry_language, R.string.mine_entry_invite_code};
    public static final Class<?>[] ENTRY_SCREENS = {MessageSettingActivity.class, EyesProtectActivity.class,
            YoungsterActivity.class, SetLanguageActivity.class, InviteCodeRestoreActivity.class};
    /** The message settings and the invite codes are the signed-in account's: they ask for login first. */
    public static final boolean[] ENTRY_NEEDS_LOGIN = {true, false, false, false, true};

    public View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the boxed index set in onCreateView. Only the screen is started here, so
            // after the login intent nothing here reopens the tapped entry.
            int entry = (Integer) v.getTag();
            if (ENTRY_NEEDS_LOGIN[entry] && AccountManager.getInstance().isLoginRequired()) {
                startActivity(AccountManager.getInstance().getLoginIntent());
            } else {
                startActivity(new Intent(getContext(), ENTRY_SCREENS[entry]));
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_mine, container, false);
        // Each row is inflated against root so it gets that parent's layout params. It is then
        // added by hand, so rows follow array order.
        for (int i = 0; i < ENTRY_TITLES.length; i++) {
            TextView entry = (TextView) inflater.inflate(R.layout.item_mine_entry, root, false);
            entry.setText(ENTRY_TITLES[i]);
            entry.setTag(i);
            entry.setOnClickListener(entryClickListener);
            root.addView(entry);
        }
        return root;
    }
}
