/*
 * Signs a user in with an account (phone number) and a verification code, using the country
 * dialing code the user picked. Taps and the keyboard's done action lead to
 * requestVerificationCode() or login(), which check the inputs and pass the account, countryCode
 * and a callback to AccountManager. A code request starts a handler loop that keeps the request
 * button disabled for 60 seconds, and a static timestamp refuses new requests in that window. The
 * dialing code comes back from NationalCodeActivity through onActivityResult, and a login listener
 * registered in onCreate closes the screen once login completes.
 */
package com.elnoren.mobile.study.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.base.mobile.login.callback.LoginCallback;
import d.g.e0.a.LoginCompleteListener;
import d.g.e0.a.VerificationCodeCallback;
import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import d.g.q.c.w.LoginStateChecker;
import common.core.util.KeyboardUtil;
import lib.common.util.ToastUtils2;
import d.g.t.r1.a.AccountRecordStore;
import d.g.t.r1.a.LoginHintHelper;
import lib.common.util.StringUtils2;
import lib.common.util.StringUtils2;

import java.util.List;

@NBSInstrumented
public class LoginByCodeActivity extends BaseActivity {

    /**
     * Tags the country-picker launch so onActivityResult can tell its result apart from others.
     */
    public static final int REQUEST_CODE_NATIONAL = 0x9999;
    /**
     * Static, so it is shared by every instance in the process: closing and reopening this screen
     * within 60 seconds of a request still refuses a new one. Zero means no code has been
     * requested yet.
     */
    public static long lastCodeRequestTime = 0;

    /**
     * Runs the countdown ticks; onDestroy drops all its pending work.
     */
    public Handler handler = new Handler();
    public View loadingView;
    public TextView titleView;
    public EditText accountInput;
    public ImageView clearAccountButton;
    public EditText passwordInput;
    public TextView requestCodeButton;
    public Button loginButton;
    public TextView backButton;
    public TextView nationalCodeView;
    /**
     * Sent with both the code request and the login, without a leading "+", until the picker
     * returns another value.
     */
    public String countryCode = "86";

    public NBSTraceUnit _nbs_trace;

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Repeated taps are dropped, but the exit hook is still called so the enter/exit
            // instrumentation calls stay paired.
            if (CommonUtils.isFastClick()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            int id = v.getId();
            if (id == R.id.tv_left) {
                onBackPressed();
            } else if (id == R.id.iv_clear_account) {
                accountInput.setText("");
            } else if (id == R.id.tv_request_code) {
                requestVerificationCode();
            } else if (id == R.id.btn_login) {
                login();
            } else if (id == R.id.tv_national_code) {
                NationalCodeActivity.startForResult(LoginByCodeActivity.this, REQUEST_CODE_NATIONAL);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Some keyboards report action 0 (unspecified) for their enter key, so it is treated
            // like Done, but only for the code field.
            if (v.getId() == R.id.et_password && (actionId == EditorInfo.IME_ACTION_DONE || actionId == 0)) {
                login();
                return true;
            }
            return false;
        }
    };

    /**
     * Only shows the message returned for the request; the button countdown was already started
     * before the request was sent, so an error does not re-enable the button.
     */
    public VerificationCodeCallback requestCodeCallback = new VerificationCodeCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onError(String errMsg) {
            ToastUtils2.show(LoginByCodeActivity.this, errMsg);
        }

