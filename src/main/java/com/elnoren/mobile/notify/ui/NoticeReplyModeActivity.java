/*
 * Lets the user pick one of two reply modes for a notice and returns that choice to the caller.
 * The mode arrives as the Intent string extra replyMode and is held in the replyMode field as "1"
 * for the rl_reply row or "0" for the rl_comment row. A drawable on exactly one of the two icons
 * shows the current mode. Tapping either row switches the mode through setReplyMode. Back, the
 * tvBack text and the tvFinish text all end the screen through onBackPressed, which puts the
 * current value into the result Intent.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import lib.common.util.ToastUtils2;

@NBSInstrumented
public class NoticeReplyModeActivity extends BaseActivity implements View.OnClickListener {

    public ImageView replyIcon;
    public ImageView commentIcon;
    public NBSTraceUnit traceUnit;
    /**
     * After onCreate this holds only "1" or "0"; onCreate overwrites the initial "0" with the
     * Intent extra and then normalises it.
     */
    public String replyMode = "0";

    private void initViews() {
        TextView tvCancel = findViewById(R.id.tvBack);
        TextView tvFinish = findViewById(R.id.tvFinish);
        View replyLayout = findViewById(R.id.rl_reply);
        View commentLayout = findViewById(R.id.rl_comment);
        replyIcon = findViewById(R.id.iv_reply);
        commentIcon = findViewById(R.id.iv_comment);

        tvCancel.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        tvFinish.setVisibility(View.GONE);
    }

    /**
     * Keeps the icons and the field in step. Passing true shows the drawable on the reply icon and
     * clears the comment icon with resource 0; passing false does the reverse.
     */
    private void setReplyMode(boolean isReplyMode) {
        replyIcon.setImageResource(isReplyMode ? R.drawable.ic_notice_reply_mode : 0);
        commentIcon.setImageResource(isReplyMode ? 0 : R.drawable.ic_notice_reply_mode);
        replyMode = isReplyMode ? "1" : "0";

    }

    /**
     * Back always finishes with RESULT_OK and the current replyMode, calling super.finish()
     * directly instead of the superclass back handling.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("replyMode", replyMode);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Tapping the row that is already selected does nothing, so the toast appears only when
        // the mode actually changes. For example, replyMode "0" plus a tap on rl_reply gives "1"
        // and a toast.
        if (v.getId() == R.id.rl_reply) {
            if ("0".equals(replyMode)) {
                setReplyMode(true);
                ToastUtils2.show(this, R.string.notice_letter_mode_success);
            }
        } else if (v.getId() == R.id.rl_comment) {
            if ("1".equals(replyMode)) {
                setReplyMode(false);
                ToastUtils2.show(this, R.string.notice_letter_mode_success);
            }
        } else if (v.getId() == R.id.tvBack) {
            onBackPressed();
        } else if (v.getId() == R.id.tvFinish) {
            onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NoticeReplyModeActivity.class.getName());
        super.onCreate(savedInstanceState);
        ImmersiveHelper.with(this).setEnabled(false);
        setContentView(R.layout.activity_notice_reply_mode);
        // initViews must run before setReplyMode, because setReplyMode writes to replyIcon and
        // commentIcon.
        initViews();
        replyMode = getIntent().getStringExtra("replyMode");
        // A missing extra gives null, which "1".equals treats as false, so setReplyMode(false)
        // turns the field into "0". Any value other than "1" ends up as "0" the same way.
        setReplyMode("1".equals(replyMode));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NoticeReplyModeActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoticeReplyModeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoticeReplyModeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NoticeReplyModeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoticeReplyModeActivity.class.getName());
        super.onStop();
    }
}
