/*
 * Tests the text-recognition screen, which receives an OCR result as JSON and joins each words
 * entry into an edit box. From there it copies the text to the clipboard and forwards it as a
 * generated web page. The forward path needs a signed-in account read from shared preferences and
 * a server answer for generateWebPage; a ForwardActivity is then started with the page's url. The
 * second test covers an empty screen, where copying only raises a toast and the photo button opens
 * the OCR camera for a result.
 */
package com.elnoren.mobile.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.study.account.AccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lib.app.core.net.Backend;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RecognitionActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void showsTheLinesAndCopiesAndForwardsThemAsAPage() throws Exception {
        // The account's puid, p1, is the value that later appears in the posted form.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\"}").commit();
        AccountManager.getInstance().setPending(true);
        backend.answer("apis/topic/generateWebPage",
                "{\"result\":1,\"data\":{\"url\":\"https://pages.example/1\",\"logo\":\"https://pages.example/1.png\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecognitionActivity.class)
                .putExtra(RecognitionActivity.RECEIVE_CONTENT_KEY, "{\"words_result\":[{\"words\":\"Line one\"},{\"words\":\"Line two\"}]}");
        final RecognitionActivity activity = Robolectric.buildActivity(RecognitionActivity.class, intent).setup().get();
        // Each words entry is followed by a newline, so two entries leave a trailing newline in
        // the edit box.
        assertEquals("Line one\nLine two\n", activity.contentEdit.getText().toString());

        activity.copyLayout.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text has no trailing newline, unlike the edit box.
        assertEquals("Line one\nLine two", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.forwardLayout.performClick();
        // The page is generated by a network call, so the test polls until some activity has been
        // started.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        SourceData data = forward.getParcelableExtra("sourceData");
        // The forwarded source data must carry type 25 and the url from the server's answer.
        assertEquals(25, data.getSourceType());
        assertEquals("https://pages.example/1", data.getAttWebPage().getUrl());
        // The content is posted URL-encoded: spaces become %20 and the newline between the lines
        // becomes %0A.
        assertTrue(backend.standIn.posted.get(0).contains("puid=p1&content=Line%20one%0ALine%20two"));
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void emptyTextIsNotCopiedAndThePhotoGoesToTheCamera() {
        RecognitionActivity activity = Robolectric.buildActivity(RecognitionActivity.class).setup().get();
        activity.copyLayout.performClick();
        // With an empty edit box the copy button only raises a toast; its text is compared as
        // escaped characters.
        assertEquals("\u6587\u5b57\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());
        activity.startCameraText.performClick();
        // The camera is started for a result, with contentType set to general.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("general", camera.getStringExtra("contentType"));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // An OK result with an empty intent leaves the edit box empty.
        assertEquals("", activity.contentEdit.getText().toString());
    }
}
