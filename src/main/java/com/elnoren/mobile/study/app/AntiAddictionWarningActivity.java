/*
 * Shows a full-screen notice of how many minutes the user has studied without a break, and offers
 * two buttons: one leaves the app and one returns to studying. onCreate builds the layout and
 * wires both buttons to one shared listener. It then asks the AntiAddictionManager singleton
 * whether the feature is enabled and how long the study has run, and closes at once if there is
 * nothing to show. Every lifecycle override wraps its super call in begin and end calls to the
 * instrumentation agent, so each path through a method must reach the matching end call.
 */
package com.elnoren.mobile.study.app;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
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

import lib.common.app.feature.study.antiaddiction.AntiAddictionManager;
import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import com.gartetor.util.DensityUtil;

import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class AntiAddictionWarningActivity extends BaseActivity {

    public TextView tipsView;
    public TextView stopView;
    public TextView continueView;
    /**
     * One listener serves both buttons and branches on the view id. Stop sends the whole task to
     * the background and then finishes this screen. Continue only finishes it, which reveals
     * whatever screen lies beneath. Any other id does nothing but the enter and exit calls.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The enter and exit calls bracket the click, and no branch returns early, so the exit
            // call runs for every click.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.tv_stop) {
                moveTaskToBack(true);
                finish();
            } else if (id == R.id.tv_continue) {
                finish();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };
    /**
     * A trace slot used by the instrumentation agent; nothing in this class assigns or reads it.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured. Each of the
        // three return paths below calls activityCreateEndIns to close it.
        NBSTraceEngine.startTracing(AntiAddictionWarningActivity.class.getName());
        super.onCreate(savedInstanceState);
        // On API 23 and above, the stable fullscreen layout lets content draw under the status
        // bar. getBaseStatusBarColor returns transparent to match this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        ImmersiveHelper.with(this).setEnabled(false);
        setContentView(R.layout.activity_anti_addiction_warning);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        stopView = (TextView) findViewById(R.id.tv_stop);
        // Listeners are attached before the checks below, so they are already set even when the
        // screen closes straight away.
        stopView.setOnClickListener(clickListener);
        continueView = (TextView) findViewById(R.id.tv_continue);
        continueView.setOnClickListener(clickListener);
        // When the feature is off, the screen finishes before any text is set. The end-of-create
        // call must still run before returning, or the trace begun above stays open.
        if (!AntiAddictionManager.getInstance().isEnabled(this)) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        long elapsedTime = AntiAddictionManager.getInstance().getStudyDuration(this);
        // A duration of zero or less has no minutes to report, so the screen closes instead of
        // showing a zero.
        if (elapsedTime <= 0) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        showStudyMinutes(elapsedTime);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Minutes are truncated, not rounded: 5,399,999 ms gives 89. The number is padded with a space
     * on each side, for example " 89 ", and both spans cover the whole padded string. That piece
     * is then placed between two fixed texts. tipsView must already be looked up before this runs.
     */
    private void showStudyMinutes(long elapsedTime) {
        String value = " " + TimeUnit.MILLISECONDS.toMinutes(elapsedTime) + " ";
        SpannableString spannableString = new SpannableString(value);
        // AbsoluteSizeSpan with an int takes pixels, so 18 dp is converted first to keep the
        // number the same physical size on every screen density.
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(this, 18.0F)), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("你已连续学习").append(spannableString).append("分钟，请注意用眼健康，适当休息，合理安排学习时间");
        tipsView.setText(ssb);
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    /**
     * A transparent status bar lets the layout show through beneath it, as set up by the
     * fullscreen flags in onCreate.
     */
    @Override
    public int getBaseStatusBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * 捕获用户输入事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is only reported, then passed on unchanged, so the return value and key handling
        // stay those of the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, AntiAddictionWarningActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AntiAddictionWarningActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AntiAddictionWarningActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told the activity started before super.onStart runs; onStop reports
        // the matching stop, also before its super call.
        NBSApplicationStateMonitor.getInstance().activityStarted(AntiAddictionWarningActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AntiAddictionWarningActivity.class.getName());
        super.onStop();
    }

}
