/*
 * Runs a resource-library search screen on top of BaseSearchActivity. Callers open it with an
 * optional search URL and hint, which are read from the Intent before the base class is created.
 * Typing in tvSend triggers afterTextChanged, which lazily builds a SearchResultFragment, adds it
 * to the container once, refreshes suggestions and runs an edit-mode search. The presenter's
 * onSearch callback runs a non-edit search instead. Picking a suggestion in the fragment sets the
 * text without re-triggering the text watcher and hands the query to the presenter.
 */
package com.elnoren.mobile.study.home.homepage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import base.core.app.search.SearchPresenter;
import base.core.app.study.home.homepage.SuggestionListener;
import base.core.app.study.home.homepage.ui.SearchResultFragment;
import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;

/**
 * 资源库搜索页
 */
@NBSInstrumented
public class SearchSourceActivity extends BaseSearchActivity {

    public String searchUrl;
    public String searchHint;
    public SearchResultFragment resultFragment;
    public NBSTraceUnit traceUnit;

    /**
     * Called by the result fragment when a suggestion is picked. The watcher is detached around
     * setText, so writing the suggestion into tvSend does not fire afterTextChanged and start an
     * edit-mode search; the presenter is updated instead. A null suggestion becomes an empty
     * string, so setSelection gets length 0 and the cursor lands at the end of the text.
     */
    public SuggestionListener suggestionListener = new SuggestionListener() {
        @Override
        public void onSuggestionPicked(String suggestion) {
            ActivityUtils.hideKeyboard(SearchSourceActivity.this, tvSend);
            if (suggestion == null) {
                suggestion = "";
            }
            tvSend.removeTextChangedListener(SearchSourceActivity.this);
            tvSend.setText(suggestion);
            tvSend.setSelection(suggestion.length());

            tvSend.addTextChangedListener(SearchSourceActivity.this);
            presenter.updateQuery(suggestion);
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchSourceActivity.class));
    }

    /**
     * searchUrl and searchHint may be null; a missing hint falls back to a default string in
     * onCreate.
     */
    public static void startWithParams(Context context, String searchUrl, String searchHint) {
        Intent intent = new Intent(context, SearchSourceActivity.class);
        intent.putExtra("home_search_url", searchUrl);
        intent.putExtra("home_search_hint", searchHint);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before anything else, and activityCreateEndIns closes it at the end of
        // this method.
        NBSTraceEngine.startTracing(SearchSourceActivity.class.getName());
        // Runs before super.onCreate, so the input flag, requestType and the search URL and hint
        // are set before the base class's onCreate runs.
        readIntentExtras();
        super.onCreate(savedInstanceState);

        // A null or empty hint falls back to the default search string resource.
        if (StringUtils2.isEmpty(searchHint)) {
            tvSend.setHint(getString(R.string.string_home_search_information));
        } else {
            tvSend.setHint(searchHint);
        }
        tvSend.setTextColor(Color.parseColor("#333333"));
        etContent.setVisibility(View.GONE);

        presenter.setSearchEnabled(true);
        registerPresenterCallback();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void registerPresenterCallback() {
        // Searches triggered by the presenter go through doSearch, which is a non-edit search.
        presenter.setCallback(new SearchPresenter.Callback2() {
            @Override
            public void onSearch(String query) {
                doSearch(query);
            }
        });
    }

    /**
     * Searches triggered by the presenter pass isEdit false; searches from typing pass true in
     * showResultFragment.
     */
    @Override
    public void doSearch(String query) {
        search(query, false);
    }

    @Override
    public void setQueryText(String text) {
        // Detaches the watcher around the base setter, so text set by code does not reach
        // afterTextChanged and start a search.
        tvSend.removeTextChangedListener(this);
        super.setQueryText(text);
        tvSend.addTextChangedListener(this);
    }

    @Override
    public Fragment getResultFragment() {
        // Creates the fragment once and caches it in resultFragment, so later calls return the
        // same instance. searchUrl is handed over as the search_url argument, so it must be read
        // from the Intent before the first call.
        if (resultFragment == null) {
            resultFragment = new SearchResultFragment();
            Bundle args = new Bundle();
            args.putString("search_url", searchUrl);
            resultFragment.setArguments(args);
            resultFragment.setSuggestionListener(suggestionListener);
        }
        return resultFragment;
    }

    /**
     * Blank queries are dropped. Any other query goes to resultFragment, which getResultFragment
     * must already have created.
     */
    private void search(String query, boolean isEdit) {
        if (StringUtils2.isBlank(query)) {
            return;
        }
        resultFragment.search(isEdit, query);
    }

    private void readIntentExtras() {
        // Reads the two extras written by startWithParams; both are null when the screen is opened
        // through start.
        setInputEnabled(false);
        requestType = 42;
        Intent bundle = getIntent();
        searchUrl = bundle.getStringExtra("home_search_url");
        searchHint = bundle.getStringExtra("home_search_hint");
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Returns early while composingText is set, so that text change starts no search.
        if (composingText != null) {
            return;
        }
        String query = s.toString();
        // etTitle is shown only when there is text. An empty query hides it but still reaches
        // showResultFragment.
        if (StringUtils2.isEmpty(query)) {
            etTitle.setVisibility(View.GONE);
        } else {
            etTitle.setVisibility(View.VISIBLE);
        }
        showResultFragment(query);
    }

    private void showResultFragment(String query) {
        Fragment fragment = getResultFragment();
        if (fragment == null) {
            return;
        }
        // The isAdded check keeps the same fragment from being added to R.id.container again on
        // later keystrokes.
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        // Suggestions are refreshed before the edit-mode search. Because search drops blank
        // queries, clearing the text only updates the suggestions.
        updateSuggestions(query);
        search(query, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key event to the instrumentation, then defers to the base handling and
        // returns its result.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SearchSourceActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Begin and end instrumentation calls bracket the base onRestart; onResume and onStart
        // follow the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(SearchSourceActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SearchSourceActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SearchSourceActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Reports the stop to the application state monitor before the base onStop runs, pairing
        // with activityStarted in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(SearchSourceActivity.class.getName());
        super.onStop();
    }
}
