/*
 * A search screen for picking class students: it hosts one SearchFragment, forwards each keyword
 * to it, and turns the base activity's confirm button on or off based on how many students are
 * selected. start opens it for a result, and the caller's bundle is passed unchanged to the
 * fragment as its arguments. Tapping the enabled confirm button calls the fragment's
 * confirmSelected, and back presses go to the fragment first.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.model.ClassManageStudent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.main.course.group.SearchFragment;
import com.elnoren.mobile.search.ui.BaseSearchActivity;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AddClassGroupMemberSearchActivity extends BaseSearchActivity {
    /**
     * Built lazily in createFragment and reused afterwards. onSearch, onBackPressed and the
     * confirm listener all reach the fragment through this field, so createFragment has to have
     * run before them.
     */
    public SearchFragment searchFragment;
    public NBSTraceUnit traceUnit;
    /**
     * The bundle is copied into the intent's extras and later read back by createFragment through
     * getIntent().getExtras().
     */
    public static void start(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, AddClassGroupMemberSearchActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Fragment createFragment() {
        Bundle bundle = getIntent().getExtras();
        // Only the first call builds the fragment from the launch extras, so repeated calls return
        // the same instance.
        if (searchFragment == null) {
            searchFragment = SearchFragment.newInstance(bundle);
        }
        return searchFragment;
    }

    @Override
    public void onSearch(String keyword) {
        searchFragment.search(keyword);
        // Each new search resets the button to the unselected state. The empty list takes the else
        // branch in updateConfirmButton, which greys the label and removes the listener.
        updateConfirmButton(new ArrayList<>());
    }
    /**
     * With a non-empty list the button turns blue and shows the count; for three selected students
     * the label becomes the ok text followed by "(3)", and a listener is attached. With an empty
     * list the plain grey label comes back and the listener is cleared, so taps do nothing.
     */
    public void updateConfirmButton(List<ClassManageStudent> selectStudnets) {
        if (selectStudnets.size() > 0) {
            confirmButton.setTextColor(getResources().getColor(R.color.elnoren_blue));
            confirmButton.setText(getResources().getString(R.string.ok) + "(" + selectStudnets.size() + ")");
            confirmButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // confirmSelected is only called while the fragment exists and is
                            // still attached to this activity.
                            if (searchFragment != null && searchFragment.isAdded()) {
                                searchFragment.confirmSelected();
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    }
            );
        } else {
            confirmButton.setText(getResources().getString(R.string.ok));
            confirmButton.setTextColor(getResources().getColor(R.color.color_999999));
            confirmButton.setOnClickListener(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AddClassGroupMemberSearchActivity.class.getName());
        requestType = 35;
        super.onCreate(savedInstanceState);
        // confirmButton and tvSend only exist after super.onCreate, so they are touched after that call.
        confirmButton.setVisibility(View.VISIBLE);
        tvSend.setHint("姓名/学号");
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public void onBackPressed() {
        // When the fragment returns true it has handled the back press. Only otherwise does the
        // default behaviour run.
        if (searchFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        // This and the other lifecycle overrides only wrap the super call in tracing hooks.
        NBSApplicationStateMonitor.getInstance().activityStarted(AddClassGroupMemberSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AddClassGroupMemberSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddClassGroupMemberSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AddClassGroupMemberSearchActivity.class.getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AddClassGroupMemberSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
}
