/*
 * Opens the QR code forwarding screen on a single attachment parsed from JSON with Gson and checks
 * what it shows. It expects a title and a second line taken from the attachment, plus a QR code
 * bitmap drawn from the attachment's address once generation finishes. An attachment without an
 * address gets a toast instead of a code, and the screen stays up with its params.
 */
package com.elnoren.mobile.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.elnoren.mobile.attachment.Attachment;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import lib.app.core.net.Backend;

/** The QR code screen of an attachment: its title, text and a QR code of its address. */
@RunWith(RobolectricTestRunner.class)
public class ForwardForQRCodeActivityTest {
    /**
     * Wraps the one attachment in ForwardParams and passes it under FORWARD_SOURCE_KEY.
     */
    private static ForwardForQRCodeActivity open(String attachmentJson) {
        ForwardParams params = new ForwardParams();
        params.attachmentList = new ArrayList<>();
        params.attachmentList.add(new Gson().fromJson(attachmentJson, Attachment.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwardForQRCodeActivity.class)
                .putExtra(ForwardForQRCodeActivity.FORWARD_SOURCE_KEY, params);
        return Robolectric.buildActivity(ForwardForQRCodeActivity.class, intent).setup().get();
    }

    @Test
    public void aWebPageAndACloudFileShowTheirQrCodes() throws Exception {
        // Type 25 is read from att_web: the title, the content line and the url encoded in the
        // code.
        ForwardForQRCodeActivity web = open("{\"attachmentType\":25,\"att_web\":{\"title\":\"Lab notes\","
                + "\"content\":\"Week 3\",\"url\":\"https://learn.example/lab3\"}}");
        // The code appears asynchronously, so the test waits until the image view holds a
        // BitmapDrawable.
        Backend.waitFor(() -> web.qrCodeView.getDrawable() instanceof BitmapDrawable);
        assertEquals("Lab notes", web.titleView.getText().toString());
        assertEquals("Week 3", web.contentView.getText().toString());
        assertTrue(((BitmapDrawable) web.qrCodeView.getDrawable()).getBitmap().getWidth() > 0);

        // Type 18 is read from att_clouddisk; its second line is the formatted size rather than a
        // content field.
        ForwardForQRCodeActivity cloud = open("{\"attachmentType\":18,\"att_clouddisk\":{\"name\":\"report.pdf\","
                + "\"size\":\"2048\",\"resid\":\"r1\",\"fileId\":\"f1\"}}");
        Backend.waitFor(() -> cloud.qrCodeView.getDrawable() instanceof BitmapDrawable);
        assertEquals("report.pdf", cloud.titleView.getText().toString());
        // 2048 bytes divided by 1024 gives 2.0 KB.
        assertEquals("2.0 KB", cloud.contentView.getText().toString());
    }

    @Test
    public void anAttachmentWithoutAnAddressSaysSo() {
        ForwardForQRCodeActivity screen = open("{\"attachmentType\":25,\"att_web\":{\"title\":\"No link\"}}");
        // Runs the queued main-looper work so that the toast raised for the missing url has been
        // shown.
        ShadowLooper.idleMainLooper();
        assertEquals("没有找到二维码生成源!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.titleView.getVisibility());
        assertNotNull(screen.forwardParams);
    }
}
