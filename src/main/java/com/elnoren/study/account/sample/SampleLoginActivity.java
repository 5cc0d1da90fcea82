/*
 * Shows a minimal login form with account and password fields, a sign-in button and a loading
 * view. A button click or the Done/Enter action on the password field both run attemptLogin, which
 * validates the input and, if it passes, calls AccountManager.login with a callback that hides the
 * keyboard and shows the loading view on start, hides it and shows a toast on error, and finishes
 * on success. A separate login-state listener registered in onCreate also finishes the screen on
 * success or cancel. Back is ignored while AccountManager reports a login in progress, and the
 * lifecycle overrides wrap super calls with NBS instrumentation.
 */
package com.elnoren.study.account.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import core.common.account.callback.LoginStateListener;
import core.common.account.callback.ThirdPartyLoginCallback;
import lib.common.util.StringUtils2;

@NBSInstrumented
public class SampleLoginActivity extends AppCompatActivity {

    /**
     * These four views are bound in onCreate; they are null until then, so the listeners below
     * rely on onCreate having run.
     */
    public EditText accountInput;
    public EditText passwordInput;
    public Button signInButton;
    public View loadingView;
    public NBSTraceUnit traceUnit;

    /**
     * Only the sign-in button id triggers a login; the enter/exit instrumentation calls bracket
     * every click, whatever the view.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (v.getId() == R.id.btn_sign_in) {
                attemptLogin();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Returns true only when it starts a login, which tells the framework the action is consumed;
     * any other view or action id falls through with false so default handling applies.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (v.getId() == R.id.et_password) {
                // IME_ACTION_DONE comes from the soft keyboard's action key, IME_NULL from the
                // Enter key, so both keyboards submit the form.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
            }

            return false;
        }
    };

    private void attemptLogin() {
        // The account is trimmed but the password is passed on exactly as typed.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();

        View focusView = null;
        boolean cancel = false;

        // The account is checked first, so at most one error is shown: with an empty account the
        // password is not examined at all.
        if (StringUtils2.isEmpty(account)) {
            accountInput.setError("账号不能为空");
            focusView = accountInput;
            cancel = true;
        } else if (StringUtils2.isBlank(password)) {
            passwordInput.setError("密码不能为空");
            focusView = passwordInput;
            cancel = true;
        }

        // Both error branches set focusView together with cancel, so it is never null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // The second argument is passed as null; the callback drives all visual feedback for
            // this attempt.
            AccountManager.getInstance().login(SampleLoginActivity.this, account, null, password, new ThirdPartyLoginCallback() {

                @Override
                public void onSuccess() {
                    finish();
                }

                @Override
                public void onStart() {
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Uses the password field's window token to close the keyboard so the loading
                    // view is not hidden behind it.
                    im.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                    loadingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(String msg) {
                    // Hides the loading view again so the form can be retried; the message text
                    // comes straight from AccountManager.
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(SampleLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void registerLoginCallbacks() {
        // Finishes on success or cancel reported through AccountManager, in addition to onSuccess
        // of the per-attempt callback; logout does nothing.
        AccountManager.getInstance().registerLoginStateListener(this, new LoginStateListener() {

            @Override
            public void onLoginSuccess() {
                finish();
            }

            @Override
            public void onLoginCanceled() {
                finish();
            }

            @Override
            public void onLogout() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // While isLoggingIn is true, Back is swallowed so the screen cannot be left with a request
        // in flight; otherwise normal Back handling closes it.
        if (!AccountManager.getInstance().isLoggingIn()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SampleLoginActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_account_activity_simple_login);
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordInput.setOnEditorActionListener(editorActionListener);
        signInButton = (Button) findViewById(R.id.btn_sign_in);
        signInButton.setOnClickListener(clickListener);
        loadingView = findViewById(R.id.loading_view);
        // Starts hidden; only the login callback's onStart shows it.
        loadingView.setVisibility(View.GONE);
        registerLoginCallbacks();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SampleLoginActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SampleLoginActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SampleLoginActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SampleLoginActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SampleLoginActivity.class.getName());
        super.onStop();
    }
}
