/*
 * Knowledge search screen on top of BaseSearchActivity. onCreate reads the search type and origin
 * from the intent and turns off history before calling super.onCreate, then adjusts etContent
 * afterwards. createFragment supplies one reused KnowledgeSearchFragment tagged with the origin,
 * and onSearch forwards each query to it.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.common.util.ActivityUtils;
import app.core.course.resource.ui.fragment.KnowledgeSearchFragment;
import com.elnoren.mobile.search.ui.BaseSearchActivity;

@NBSInstrumented
public class KnowLedgeSearchActivity extends BaseSearchActivity {

    public KnowledgeSearchFragment searchFragment;
    public int fromType;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(KnowLedgeSearchActivity.class.getName());
        // History is turned off before super.onCreate runs.
        setShowHistory(false);
        Intent intent = getIntent();
        // requestType is inherited from the base class; 29 is used when the extra is absent.
        requestType = intent.getIntExtra("searchType", 29);
        fromType = intent.getIntExtra("from", 0);
        super.onCreate(savedInstanceState);
        // etContent is touched only after super.onCreate.
        etContent.setText(getString(R.string.comment_serarch));
        etContent.setTextColor(Color.parseColor("#999999"));
        etContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        etContent.setVisibility(View.GONE);
        setInputEnabled(true);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Creates the fragment once and reuses it; each call replaces its arguments with a new bundle
     * holding fromType under "from".
     */
    @Override
    public Fragment createFragment() {
        if (searchFragment == null) {
            searchFragment = new KnowledgeSearchFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("from", fromType);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    /**
     * Queries are dropped when the fragment has not been created yet or is finishing.
     */
    @Override
    public void onSearch(String searchContent) {
        if (searchFragment != null && !searchFragment.isFinishing()) {
            searchFragment.search(searchContent);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard tied to etContent before the default back handling.
        ActivityUtils.hideSoftInput(this, etContent);
        super.onBackPressed();
    }

    /**
     * This and the lifecycle overrides below only wrap the superclass call with NBS
     * instrumentation hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, KnowLedgeSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(KnowLedgeSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(KnowLedgeSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(KnowLedgeSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(KnowLedgeSearchActivity.class.getName());
        super.onStop();
    }
}
