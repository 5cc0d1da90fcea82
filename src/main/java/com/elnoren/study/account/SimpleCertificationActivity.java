/*
 * Hosts a full-screen, transparent step that either starts auto-login or opens a certification
 * page through AccountManager, chosen by whether the launching intent carries a URL extra.
 * onCreate lays the window out behind the status bar, inflates the layout, and registers a dismiss
 * callback and a login-state listener with AccountManager before starting the flow, so the
 * listeners are in place by the time it can report an outcome. Success, cancel and dismiss all
 * close the screen without an exit animation, and Back does nothing. The lifecycle overrides wrap
 * each super call with NBS tracing calls.
 */
package com.elnoren.study.account;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import core.common.account.callback.DismissCallback;
import core.common.account.callback.LoginStateListener;
import com.elnoren.core.BaseActivity;

@NBSInstrumented
public class SimpleCertificationActivity extends BaseActivity {

    /**
     * Intent extra key read in onCreate; when the extra is absent, getStringExtra yields null and
     * auto-login is chosen instead of certification.
     */
    public static final String CERTIFICATION_URL = "certificationUrl";

    public NBSTraceUnit traceUnit;

    /**
     * Any non-null value goes to certification as given, with no format check here; only null
     * selects auto-login.
     */
    public void applyCertificationUrl(String certificationUrl) {
        if (certificationUrl == null) {
            AccountManager.getInstance().startAutoLogin();
        } else {
            AccountManager.getInstance().startCertification(certificationUrl);
        }
    }

    /**
     * The listener is registered with this activity as owner; success and cancel both close the
     * screen, while logout is left unhandled so the screen stays open.
     */
    public void registerAccountCallbacks() {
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

    public void initContentView() {
        setContentView(R.layout.study_account_activity_simple_auto_login);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animation ids turns off the exit transition, and every close path (login
        // result, cancel, dismiss) goes through this override.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns as the last
        // step, so the whole setup below is inside the traced span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Let the content draw behind the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The layout flags exist only from Android M here; on older versions the content stays
            // below the status bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        initContentView();
        // Lets AccountManager close this screen from outside, independent of the login outcome.
        AccountManager.getInstance().registerDismissCallback(this, new DismissCallback() {
            @Override
            public void dismiss() {
                finish();
            }
        });
        registerAccountCallbacks();
        // Must run after both registrations above.
        applyCertificationUrl(getIntent().getStringExtra(CERTIFICATION_URL));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public int getBaseStatusBarColor() {
        // Paired with the fullscreen layout flags so the content shows through the status bar.
        return Color.TRANSPARENT;
    }

    // Back is ignored while the certification screen is shown
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported to the monitor before super.onStart, and onStop reports the stop
        // before super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
