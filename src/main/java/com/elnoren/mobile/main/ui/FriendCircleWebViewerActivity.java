/*
 * Swaps in the web viewer's fragment, built by FriendCircleFragmentFactory from the inherited
 * webViewerParams.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

public class FriendCircleWebViewerActivity extends WebAppViewerActivity {

    @Override
    protected WebAppViewerFragment createFragment() {
        return FriendCircleFragmentFactory.newInstance(webViewerParams);
    }
}
