/*
 * Checks that ShareScreenActivity, opened on an RTSP address, shows an end-of-sharing dialog when
 * the sender's status answer reports status 0.
 */
package com.elnoren.mobile.intelligentclassroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aSenderThatStoppedSharingEndsTheScreen() throws Exception {
        // The status request is answered with status 0.
        backend.answer("status", "{\"status\":0}");
        // Camera permission is granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareScreenActivity.class)
                .putExtra(ShareScreenActivity.RTSP_URL_EXTRA, "rtsp://10.0.0.9/live")
                .putExtra(ShareScreenActivity.RTSP_IP_EXTRA, "10.0.0.9");
        Robolectric.buildActivity(ShareScreenActivity.class, intent).setup();

        // The dialog appears only after the status answer comes back, so the test waits for it.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Screen sharing has ended.", message.getText().toString());
    }
}