        @Override
        public void onSuccess(String msg) {
            ToastUtils2.show(LoginByCodeActivity.this, msg);
        }
    };

    /**
     * Each call shows the remaining seconds and posts itself again one second later with one less,
     * so 60 gives about 60 ticks before the 0 branch re-enables the button. The isFinishing check
     * ends the chain once the activity is closing, so no further ticks touch its views.
     */
    private void startCountdown(final int second) {
        if (isFinishing()) {
            return;
        }
        if (second > 0) {
            requestCodeButton.setEnabled(false);
            requestCodeButton.setText(second + "s后重新获取");
            requestCodeButton.setTextColor(0xFF999999);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(null);
                    startCountdown(second - 1);
                }
            }, 1000);
        } else {
            requestCodeButton.setEnabled(true);
            requestCodeButton.setText("重新获取");
            requestCodeButton.setTextColor(0xFF0099FF);
            handler.removeCallbacks(null);
        }
    }

    public LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginStart() {
            // The loading view is shown when login starts and hidden when it ends. Failure hides
            // it again, so a maintainer changing one branch should check the other two.
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoginEnd() {
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onLoginSuccess(String account) {
            // Only accounts that look like phone numbers are remembered; initViews pre-fills the
            // account field from the first saved record.
            if (StringUtils2.isPhoneNumber(account)) {
                AccountRecord record = new AccountRecord();
                record.setAccount(account);
                AccountRecordStore.save(LoginByCodeActivity.this, record);
            }
        }

        @Override
        public void onLoginFailure(String errMsg) {
            loadingView.setVisibility(View.GONE);
            ToastUtils2.show(LoginByCodeActivity.this, errMsg);
        }

        @Override
        public void onAccountConflict(String uid, String msg) {
            LoginHintHelper.showHint(LoginByCodeActivity.this, uid, msg);
        }
    };

    /**
     * Handed to the immersive helper in onCreate so it can query AccountManager's login state.
     */
    public LoginStateChecker loginStateChecker = new LoginStateChecker() {
        @Override
        public boolean isLoggedIn() {
            return AccountManager.getInstance().isLoggedIn();
        }
    };

    /**
     * Validates in order: an empty account is reported first, so with both fields empty only the
     * phone-number prompt appears and focus moves to the account field. The account is trimmed but
     * the code is sent as typed.
     */
    private void login() {
        String account = accountInput.getText().toString().trim();
        String code = passwordInput.getText().toString();

        View requestFocusView = null;
        boolean cancel = false;

        if (StringUtils2.isEmpty(account)) {
            ToastUtils2.show(this, R.string.string_account_enter_phone_number);
            requestFocusView = accountInput;
            cancel = true;
        } else if (StringUtils2.isEmpty(code)) {
            ToastUtils2.show(this, R.string.string_account_enter_verification_code);
            requestFocusView = passwordInput;
            cancel = true;
        }

        if (cancel) {
            if (requestFocusView != null) {
                requestFocusView.requestFocus();
            }
            return;
        }

        // The keyboard is hidden before the request so the loading view shown by the callback is
        // not covered.
        KeyboardUtil.hideSoftInput(this, passwordInput);

        AccountManager.getInstance().loginByCode(this, account, countryCode, code, loginCallback);
    }

    private void requestVerificationCode() {
        String account = accountInput.getText().toString().trim();
        View requestFocusView = null;
        boolean cancel = false;

        if (TextUtils.isEmpty(account)) {
            ToastUtils2.show(this, R.string.string_account_enter_phone_number);
            requestFocusView = accountInput;
            cancel = true;
        }

        if (cancel) {
            if (requestFocusView != null) {
                requestFocusView.requestFocus();
            }
            return;
        }

        // Example: a request at time t sets the timestamp; another tap at t+30000 gives 30000 <
        // 60000, so it shows a toast and returns without sending. The toast is always formatted
        // with 60, not the seconds actually left.
        if (System.currentTimeMillis() - lastCodeRequestTime < 60000) {
            ToastUtils2.show(this, getString(R.string.time_left_to_send, 60L));
            return;
        }

        // The timestamp and countdown are set before sending, so a failed request still locks the
        // button for the full 60 seconds.
        lastCodeRequestTime = System.currentTimeMillis();

        startCountdown(60);

        AccountManager.getInstance().sendVerificationCode(this, account, countryCode, requestCodeCallback);
    }

    /**
     * Binds views and listeners, then pre-fills the last saved account. The account watcher uses
     * clearAccountButton, which is assigned only after the watcher is added, so the pre-fill must
     * stay after that assignment.
     */
    private void initViews() {
        backButton = (TextView) findViewById(R.id.tv_left);
        backButton.setOnClickListener(clickListener);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.login_phone_number);

        accountInput = (EditText) findViewById(R.id.et_account);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearAccountButton.setVisibility(View.VISIBLE);
                } else {
                    clearAccountButton.setVisibility(View.GONE);
                }
            }
        });
        clearAccountButton = (ImageView) findViewById(R.id.iv_clear_account);
        clearAccountButton.setOnClickListener(clickListener);

        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordInput.setOnEditorActionListener(editorActionListener);

        requestCodeButton = (TextView) findViewById(R.id.tv_request_code);
        requestCodeButton.setOnClickListener(clickListener);

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setText(R.string.login);
        loginButton.setOnClickListener(clickListener);

        loadingView = findViewById(R.id.loading_transparent);
        loadingView.setVisibility(View.GONE);

        nationalCodeView = (TextView) findViewById(R.id.tv_national_code);
        nationalCodeView.setOnClickListener(clickListener);

        // With a saved record, the cursor goes to the end of the account and focus goes to the
        // code field, so the user only has to enter the code.
        List<AccountRecord> accountRecords = AccountRecordStore.load(this);
        if (StringUtils2.isNotEmpty(accountRecords)) {
            accountInput.setText(accountRecords.get(0).getAccount());
            accountInput.setSelection(accountInput.length());
            passwordInput.requestFocus();
        }
    }

    /**
     * Login success does not close the screen itself; this listener finishes the activity once
     * AccountManager reports login completion.
     */
    private void observeAccountChange() {
        AccountManager.getInstance().addLoginListener(this, new LoginCompleteListener() {
            @Override
            public void onLoginComplete() {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A code such as "852" is shown as "+852" but stored without the plus. A missing extras
        // bundle or an empty code keeps the previous selection.
        if (requestCode == REQUEST_CODE_NATIONAL && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                NationalCode nationalCode = bundle.getParcelable("nationalCode");
                if (!StringUtils2.isEmpty(nationalCode.getCode())) {
                    nationalCodeView.setText("+" + nationalCode.getCode());
                    countryCode = nationalCode.getCode();
                }
            }
        }
    }

    /**
     * Back is ignored while a user is logged in, so then the screen closes only through the login
     * listener's finish().
     */
    @Override
    public void onBackPressed() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            super.onBackPressed();
        }
    }

    /**
     * Tracing starts before super.onCreate. The login listener is registered before the views are
     * built.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(LoginByCodeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_code);

        ImmersiveHelper.with(this).setLoginStateChecker(loginStateChecker);

        observeAccountChange();

        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        // Drops pending countdown ticks so none of them run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * This override and the following lifecycle overrides only wrap the framework call with
     * tracing hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, LoginByCodeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LoginByCodeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LoginByCodeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LoginByCodeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LoginByCodeActivity.class.getName());
        super.onStop();
    }
}
