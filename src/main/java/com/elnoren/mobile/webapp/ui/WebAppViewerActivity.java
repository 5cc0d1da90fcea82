package com.elnoren.mobile.webapp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;

/**
 * Shows a web page: the "webViewerParams" extra says which, and the fragment of
 * {@link #createFragment()} shows it. Without params the screen closes.
 */
public class WebAppViewerActivity extends BaseActivity {
    public static final String EXTRA_WEB_VIEWER_PARAMS = "webViewerParams";

    public WebViewerParams webViewerParams;
    public WebAppViewerFragment fragment;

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

    protected WebAppViewerFragment createFragment() {
        return WebAppViewerFragment.newInstance(webViewerParams);
    }
}
