/*
 * Opens a portrait video recording screen. It sets the activity_portrate layout, runs the base
 * class's initLayout, then sets a 360 by 640 video size and a 640 by 360 preview size on inherited
 * fields. The other overrides only add tracing calls around the base lifecycle.
 */
package com.selnevio.camerarecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.selnevio.recordereditor.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.recorder.base.BaseActivity;

@NBSInstrumented
public class PortrateActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * Starts this activity from the given one with no extras, so all of its settings come from
     * onCreate.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, PortrateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PortrateActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrate);
        initLayout();

        // These assignments follow initLayout, so anything initLayout reads from these fields
        // still sees their earlier values.
        videoWidth = 360;
        videoHeight = 640;
        // The preview width and height are the video's values swapped.
        previewWidth = 640;
        previewHeight = 360;
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Key events are only recorded for tracing and are then handled by the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PortrateActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PortrateActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PortrateActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PortrateActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PortrateActivity.class.getName());
        super.onStop();
    }
}
