/*
 * Screen with a single switch bound to the OCR warp preference, and a toolbar whose left action
 * closes the screen. onCreate reads the stored flag through OcrSettings and sets the switch to it.
 * Only then does it attach the listener, so the initial setChecked does not write the value back.
 * After that, every toggle is saved at once with no confirm step. The lifecycle overrides only
 * wrap the superclass calls in instrumentation begin and end hooks.
 */
package com.elnoren.mobile.ocr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import app.core.mobile.ocr.OcrSettings;

@NBSInstrumented
public class OcrSettingsActivity extends BaseActivity {

    public CToolbar toolbar;
    public Switch switchWarp;
    public NBSTraceUnit traceUnit;

    /**
     * Saves each toggle immediately through OcrSettings, passing the activity as the context.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            OcrSettings.setWarpEnabled(OcrSettingsActivity.this, isChecked);
        }
    };

    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View view) {
            // Only the left toolbar action is handled; any other action view is ignored.
            if (view == toolbar.getLeftAction()) {
                finish();
            }
        }

    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and the matching end hook is the last statement,
        // so the traced span covers layout inflation and the preference read.
        NBSTraceEngine.startTracing(OcrSettingsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_settings);
        toolbar = (CToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("设置");
        toolbar.setOnActionClickListener(toolbarListener);
        switchWarp = (Switch) findViewById(R.id.switch_warp);
        // The preference must be read and applied before checkedListener is attached at the next
        // step; attaching it first would make setChecked call setWarpEnabled with the value just
        // read.
        boolean isWarp = OcrSettings.isWarpEnabled(this);
        switchWarp.setChecked(isWarp);
        switchWarp.setOnCheckedChangeListener(checkedListener);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press, then defers entirely to the superclass, so back-key handling is
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, OcrSettingsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OcrSettingsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OcrSettingsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OcrSettingsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OcrSettingsActivity.class.getName());
        super.onStop();
    }

}
