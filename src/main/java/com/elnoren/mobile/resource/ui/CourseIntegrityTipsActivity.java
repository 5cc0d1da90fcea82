/*
 * Shows a static tips screen whose title is set from the course string resource and whose only
 * handled control is the back button, which closes the screen. Each lifecycle override calls the
 * superclass between matching tracing instrumentation calls, so the begin and end markers surround
 * the real lifecycle work.
 */
package com.elnoren.mobile.resource.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;

@NBSInstrumented
public class CourseIntegrityTipsActivity extends BaseActivity {
    /**
     * Trace unit field for the instrumentation agent; nothing in this class assigns or reads it.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the create trace covers layout inflation and
        // view setup until activityCreateEndIns closes it.
        NBSTraceEngine.startTracing(CourseIntegrityTipsActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_integrity_tips);

        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(R.string.course);
        View leftButton = findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls surround finish(), so the click is recorded as one
                // action.
                NBSActionInstrumentation.onClickEventEnter(v,this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CourseIntegrityTipsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Keep each begin/end pair around the super call; moving the super call out of the pair
        // drops it from the measured span.
        NBSAppInstrumentation.activityRestartBeginIns(CourseIntegrityTipsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CourseIntegrityTipsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the application state monitor by class name, before the
        // superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(CourseIntegrityTipsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CourseIntegrityTipsActivity.class.getName());
        super.onStop();
    }
}
