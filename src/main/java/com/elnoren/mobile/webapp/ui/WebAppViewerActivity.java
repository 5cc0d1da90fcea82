package com.elnoren.mobile.webapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;

import app.jsbridge.client.ActionGuard;
import app.jsbridge.client.BackInterceptible;

/**
 * Shows a web page: the "webViewerParams" extra says which, and the fragment of
 * {@link #createFragment()} shows it. Without params the screen closes. A page may take over the
 * back press (CLIENT_ANDROID_BACK_INTERCEPT).
 */
public class WebAppViewerActivity extends BaseActivity implements BackInterceptible {
    public static final String EXTRA_WEB_VIEWER_PARAMS = "webViewerParams";

    public WebViewerParams webViewerParams;
    public WebAppViewerFragment fragment;
    public ActionGuard backInterceptor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_app_viewer);
        webViewerParams = getIntent().getParcelableExtra(EXTRA_WEB_VIEWER_PARAMS);
        if (webViewerParams == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            fragment = createFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        } else {
            fragment = (WebAppViewerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    public void setInterceptor(ActionGuard interceptor) {
        backInterceptor = interceptor;
    }

    @Override
    public void onBackPressed() {
        if (backInterceptor != null && backInterceptor.isAllowed()) {
            return;
        }
        super.onBackPressed();
    }

    /** A screen that a page's handler starts from this screen (the book handlers' path server) answers to the handlers. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code with a fragment's index was already handed to that fragment.
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.webClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public WebAppViewerFragment getWebAppViewer() {
        return fragment;
    }

    protected WebAppViewerFragment createFragment() {
        return WebAppViewerFragment.newInstance(webViewerParams);
    }
}
