/*
 * Builds a mail account from a form and returns it to the caller through the activity result.
 * onCreate fills the form from a passed-in account and wires the toolbar. The Done action runs
 * done(), which checks the address and password, fills in server names left blank and finishes
 * with RESULT_OK. The other toolbar action finishes without setting any result.
 */
package com.elnoren.mobile.mail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnoren.core.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.mail.bean.MailAccountInfo;
import com.elnoren.mobile.util.EmailValidator;

import lib.common.util.ToastUtils2;

/**
 * Signs in to a mail account: the address, the password and the servers (by default imap. and
 * smtp. of the address's domain). Done hands the account back as "mailAccountInfo"; leaving hands
 * back nothing.
 */
public class AccountSelectActivity extends BaseActivity {
    public EditText accountEdit;
    public EditText passwordEdit;
    public EditText imapEdit;
    public EditText smtpEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_account);
        CToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mail_account_title);
        toolbar.getRightAction().setText(R.string.notice_done);
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        // The right action is Done. Any other toolbar action, such as back, closes the screen, so
        // the caller gets the default cancelled result.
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
        accountEdit = findViewById(R.id.et_mail_account);
        passwordEdit = findViewById(R.id.et_mail_password);
        imapEdit = findViewById(R.id.et_mail_imap);
        smtpEdit = findViewById(R.id.et_mail_smtp);
        // Only the address and the servers are restored. The password field stays empty, so done()
        // rejects the form until the password is typed again.
        MailAccountInfo info = getIntent().getParcelableExtra("mailAccountInfo");
        if (info != null) {
            accountEdit.setText(info.getAccount());
            imapEdit.setText(info.getImapHost());
            smtpEdit.setText(info.getSmtpHost());
        }
    }

    public void done() {
        String account = accountEdit.getText().toString().trim();
        // The password is not trimmed, unlike the address, so leading or trailing spaces are kept
        // as part of it.
        String password = passwordEdit.getText().toString();
        if (!EmailValidator.isEmail(account)) {
            ToastUtils2.show(this, R.string.mail_account_invalid);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils2.show(this, R.string.mail_password_empty);
            return;
        }
        String domain = account.substring(account.indexOf('@') + 1);
        MailAccountInfo info = new MailAccountInfo();
        info.setAccount(account);
        info.setPassword(password);
        String imap = imapEdit.getText().toString().trim();
        String smtp = smtpEdit.getText().toString().trim();
        info.setImapHost(imap.isEmpty() ? "imap." + domain : imap);
        info.setSmtpHost(smtp.isEmpty() ? "smtp." + domain : smtp);
        setResult(RESULT_OK, new Intent().putExtra("mailAccountInfo", info));
        finish();
    }
}
