/*
 * Topic search screen built on BaseSearchActivity2. onCreate tags the intent extras before the
 * base class runs, createSearchPage supplies a TopicSearchFragment, and onBackPressed hands the
 * fragment's state back to the caller. The topic itself travels through CacheHolder under topic,
 * while the update and delete flags go in an args Bundle on the result intent.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.mobile.cache.CacheHolder;
import shared.mobile.app.group.topic.TopicSearchFragment;
import app.core.main.search.BaseSearchActivity2;
import lib.common.app.page.SearchPage;

@NBSInstrumented
public class TopicBodySearchActivityNew extends BaseSearchActivity2 {
    public NBSTraceUnit _nbs_trace;

    public TopicSearchFragment searchFragment;
    public Bundle searchArgs;

    @Override
    public SearchPage createSearchPage() {
        // Keeps the page in searchFragment so onBackPressed can query it. Until this runs the
        // field is null, and back falls to the base behaviour.
        return searchFragment = new TopicSearchFragment();
    }

    @Override
    public void onBackPressed() {
        // Entries left from earlier are removed first, so only this search's topic is in the cache
        // afterwards.
        CacheHolder.getInstance().remove("topicBody");
        CacheHolder.getInstance().remove("topic");
        if (searchFragment != null) {
            // When the fragment reports it cannot go back, back is consumed and the page stays
            // open.
            if (!searchFragment.canGoBack()) {
                return;
            }
            Bundle args = new Bundle();
            // The topic goes through the shared cache, not through the result intent.
            CacheHolder.getInstance().put("topic", searchFragment.getTopic());
            args.putBoolean("isUpdate", searchFragment.isUpdated());
            args.putBoolean("isDeleteTopicOnSearch", searchFragment.isTopicDeleted());
            Intent intent = new Intent();
            intent.putExtra("args", args);
            setResult(RESULT_OK, intent);
        } else {
            super.onBackPressed();
        }
        // Runs after both branches, so the page closes whenever back was not consumed above.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TopicBodySearchActivityNew.class.getName());
        // searchType and the from value are set before super.onCreate so they are in place when
        // the base onCreate runs. putExtras copies every key of args, including from, into the
        // top-level intent extras.
        this.searchType = 19;
        Bundle args = getIntent().getBundleExtra("args");
        args.putInt("from", 14);
        getIntent().putExtras(args);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, TopicBodySearchActivityNew.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TopicBodySearchActivityNew.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TopicBodySearchActivityNew.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TopicBodySearchActivityNew.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TopicBodySearchActivityNew.class.getName());
        super.onStop();
    }

}
