/*
 * Hosts a class-manage search fragment inside the base search screen. launch opens it for a result
 * and passes the caller's bundle as extras, createFragment builds the fragment from those extras,
 * and onSearch forwards each query to it. onSearch and onBackPressed use the field that
 * createFragment sets, so they rely on it having been called first. The lifecycle overrides wrap
 * the super calls with tracing instrumentation.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.main.mobile.course.ui.ClassManageSearchFragment;
import com.elnoren.mobile.search.ui.BaseSearchActivity;

@NBSInstrumented
public class ClassManageSearchActivity extends BaseSearchActivity {

    /**
     * The caller's bundle becomes this activity's extras, and the result comes back to the caller
     * under requestCode.
     */
    public static void launch(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, ClassManageSearchActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Set only by createFragment, and shared by onSearch and onBackPressed.
     */
    public ClassManageSearchFragment searchFragment;
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onSearch(String content) {
        // Each query goes straight to the fragment; no filtering happens at this level.
        searchFragment.search(content);
    }

    @Override
    public Fragment createFragment() {
        Bundle bundle = getIntent().getExtras();
        // The instance is cached, so repeated calls return the same fragment and later queries
        // reach it.
        if (searchFragment == null) {
            searchFragment = ClassManageSearchFragment.newInstance(bundle);
        }
        return searchFragment;
    }

    @Override
    public void onBackPressed() {

        // The fragment gets the first chance at the back press; a true result means it consumed it
        // and the activity stays open.
        if (searchFragment.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClassManageSearchActivity.class.getName());
        // Set before super.onCreate, so any read of requestType during the base class's creation
        // already sees 35.
        requestType = 35;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ClassManageSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRestart(){
        NBSAppInstrumentation.activityRestartBeginIns(ClassManageSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClassManageSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the state monitor before the matching super call.
        NBSApplicationStateMonitor.getInstance().activityStarted(ClassManageSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ClassManageSearchActivity.class.getName());
        super.onStop();
    }
}
