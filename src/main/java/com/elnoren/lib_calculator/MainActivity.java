/*
 * Shows a custom on-screen keyboard tied to an EditText through a KeyboardHelper, and lets a
 * TextView toggle it between shown and hidden. onCreate inflates the layout before initKeyboard
 * looks up its views, then builds the helper and shows the keyboard at once. The keyboardVisible
 * flag starts as true to match that first show, and the click handler flips it after every hide or
 * show. Each lifecycle override places instrumentation hooks named after this class around the
 * superclass call.
 */
package com.elnoren.lib_calculator;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import core.shared.calculator.KeyboardHelper;

@NBSInstrumented
public class MainActivity extends AppCompatActivity{

    /**
     * Assigned in initKeyboard, so it stays null until onCreate has run.
     */
    public KeyboardHelper keyboard;
    public NBSTraceUnit traceUnit;
    //标记键盘是否可见
    public boolean keyboardVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing is opened first and closed by activityCreateEndIns as the last step, so together
        // they enclose layout inflation and keyboard setup.
        NBSTraceEngine.startTracing(MainActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Must come before initKeyboard, because its findViewById lookups search this layout and
        // would return null without it.
        setContentView(R.layout.lib_cal_activity_main);
        initKeyboard();
        initExtras();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initExtras() {
    }

    private void initKeyboard() {
        CustomKeyBoardView customKeyBoardView = findViewById(R.id.kv_keyboard);
        TextView showKeyBoard = findViewById(R.id.showKeyBoard);
        EditText editText = findViewById(R.id.editText);
        // The helper gets both the keyboard view and the EditText that receives its keys.
        keyboard = new KeyboardHelper(customKeyBoardView , editText);
        // Shown right away, which is why keyboardVisible is initialised to true.
        keyboard.showKeyboard();
        showKeyBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Does the opposite of the current state: a visible keyboard is hidden, a hidden
                // one is shown.
                if (keyboardVisible) {
                    keyboard.hideKeyboard();
                } else {
                    keyboard.showKeyboard();
                }
                // The flag is flipped after the call, so two taps return to the starting state,
                // with the keyboard shown.
                keyboardVisible = !keyboardVisible;
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MainActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MainActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MainActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported before super.onStart and the end hook runs after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(MainActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MainActivity.class.getName());
        super.onStop();
    }

    public class JsKeyBoardBridge{

        @JavascriptInterface
        public void showKeyBoard(){
        }
    }

}
