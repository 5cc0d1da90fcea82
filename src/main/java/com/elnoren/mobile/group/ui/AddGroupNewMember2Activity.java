/*
 * Shows a department member picker for adding members to a new group, by placing a
 * DeptMemberSelectFragment in the common fragment container layout. The fragment's arguments are
 * the launching intent's own extras, with the "dept" entry removed and fixed picker settings
 * added. The lifecycle and key overrides report each event to the NBS instrumentation agent around
 * the superclass call.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.app.contacts.select.dept.DeptMemberSelectFragment;
import lib.app.mobile.chat.ChatConstants;

@NBSInstrumented
public class AddGroupNewMember2Activity extends BaseActivity {
    /**
     * Public, static and not final, so it is read again at each onCreate; a change made elsewhere
     * reaches only screens created afterwards.
     */
    public static int requestFlag = 11;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AddGroupNewMember2Activity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_for_fragment);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new DeptMemberSelectFragment();
        // The intent must carry extras: getExtras returns null when it has none, and the next line
        // would then throw.
        Bundle arguments = getIntent().getExtras();
        // The caller's bundle is edited in place, not copied: "dept" is dropped and the keys below
        // overwrite any same-named extras the caller sent.
        arguments.remove("dept");
        arguments.putInt(ChatConstants.KEY_FROM, ChatConstants.FROM_NEW_GROUP_MEMBER);
        arguments.putInt("AddGroupNewMember2Activity", requestFlag);
        arguments.putInt("newTeamDept", 2);
        arguments.putBoolean("showDeptList", true);
        arguments.putBoolean("showSearchHeader", true);
        // Arguments are attached before the transaction so the fragment can read them when it is
        // created.
        fragment.setArguments(arguments);
        // Adds the fragment only on first creation; after recreation the fragment manager
        // already holds a restored copy.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.ll_parent, fragment).commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the agent, then lets BaseActivity decide whether the event is
        // consumed.
        NBSActionInstrumentation.onKeyDownAction(keyCode,AddGroupNewMember2Activity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AddGroupNewMember2Activity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddGroupNewMember2Activity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The agent is told about the start before super.onStart runs, and the end marker is sent
        // after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(AddGroupNewMember2Activity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AddGroupNewMember2Activity.class.getName());
        super.onStop();
    }

}
