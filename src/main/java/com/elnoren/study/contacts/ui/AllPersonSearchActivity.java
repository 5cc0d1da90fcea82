/*
 * Person search screen built on BaseSearchActivity2. It turns on instant search with search type 4
 * and supplies an AllPersonSearchPage as the page that runs the queries. It picks the hint text
 * from how the screen was opened and strips spaces from each key before passing it to that page.
 * The lifecycle overrides only add tracing around the superclass calls.
 */
package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.study.contacts.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.module.contacts.page.AllPersonSearchPage;
import app.core.main.search.BaseSearchActivity2;
import lib.common.app.page.SearchPage;
import lib.app.mobile.chat.ChatConstants;

@NBSInstrumented
public class AllPersonSearchActivity extends BaseSearchActivity2 {

    public NBSTraceUnit traceUnit;

    @Override
    public String getSearchHint() {
        // The source extra defaults to 0 when absent; only SOURCE_FINDING selects the finding
        // text, and every other source gets the hint string.
        int source = getIntent().getIntExtra(ChatConstants.EXTRA_SOURCE, 0);
        if (source == ChatConstants.SOURCE_FINDING) {
            return getString(R.string.elnoren_finding);
        } else {
            return getString(R.string.elnoren_finding_hint);
        }
    }

    @Override
    public SearchPage createSearchPage() {
        return new AllPersonSearchPage();
    }

    @Override
    public void performSearch(String key) {
        // A search is dropped while no page exists. Only the space character is removed, so "ab c"
        // is searched as "abc", while tabs and other whitespace pass through unchanged.
        if (searchPage != null) {
            searchPage.onSearch(key.replaceAll(" ", ""));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AllPersonSearchActivity.class.getName());
        // Both settings are assigned before super.onCreate, so any base-class code that runs
        // during creation already sees instant search and type 4.
        setInstantSearch(true);
        searchType = 4;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AllPersonSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AllPersonSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AllPersonSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AllPersonSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AllPersonSearchActivity.class.getName());
        super.onStop();
    }
}
