/*
 * Hosts a class search screen on a shared search activity, and a ClazzSearchFragment does the
 * actual searching. onCreate reads the search type and course params from the launching Intent
 * before calling the superclass, so they are already set if the base class calls createFragment
 * during its own onCreate. createFragment passes the params to the fragment as arguments, and
 * typed queries reach the fragment through onSearch. The lifecycle overrides only wrap the
 * superclass calls with NBS tracing hooks.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.fanya.aphone.ui.chapter.detail.bean.CourseParams;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.main.feature.course.search.ClazzSearchFragment;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import lib.common.util.ActivityUtils;
import app.core.common.base.immersive.ImmersiveHelper;

@NBSInstrumented
public class ClazzSearchActivity extends BaseSearchActivity {

    /**
     * createFragment creates this lazily and reuses it afterwards. onSearch ignores queries while
     * it is null.
     */
    public ClazzSearchFragment fragment;
    public CourseParams params;
    public Clazz clazz;

    @Override
    public void onSearch(String searchTitle) {
        // Skips the search when the fragment has not been created yet or reports that it is
        // finishing, so no query reaches a fragment that is being torn down.
        if (fragment != null && !fragment.isFinishing()) {
            fragment.doSearch(searchTitle);
        }
    }

    @Override
    public Fragment createFragment() {
        // An existing fragment is reused, but each call gives it a fresh Bundle built from the
        // current params.
        if (fragment == null) {
            fragment = new ClazzSearchFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        // The fragment gets the course params under "params" and a fixed "from" value of 1.
        bundle.putInt("from", 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard for the input field before the default back handling closes the
        // screen.
        ActivityUtils.hideSoftInput(this, etContent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClazzSearchActivity.class.getName());
        ImmersiveHelper.with(this).setSwipeBackEnabled(false);
        Intent gets = getIntent();
        // Falls back to 31 when the Intent carries no searchType.
        requestType = gets.getIntExtra("searchType", 31);
        params = gets.getParcelableExtra("params");


        // The base class runs only after requestType and params have been read from the Intent.
        super.onCreate(savedInstanceState);

        tvSend.setHint(getString(R.string.search_clazz));
        tvSend.setTextColor(Color.parseColor("#999999"));
        etContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The click listener above is attached first and the field is then hidden, so the listener
        // only fires if something makes etContent visible again.
        etContent.setVisibility(View.GONE);
        setInstantSearch(true);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ClazzSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ClazzSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClazzSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }


    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ClazzSearchActivity.class.getName());
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ClazzSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


}
