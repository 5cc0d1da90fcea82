/*
 * Shows the details of a scanned screen so the user can confirm pushing to it. onCreate reads a
 * ScanInfo parcelable from the launching intent. initViews then shows the screen name and the
 * network names and connects the confirm button to ScreenPusher. A push is refused with a toast
 * while ScreenStateManager reports an active screening. The remaining overrides wrap lifecycle and
 * key callbacks in NBS instrumentation calls around the super call.
 */
package com.elnoren.mobile.intelligentclassroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.common.util.ToastUtils2;
import common.core.mobile.screen.ScreenStateManager;
import common.core.mobile.screen.ScreenPusher;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ConfirmScreenActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller must put the ScanInfo parcelable. initViews reads
     * scanInfo without a null check, so this extra is required.
     */
    public static final String SCAN_INFO_EXTRA = "scan_info";
    public ScanInfo scanInfo;
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns runs after the views are
        // set up, so the traced span covers the whole creation.
        NBSTraceEngine.startTracing(ConfirmScreenActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_screen);
        // Must run before initViews, which reads scanInfo directly.
        loadScanInfo();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    private void loadScanInfo() {
        scanInfo = getIntent().getParcelableExtra(SCAN_INFO_EXTRA);
    }

    private void initViews() {
        CToolbar toolbar = (CToolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.ic_confirm_screen);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar carrier, View action) {
                // Only the left toolbar action is handled, and it closes the screen; clicks on
                // other actions do nothing.
                if (action == carrier.getLeftAction()) {
                    finish();
                }
            }
        });
        TextView nameTextView = (TextView) findViewById(R.id.screen_name);
        String name = scanInfo.getName();
        nameTextView.setText(name);
        // A null or empty name hides the view, so the layout collapses instead of showing a blank
        // line.
        nameTextView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        TextView networkTextView = (TextView) findViewById(R.id.network_name);
        networkTextView.setText(getNetworkNames());
        TextView pushView = (TextView) findViewById(R.id.confirm_screen);
        pushView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the three exits from this method calls onClickEventExit, so every enter
                // call is paired with an exit.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // This check runs before any list is built, so a second push during an active
                // screening stops at the toast.
                if (ScreenStateManager.getInstance().isScreening()) {
                    ToastUtils2.show(ConfirmScreenActivity.this, R.string.ic_student_show_duplicate);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Like getNetworkNames this guards against a null list, and every listed
                // IP gets the push, not just one.
                List<NetInfo> netInfos = scanInfo.getData();
                if (netInfos == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The IPs keep the same order as the scan data.
                List<String> ips = new ArrayList<>(netInfos.size());
                for (NetInfo netInfo : netInfos) {
                    ips.add(netInfo.getIp());
                }
                // name is the same string shown in the name view and may be empty; the push still
                // goes out with it.
                ScreenPusher.push(ConfirmScreenActivity.this, name, ips);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Joins the network names with newlines and adds none after the last one. For example, the
     * entries A, B and C give "A\nB\nC". A null or empty list gives "", so the network view shows
     * nothing.
     */
    private String getNetworkNames() {
        List<NetInfo> netInfos = scanInfo.getData();
        if (netInfos == null || netInfos.isEmpty()) {
            return "";
        }
        StringBuilder netNames = new StringBuilder();
        int count = netInfos.size();
        for (int i = 0; i < count; i++) {
            NetInfo netInfo = netInfos.get(i);
            if (i == count - 1) {
                netNames.append(netInfo.getNetname());
            } else {
                netNames.append(netInfo.getNetname());
                netNames.append("\n");
            }
        }
        return netNames.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key for instrumentation and then leaves handling to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ConfirmScreenActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ConfirmScreenActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ConfirmScreenActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told about a start or stop before the super call, in both onStart
        // and onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(ConfirmScreenActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ConfirmScreenActivity.class.getName());
        super.onStop();
    }
}
