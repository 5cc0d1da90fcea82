/*
 * Search screen for contacts: it gives the base search activity a ContactPersonPage as its page
 * and passes each query on with its spaces removed. onCreate turns on instant search and sets
 * searchType to 4 before super.onCreate, so both values are already set when the base class's
 * creation runs. The other overrides only wrap the superclass calls with tracing-agent calls.
 */
package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import core.study.contacts.module.pages.ContactPersonPage;
import app.core.main.search.BaseSearchActivity2;
import lib.common.app.page.SearchPage;

/**
 * 《搜索联系人》
 */
@NBSInstrumented
public class ContactPersonSearchActivity extends BaseSearchActivity2 {
    public NBSTraceUnit nbsTraceUnit;

    @Override
    public SearchPage createSearchPage() {
        return new ContactPersonPage();
    }

    /**
     * Does nothing while searchPage is null. Every space is removed before the page sees the key,
     * so "zhang san" is searched as "zhangsan".
     */
    @Override
    public void performSearch(String key) {
        if (searchPage != null) {
            searchPage.onSearch(key.replaceAll(" ", ""));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ContactPersonSearchActivity.class.getName());
        // Both settings come before super.onCreate so the base class sees them during its own
        // setup.
        setInstantSearch(true);
        searchType = 4;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ContactPersonSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ContactPersonSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ContactPersonSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ContactPersonSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ContactPersonSearchActivity.class.getName());
        super.onStop();
    }
}
