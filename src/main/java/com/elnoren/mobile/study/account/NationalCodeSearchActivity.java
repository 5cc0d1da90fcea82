/*
 * Shows a search screen whose results live in a single NationalCodeSearchFragment. onCreate either
 * reuses a fragment the fragment manager restored into R.id.container or adds the one built by
 * getResultFragment, which creates it once from the intent extras. doSearch passes each keyword to
 * that same fragment instance, so the fragment field must point at the fragment actually on
 * screen. The remaining lifecycle and key overrides only wrap the superclass calls with NBS
 * tracing and state reporting.
 */
package com.elnoren.mobile.study.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.mobile.search.ui.BaseSearchActivity;
import d.g.s.p1.account.NationalCodeSearchFragment;

/**
 * Search screen whose results come from a NationalCodeSearchFragment built lazily from this activity's intent
 * extras.
 */
@NBSInstrumented
public class NationalCodeSearchActivity extends BaseSearchActivity {
    /**
     * Holds the one fragment shown in R.id.container; stays null until onCreate restores it or
     * getResultFragment builds it.
     */
    public NationalCodeSearchFragment fragment;
    public NBSTraceUnit traceUnit;


    @Override
    public void doSearch(String keyword) {
        // A search before the fragment exists is dropped silently rather than failing.
        if (fragment != null) {
            fragment.searchCodes(keyword);
        }
    }

    @Override
    public Fragment getResultFragment() {
        // Built only on the first call, and later calls return the same instance, so the intent
        // extras are attached as arguments just once.
        if (fragment == null) {
            Bundle bundle = getIntent().getExtras();
            fragment = new NationalCodeSearchFragment();
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NationalCodeSearchActivity.class.getName());
        // Assigned before super.onCreate, so the value already holds while the base class's
        // creation code runs.
        requestType = 41;
        super.onCreate(savedInstanceState);
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
        // After recreation the fragment manager has already put the old fragment back in the
        // container. Reusing it avoids adding a second one and keeps doSearch aimed at the visible
        // fragment instead of a new, unattached one.
        if (restored instanceof NationalCodeSearchFragment) {
            fragment = (NationalCodeSearchFragment) restored;
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.container, getResultFragment()).commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,NationalCodeSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NationalCodeSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NationalCodeSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NationalCodeSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NationalCodeSearchActivity.class.getName());
        super.onStop();
    }
}
