package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.elnoren.core.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.bean.NoticeRemindInfo;

/**
 * How the receivers who have not read a notice are reminded: the ways ticked (app, text message,
 * email, voice call, WeChat) go out the chosen time after now. Done hands back the setting as
 * "noticeRemindInfo"; with no way ticked, no reminder is set.
 */
public class NoticeUnreadRemindActivity extends BaseActivity {
    public static final long HOUR = 60L * 60 * 1000;

    public CheckBox appBox;
    public CheckBox smsBox;
    public CheckBox emailBox;
    public CheckBox voiceBox;
    public CheckBox wxBox;
    public RadioGroup delayGroup;

    /** Whether a reminder is set in the info, by any way. */
    public static boolean isRemindSet(NoticeRemindInfo info) {
        return info != null && (info.getSend_msg_app() == 1 || info.getSend_msg_sms() == 1
                || info.getSend_msg_email() == 1 || info.getSend_msg_voice() == 1 || info.getSend_msg_wx() == 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_unread_remind);
        CToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.notice_unread_remind_title);
        toolbar.getRightAction().setText(R.string.notice_done);
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View view) {
                if (view == bar.getRightAction()) {
                    done();
                } else {
                    finish();
                }
            }
        });
        appBox = findViewById(R.id.cb_remind_app);
        smsBox = findViewById(R.id.cb_remind_sms);
        emailBox = findViewById(R.id.cb_remind_email);
        voiceBox = findViewById(R.id.cb_remind_voice);
        wxBox = findViewById(R.id.cb_remind_wx);
        delayGroup = findViewById(R.id.rg_remind_delay);
        NoticeRemindInfo info = getIntent().getParcelableExtra("noticeRemindInfo");
        if (info != null) {
            appBox.setChecked(info.getSend_msg_app() == 1);
            smsBox.setChecked(info.getSend_msg_sms() == 1);
            emailBox.setChecked(info.getSend_msg_email() == 1);
            voiceBox.setChecked(info.getSend_msg_voice() == 1);
            wxBox.setChecked(info.getSend_msg_wx() == 1);
        }
    }

    /** How long after now the reminder goes out, as chosen. */
    public long getDelay() {
        int checked = delayGroup.getCheckedRadioButtonId();
        if (checked == R.id.rb_remind_3h) {
            return 3 * HOUR;
        } else if (checked == R.id.rb_remind_1d) {
            return 24 * HOUR;
        }
        return HOUR;
    }

    public void done() {
        NoticeRemindInfo info = new NoticeRemindInfo();
        long time = System.currentTimeMillis() + getDelay();
        if (appBox.isChecked()) {
            info.setSend_msg_app(1);
            info.setSend_app_time(time);
        }
        if (smsBox.isChecked()) {
            info.setSend_msg_sms(1);
            info.setSend_msg_time(time);
        }
        if (emailBox.isChecked()) {
            info.setSend_msg_email(1);
            info.setSend_email_time(time);
        }
        if (voiceBox.isChecked()) {
            info.setSend_msg_voice(1);
            info.setSend_voice_time(time);
        }
        if (wxBox.isChecked()) {
            info.setSend_msg_wx(1);
            info.setSend_wx_time(time);
        }
        setResult(RESULT_OK, new Intent().putExtra("noticeRemindInfo", isRemindSet(info) ? info : null));
        finish();
    }
}
