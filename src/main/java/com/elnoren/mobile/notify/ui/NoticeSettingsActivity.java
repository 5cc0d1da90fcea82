package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.bean.NoticeRemindInfo;

/**
 * The settings of a notice being written: for a letter ("isLetter") its reply mode ("replyMode",
 * "1" reply, "0" comment), for a notice whether receivers may comment ("allowComments" 1), and
 * for both how the unread receivers are reminded ("noticeRemindInfo"). Leaving hands them all
 * back.
 */
public class NoticeSettingsActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_REPLY_MODE = 1;
    public static final int REQUEST_REMIND = 2;

    public boolean isLetter;
    public String replyMode;
    public NoticeRemindInfo remindInfo;
    public TextView replyModeView;
    public TextView remindView;
    public CheckBox allowCommentsBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_settings);
        Intent intent = getIntent();
        isLetter = intent.getBooleanExtra("isLetter", false);
        replyMode = intent.getStringExtra("replyMode");
        remindInfo = intent.getParcelableExtra("noticeRemindInfo");
        CToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.notice_settings_title);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View view) {
                onBackPressed();
            }
        });
        replyModeView = findViewById(R.id.tv_reply_mode);
        remindView = findViewById(R.id.tv_remind_state);
        allowCommentsBox = findViewById(R.id.cb_allow_comments);
        allowCommentsBox.setChecked(intent.getIntExtra("allowComments", 0) == 1);
        findViewById(R.id.rl_reply_mode).setVisibility(isLetter ? View.VISIBLE : View.GONE);
        allowCommentsBox.setVisibility(isLetter ? View.GONE : View.VISIBLE);
        findViewById(R.id.rl_reply_mode).setOnClickListener(this);
        findViewById(R.id.rl_remind).setOnClickListener(this);
        showState();
    }

    private void showState() {
        replyModeView.setText("1".equals(replyMode) ? R.string.notice_reply_mode_reply : R.string.notice_reply_mode_comment);
        remindView.setText(NoticeUnreadRemindActivity.isRemindSet(remindInfo) ? R.string.notice_remind_on : R.string.notice_remind_off);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_reply_mode) {
            startActivityForResult(new Intent(this, NoticeReplyModeActivity.class).putExtra("replyMode", replyMode),
                    REQUEST_REPLY_MODE);
        } else if (v.getId() == R.id.rl_remind) {
            startActivityForResult(new Intent(this, NoticeUnreadRemindActivity.class).putExtra("noticeRemindInfo", remindInfo),
                    REQUEST_REMIND);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_REPLY_MODE) {
            replyMode = data.getStringExtra("replyMode");
        } else if (requestCode == REQUEST_REMIND) {
            remindInfo = data.getParcelableExtra("noticeRemindInfo");
        }
        showState();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("replyMode", replyMode);
        data.putExtra("allowComments", allowCommentsBox.isChecked() ? 1 : 0);
        data.putExtra("noticeRemindInfo", remindInfo);
        setResult(RESULT_OK, data);
        finish();
    }
}
