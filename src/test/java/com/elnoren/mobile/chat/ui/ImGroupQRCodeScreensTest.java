/*
 * Tests the group QR code screen and the screen that joins a scanned group. The first test opens
 * ImGroupQRCodeActivity with an args bundle and reads the Bitmap its fragment made. It decodes
 * that bitmap with ZXing and checks the link carries groupId and the encoded name. The second test
 * taps join twice. With no answer registered, the toast must start with "nothing stored". Once the
 * join path has an answer, the activity finishes and starts a chat for "g1".
 */
package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class ImGroupQRCodeScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void theGroupsCodeHoldsItsLink() throws Exception {
        Bundle args = new Bundle();
        args.putString("groupId", "g1");
        args.putString("groupName", "Physics 101");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImGroupQRCodeActivity.class).putExtra("args", args);
        ImGroupQRCodeActivity activity = Robolectric.buildActivity(ImGroupQRCodeActivity.class, open).setup().get();
        assertEquals("Physics 101", ((TextView) activity.findViewById(R.id.tv_group_name)).getText().toString());

        Bitmap code = ((ImGroupQRCodeFragment) activity.getSupportFragmentManager().getFragments().get(0)).qrCode;
        // getPixels writes one ARGB int per pixel, row by row. A stride equal to the width leaves
        // no gap between rows.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer reduces the luminance to black and white before QRCodeReader decodes it.
        // A failed decode throws, and the throws clause turns that into a test failure.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The space in the name must be percent-encoded, so "Physics 101" appears as
        // "Physics%20101". The decoded link doubles as the failure message.
        assertTrue(link, link.contains("groupId=g1") && link.contains("name=Physics%20101"));
    }

    @Test
    public void joiningAScannedGroupOpensItsChatOrSaysWhyNot() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddImGroupByQRCodeActivity.class)
                .putExtra("groupId", "g1").putExtra("groupName", "Physics 101");
        final AddImGroupByQRCodeActivity activity = Robolectric.buildActivity(AddImGroupByQRCodeActivity.class, open).setup().get();
        activity.findViewById(R.id.tv_join_group).performClick();
        // The toast appears only once the join request completes, so the test polls for it.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("nothing stored"));

        backend.answer("apis/im/group/join", "{\"result\":1,\"data\":\"ok\"}");
        activity.findViewById(R.id.tv_join_group).performClick();
        Backend.waitFor(activity::isFinishing);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("g1", chat.getStringExtra("imGroupName"));
    }
}
