package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

/**
 * Makes the fragment that shows the friend circle's page for FriendCircleWebViewerActivity.
 */
public class FriendCircleFragmentFactory {

    public static WebAppViewerFragment newInstance(WebViewerParams params) {
        // The params pass through unchanged to a plain WebAppViewerFragment.
        return WebAppViewerFragment.newInstance(params);
    }
}
