/*
 * Runs the compose-mail screen: it prefills recipients and subject from an optional "mailMessage"
 * extra, makes sure MailManager has a sending account, checks the typed fields on send and hands
 * the message over. After a send it shows a loading view, and the outcome arrives as a
 * SendMailResultEvent through EventBus; success closes the screen. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy, so results reach it only in between. One
 * MailMessage instance is edited across all send attempts.
 */
package com.elnoren.mobile.mail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.util.EmailValidator;
import com.elnoren.mobile.mail.event.SendMailResultEvent;
import com.elnoren.mobile.mail.bean.MailAccountInfo;
import com.elnoren.mobile.mail.bean.MailMessage;
import com.elnoren.mobile.mail.manager.AccountInfoStore;
import com.elnoren.mobile.mail.manager.MailManager;
import com.elnoren.mobile.widget.WordWrapView;
import com.gartetor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CreateMailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tags the account-picker request so onActivityResult can recognise its reply.
     */
    public static final int REQUEST_CODE_ACCOUNT = 0x5f;


    private TextView cancelView;
    private TextView titleView;
    private TextView sendView;

    private Button addButton;
    private WordWrapView receiverWrapView;
    private EditText receiverEdit;
    private EditText ccEdit;
    private EditText bccEdit;
    private EditText titleEdit;
    private EditText contentEdit;
    private View loadingView;
    private TextView loadingText;

    /**
     * The message under edit: the intent's copy if one was passed, else a fresh one; every send
     * attempt writes its fields into this same object.
     */
    private MailMessage mailMessage;

    private MailManager mailSender;
    private AccountInfoStore accountInfoStore;

    private MailAccountInfo accountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_mail);
        // A missing extra yields null, so a fresh empty message is used for a new mail.
        mailMessage = getIntent().getParcelableExtra("mailMessage");
        if (mailMessage == null) {
            mailMessage = new MailMessage();
        }
        mailSender = MailManager.getInstance(this);
        accountInfoStore = new AccountInfoStore(this);
        // Views must be bound before initData fills them and attaches listeners, and EventBus
        // registration comes last so no result reaches the screen before its views exist.
        initViews();
        initData();
        EventBus.getDefault().register(this);
    }

    private void initViews() {

        cancelView = (TextView) findViewById(R.id.tvCanncel);
        titleView = (TextView) findViewById(R.id.tvTitle);
        sendView = (TextView) findViewById(R.id.tvSend);
        receiverWrapView = (WordWrapView) findViewById(R.id.view_wordwrap);
        addButton= (Button) findViewById(R.id.btn_add);
        receiverEdit = (EditText) findViewById(R.id.etReceiver);
        titleEdit = (EditText) findViewById(R.id.etTitle);
        contentEdit = (EditText) findViewById(R.id.etContent);
        loadingView = findViewById(R.id.loading_view);
        loadingText = (TextView) findViewById(R.id.tvLoading);
        addButton.setOnClickListener(this);
        addButton.setVisibility(View.GONE);

        ccEdit = (EditText) findViewById(R.id.etCc);
        bccEdit = (EditText) findViewById(R.id.etBcc);
        loadingText.setText("正在发送...");
    }

    private void initData() {
        // Only To and Cc are prefilled from the message, and the subject only when it has text;
        // Bcc and the body start empty.
        receiverEdit.setText(joinAddresses(mailMessage.getListTo()));
        ccEdit.setText(joinAddresses(mailMessage.getListCc()));
        if (!TextUtils.isEmpty(mailMessage.getSubject())) {
            titleEdit.setText(mailMessage.getSubject());
        }

        sendView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // With no stored account the picker opens at once; onActivityResult then either sets the
        // account or closes this screen.
        accountInfo = accountInfoStore.getAccountInfo();
        if (accountInfo == null) {
            openAccountSelector();
        }else{
            mailSender.setAccount(accountInfo);
        }

        // Each field gets its own watcher because a watcher keeps the previous length of the one
        // field it watches.
        receiverEdit.addTextChangedListener(new SendButtonWatcher());
        ccEdit.addTextChangedListener(new SendButtonWatcher());
        bccEdit.addTextChangedListener(new SendButtonWatcher());
        titleEdit.addTextChangedListener(new SendButtonWatcher());
        contentEdit.addTextChangedListener(new SendButtonWatcher());
    }

    private String joinAddresses(List<InternetAddress> list) {
        String result = "";
        if (null != list && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (InternetAddress ia : list) {
                sb.append(ia.getAddress()).append(";");
            }
            result = sb.toString();
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the send and cancel views act; any other click
        // does nothing.
        if (sendView == v) {
            sendMail();
        } else if (cancelView == v) {
            onBackPressed();
        }
    }

    /**
     * Passes the current account, possibly null, to the picker; its reply returns under
     * REQUEST_CODE_ACCOUNT.
     */
    public void openAccountSelector() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("mailAccountInfo", accountInfo);
        Intent intent = new Intent(this,AccountSelectActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ACCOUNT);
    }

    /**
     * Checks run in order and the first failure shows a toast and stops: To must be non-empty and
     * valid, Cc and Bcc valid when filled, and subject and body not both empty. Each list is set
     * on mailMessage as soon as it passes, before the later checks run.
     */
    private void sendMail() {
        String recverStr = receiverEdit.getText().toString().trim();
        String ccStr = ccEdit.getText().toString().trim();
        String bccStr = bccEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();

        ArrayList<InternetAddress> listTo = new ArrayList<>();
        ArrayList<InternetAddress> listCc = new ArrayList<>();
        ArrayList<InternetAddress> listBcc = new ArrayList<>();

        if (TextUtils.isEmpty(recverStr)) {
            ToastUtil.showToast(this, "收件人不能为空");
            return;
        }

        if (!parseAddresses(recverStr, listTo)) {
            ToastUtil.showToast(this, "收件人邮箱格式不正确");
            return;
        }
        mailMessage.setListTo(listTo);

        if (!TextUtils.isEmpty(ccStr)) {
            if (!parseAddresses(ccStr, listCc)) {
                ToastUtil.showToast(this, "抄送邮箱格式不正确");
                return;
            }
        }
        // Cc and Bcc take what their fields hold, so a field cleared (a list carried in from the
        // intent, or one kept from a failed send) sends to no one there.
        mailMessage.setListCc(listCc);

        if (!TextUtils.isEmpty(bccStr)) {
            if (!parseAddresses(bccStr, listBcc)) {
                ToastUtil.showToast(this, "密送邮箱格式不正确");
                return;
            }
        }
        mailMessage.setListBcc(listBcc);

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "主题和内容不能全部为空");
            return;
        }
        mailMessage.setSubject(title);
        mailMessage.setContentTxt(content);

        mailSender.sendMail(mailMessage);

        // The loading view is hidden only by onSendMailResult.
        loadingView.setVisibility(View.VISIBLE);
    }

    private boolean parseAddresses(String recverStr, ArrayList<InternetAddress> listTo) {
        for (String s : recverStr.split("(,|;)")) {
            if (!EmailValidator.isEmail(s)) {
                return false;
            }
            try {
                listTo.add(new InternetAddress(s));
            } catch (AddressException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's answer replaces the account, is set on MailManager and saved so later
        // launches reuse it.
        if (requestCode == REQUEST_CODE_ACCOUNT ){
            if (data!=null){
                MailAccountInfo accountInfo = data.getParcelableExtra("mailAccountInfo");
                if (accountInfo!=null){
                    this.accountInfo = accountInfo;
                    mailSender.setAccount(this.accountInfo);
                    accountInfoStore.saveAccountInfo(accountInfo);
                }
            }
            // This reads the field: if no account was ever chosen, or its account string is empty,
            // there is nothing to send from and the screen closes, as when the picker is dismissed
            // on first use.
            if(accountInfo==null||TextUtils.isEmpty(accountInfo.getAccount())){
                onBackPressed();
            }
        }

    }

    @Subscribe
    public void onSendMailResult(SendMailResultEvent result) {
        // Loading is hidden for every outcome; only status 1 counts as sent and closes the screen,
        // while any other status keeps the form as typed so the user can retry.
        loadingView.setVisibility(View.GONE);
        int status = result.getStatus();
        if (status == 1) {
            ToastUtil.showToast(this, "发送成功！");
            finish();
        }else{
            ToastUtil.showToast(this, "发送失败！");
        }
    }

    /**
     * 更新发送按钮状态，当输入“收件人”+“（标题与正文不能同时为空）”时可以发送
     */
    private void updateSendButtonState() {
        // Whitespace-only text counts as empty because of trim; Cc and Bcc are never consulted
        // here, though their watchers also call this method.
        String trim = receiverEdit.getText().toString().trim();
        if (trim.length() > 0) {
            if (titleEdit.getText().toString().trim().length() > 0 || contentEdit.getText().toString().trim().length() > 0) {
                sendView.setTextColor(getResources().getColor(R.color.blue_0099ff));
                sendView.setClickable(true);
                return;
            }
        }


        sendView.setTextColor(getResources().getColor(R.color.gray_999999));
        sendView.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from holding this activity and delivering results to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 对收件人、抄送、密送、邮件主题、正文输入框进行TextWatcher监听，控制发送按钮状态：不可用，可用
     */
    private class SendButtonWatcher implements TextWatcher {

        /**
         * Trimmed length of this field before the latest edit, refreshed in beforeTextChanged.
         */
        int lastLength = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastLength = s.toString().trim().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int currentLength = s.toString().trim().length();
            // Refreshes the send state only when a field crosses between empty and non-empty: ""
            // to "a" or "ab" to "" triggers it, "a" to "ab" does not. Typing only spaces keeps the
            // trimmed length at 0 and never triggers it.
            if ((lastLength==0 && currentLength>0)||(lastLength>0 && currentLength==0)){
                updateSendButtonState();
            }
        }

        private int getWeightedLength(CharSequence s) {
            final int len = s.length();
            double result = 0;
            for (int i = 0; i < len; i++) {
                char ch = s.charAt(i);
                if (ch > 0 && ch < 127) {
                    // ASCII characters count as half
                    result += 0.5;
                } else {
                    result += 1;
                }
            }

            return (int) Math.round(result);
        }
    }
}
