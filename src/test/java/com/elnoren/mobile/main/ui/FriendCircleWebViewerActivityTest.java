/*
 * Starts the friend-circle web activity with WebViewerParams in the webViewerParams extra. It
 * checks that the WebAppViewerFragment shows the params title in its toolbar and loads the params
 * URL in its web view.
 */
package com.elnoren.mobile.main.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FriendCircleWebViewerActivityTest {

    @Test
    public void opensItsParamsPageUnderTheTitle() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl("https://friends.example/circle");
        params.setTitle("Friend circle");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendCircleWebViewerActivity.class)
                .putExtra("webViewerParams", params);
        FriendCircleWebViewerActivity activity =
                Robolectric.buildActivity(FriendCircleWebViewerActivity.class, intent).setup().get();
        // Idling the main looper runs the work posted during setup before the fragment's title and
        // loaded URL are read.
        shadowOf(Looper.getMainLooper()).idle();

        WebAppViewerFragment fragment = activity.fragment;
        assertEquals("Friend circle", fragment.toolbar.getTitleView().getText().toString());
        // The Robolectric web view shadow records the last URL passed to it rather than fetching
        // it.
        assertEquals("https://friends.example/circle", shadowOf(fragment.webView).getLastLoadedUrl());
    }
}
