/*
 * Runs the password login screen. onCreate wires the login button and the keyboard's done action
 * to login, and the two links to the code and other login screens. login checks the inputs, then
 * hands the account and password to AccountManager. Its callback shows the loading cover while the
 * request runs, hides it at the end, and shows the error text on failure. The screen closes
 * through the login listener registered in onCreate, not through the success callback.
 */
package com.elnoren.mobile.study.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;

import common.core.util.KeyboardUtil;
import core.common.account.callback.ThirdPartyLoginCallback;
import d.g.e0.a.LoginCompleteListener;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

/**
 * The login screen: an account and password logged in with the platform, or the other ways in
 * (phone and verification code, other accounts). It closes once any login completes; the
 * AccountManager's login intent (action {@link AccountManager#ACTION_LOGIN}) opens it.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public EditText accountInput;
    public EditText passwordInput;
    public Button loginButton;
    public TextView loginByCodeView;
    public TextView otherLoginView;
    public View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountInput = findViewById(R.id.et_account);
        passwordInput = findViewById(R.id.et_password);
        loginButton = findViewById(R.id.btn_login);
        loginByCodeView = findViewById(R.id.tv_login_by_code);
        otherLoginView = findViewById(R.id.tv_other_login);
        loadingView = findViewById(R.id.loading_transparent);
        // The loading cover starts hidden and is shown only between a request's onStart and its
        // success or error.
        loadingView.setVisibility(View.GONE);
        loginButton.setOnClickListener(this);
        loginByCodeView.setOnClickListener(this);
        otherLoginView.setOnClickListener(this);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id that the enter key of a hardware keyboard brings to
                // this listener, so both ways submit.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    login();
                    // Returning true consumes the action, so the editor does not also run its
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        // Closing happens here rather than in onSuccess below, which only hides the loading cover.
        AccountManager.getInstance().addLoginListener(this, new LoginCompleteListener() {
            @Override
            public void onLoginComplete() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            login();
        } else if (v == loginByCodeView) {
            startActivity(new Intent(this, LoginByCodeActivity.class));
        } else if (v == otherLoginView) {
            startActivity(new Intent(this, OtherLoginActivity.class));
        }
    }

    /** Checks the account, then the password, and logs in when both are given. */
    private void login() {
        // The account is trimmed, so spaces alone count as empty; the password is taken as typed,
        // spaces included.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Each failed check shows its own message and moves the focus to its field, then returns,
        // so at most one message shows per try.
        if (StringUtils2.isEmpty(account)) {
            ToastUtils2.show(this, R.string.account_enter_account);
            accountInput.requestFocus();
            return;
        }
        if (StringUtils2.isEmpty(password)) {
            ToastUtils2.show(this, R.string.account_enter_password);
            passwordInput.requestFocus();
            return;
        }
        AccountManager.getInstance().login(this, account, null, password, new ThirdPartyLoginCallback() {
            @Override
            public void onStart() {
                // Runs when the request starts: the keyboard closes and the cover shows until
                // onSuccess or onError hides it.
                KeyboardUtil.hideSoftInput(LoginActivity.this, passwordInput);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(String msg) {
                loadingView.setVisibility(View.GONE);
                // The message from the callback is shown as is, and both inputs keep their text
                // for another try.
                ToastUtils2.show(LoginActivity.this, msg);
            }
        });
    }
}
