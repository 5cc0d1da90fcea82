/*
 * Drives the face-photo screen under Robolectric, with the Backend rule answering upload requests
 * by path. Each test grants camera and storage permissions, opens the screen with an upload url
 * extra and hands it a small JPEG through saveCapturedPicture. FaceUploadTask's doInBackground
 * then runs directly on the test thread, so the upload and the status change happen before the
 * asserts. The outcome is read from the status text and the btnCollection button. On success the
 * button returns the url and id to the caller. On a refusal the server's message appears in a
 * dialog and the button sets the status back to uploading.
 */
package com.elnoren.mobile.webapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import lib.app.core.net.Backend;

/** The face photo screen: the picture the camera gives is uploaded and its url handed back. */
@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionActivityTest {
    /**
     * Answers requests whose path matches a registered key with the given body, and keeps the
     * posted bodies in standIn.posted for inspection.
     */
    @Rule
    public Backend backend = new Backend();

    @Before
    public void grant() {
        // Granted before each activity is built. The first test relies on this by asserting that
        // the screen created its camera object.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds the activity with the upload address in the url extra and takes it through setup
     * (create, start, resume).
     */
    FaceRecognitionActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceRecognitionActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(FaceRecognitionActivity.class, intent).setup().get();
    }

    /**
     * A blank 40 by 60 pixel bitmap compressed at quality 90 yields real JPEG bytes. The server
     * answer is fixed, so the picture's content does not matter.
     */
    static byte[] photo() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /**
     * Reads the status line that the screen rewrites as the upload moves from uploading to success
     * or error.
     */
    String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvStatus)).getText().toString();
    }

    @Test
    public void theTakenPhotoIsUploadedAndItsUrlHandedBack() throws Exception {
        // A result of 1 marks success. The url and objectId are what the screen later returns as
        // the url and id extras.
        backend.answer("face/upload", "{\"result\":1,\"url\":\"https://img.example/f1.jpg\",\"objectId\":\"o1\"}");
        FaceRecognitionActivity activity = open("https://face.example/face/upload");
        assertEquals(activity.getString(R.string.face_result_uploading), status(activity));
        assertTrue(activity.camera != null);

        activity.saveCapturedPicture(photo());
        // Calling doInBackground on the test thread runs the upload synchronously instead of
        // through the task's executor, so the following asserts see a finished upload.
        activity.new FaceUploadTask().doInBackground();
        // The request body carries the photo in an imageData form field.
        assertTrue(backend.standIn.posted.get(0).contains("imageData="));
        assertEquals(activity.getString(R.string.face_result_success), status(activity));

        ((Button) activity.findViewById(R.id.btnCollection)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://img.example/f1.jpg", shadowOf(activity).getResultIntent().getStringExtra("url"));
        assertEquals("o1", shadowOf(activity).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void aRefusedPhotoShowsTheServersMessageAndMayBeRetried() throws Exception {
        // A result of 0 with a msg makes the screen set the error status and show that msg in a
        // dialog.
        backend.answer("face/upload", "{\"result\":0,\"msg\":\"No face in the photo\"}");
        FaceRecognitionActivity activity = open("https://face.example/face/upload");
        activity.saveCapturedPicture(photo());
        activity.new FaceUploadTask().doInBackground();
        assertEquals(activity.getString(R.string.face_result_error), status(activity));
        assertEquals("No face in the photo",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        ((Button) activity.findViewById(R.id.btnCollection)).performClick();
        assertEquals(activity.getString(R.string.face_result_uploading), status(activity));
    }

    @Test
    public void withoutAnUploadUrlTheScreenCloses() {
        // Without a url extra, create alone already finishes the activity, so no later lifecycle
        // steps are run.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceRecognitionActivity.class);
        assertTrue(Robolectric.buildActivity(FaceRecognitionActivity.class, intent).create().get().isFinishing());
    }
}
