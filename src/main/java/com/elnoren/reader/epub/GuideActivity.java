/*
 * Shows a two-step usage guide over the reader. A tap on the first overlay hides it and reveals
 * the second. A tap on the second records through GuideHelper that the guide was seen, then closes
 * the screen with no exit animation.
 */
package com.elnoren.reader.epub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.reader.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.reader.core.util.GuideHelper;

@NBSInstrumented
public class GuideActivity extends AppCompatActivity {

    private LinearLayout topMarkContainer;
    private LinearLayout menuContainer;
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(GuideActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_reader_activity_guide);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        topMarkContainer = findViewById(R.id.topMarkContainer);
        menuContainer = findViewById(R.id.menuContainer);
        // Step one: the whole menu overlay is the tap target, and switching visibility moves on to
        // step two.
        menuContainer.setOnClickListener((view) -> {
            menuContainer.setVisibility(View.GONE);
            topMarkContainer.setVisibility(View.VISIBLE);
        });
        // Within this activity only this tap records the guide as seen; a back press before it
        // closes the screen without recording.
        topMarkContainer.setOnClickListener((view) -> {
            GuideHelper.markGuideShown(this);
            onBackPressed();
        });
    }

    /**
     * Both the back key and the final tap end up here, finishing at once with transitions of 0 so
     * no exit animation plays.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * These lifecycle overrides only wrap the superclass call with instrumentation markers.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GuideActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GuideActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GuideActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GuideActivity.class.getName());
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Reports the key press to the instrumentation before normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, GuideActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
}
