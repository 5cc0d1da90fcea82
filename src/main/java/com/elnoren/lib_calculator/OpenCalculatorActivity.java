/*
 * Opens a calculator dialog when a view is tapped, and shows each calculation result as a short
 * toast. onCreate sets up the tap handler and registers a result listener on the shared
 * CalculatorResultManager returned by getInstance. A tap goes through the static openDialog to
 * showDialog, which builds a new dialog from CalculatorDialog.Builder each time. The lifecycle
 * overrides place instrumentation hooks named after this class around the superclass calls.
 */
package com.elnoren.lib_calculator;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import core.shared.calculator.CalculatorDialog;
import core.shared.calculator.CalculatorResultManager;

@NBSInstrumented
public class OpenCalculatorActivity extends AppCompatActivity {

    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(OpenCalculatorActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_cal_activity_open_calculator);
        View openTv = findViewById(R.id.openTv);
        // The anonymous listener passes the outer activity explicitly, because inside onClick the
        // name this refers to the listener.
        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openDialog(OpenCalculatorActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The listener is set on the singleton from getInstance, so results from the dialog arrive
        // here and not through the dialog object.
        CalculatorResultManager.getInstance().setOnResultListener(new CalculatorResultManager.OnResultListener() {
            @Override
            public void onResult(String result) {
                // The result is shown after a label meaning "result is:", so a result of "12"
                // appears as 结果为:12 for a short duration.
                Toast.makeText(getApplicationContext(),"结果为:" + result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTotalFormula(String totalFormula) {

            }
        });


        NBSAppInstrumentation.activityCreateEndIns();
    }

    public CalculatorDialog dialog;

    /**
     * Only forwards to the instance's showDialog.
     */
    private static void openDialog(OpenCalculatorActivity openCalculatorActivity) {
        openCalculatorActivity.showDialog();
    }


    //关闭弹框
    private void dismissDialog(){
        // Checks for null and for isShowing, so a call made when no dialog is open does nothing.
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    //弹出弹框
    private void showDialog() {
        // Each call builds and shows a new dialog with this activity as its context.
        new CalculatorDialog.Builder(this).build().show();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OpenCalculatorActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, OpenCalculatorActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OpenCalculatorActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported before super.onStart and the end hook runs after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(OpenCalculatorActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OpenCalculatorActivity.class.getName());
        super.onStop();
    }
}
