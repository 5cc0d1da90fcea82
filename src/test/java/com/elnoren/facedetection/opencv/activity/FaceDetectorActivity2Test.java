/*
 * Opens the OpenCV-based face detector activity and checks the tip it shows when detection is
 * unavailable. The test then hands a collected image path straight to the detect listener and
 * follows it through an uploader registered on FaceCollector. The upload answer, the toast, the
 * collect result and finishing are all checked. Setup grants the camera permission, registers a
 * front camera and captures results; teardown clears the camera info, the callback and the
 * uploader.
 */
package com.elnoren.facedetection.opencv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;

import com.elnoren.facedetection.CollectResult;
import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.UploadResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import app.core.face.FaceUploader;
import app.core.face.UploadCallback;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectorActivity2Test {
    final CollectResult[] collected = new CollectResult[1];
    /**
     * Holds the file the uploader was given, so the test can check which path was uploaded.
     */
    final File[] uploaded = new File[1];

    @Before
    public void frontCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        FaceCollector.getInstance().setCallback(new FaceCollector.CollectCallback() {
            @Override
            public void onCollectResult(CollectResult result) {
                collected[0] = result;
            }
        });
    }

    @After
    public void noCamera() {
        ShadowCamera.clearCameraInfo();
        FaceCollector.getInstance().setCallback(null);
        // The uploader is set inside the test, so it is cleared here with the callback.
        FaceCollector.getInstance().setUploader(null);
    }

    @Test
    public void saysDetectionIsUnavailableWithoutOpenCvAndUploadsACollectedFace() {
        final UploadResult answer = new UploadResult();
        answer.setStatus(1);
        // The uploader answers synchronously with status 1, so every effect can be checked right
        // after onCollected without waiting.
        FaceCollector.getInstance().setUploader(new FaceUploader() {
            @Override
            public void upload(File image, UploadCallback callback) {
                uploaded[0] = image;
                callback.onResult(answer);
            }
        });
        FaceDetectorActivity2 activity = Robolectric.buildActivity(FaceDetectorActivity2.class).setup().get();
        assertEquals("Face detection is not available on this device", activity.tipText.getText().toString());

        activity.detectListener.onCollected("/faces/1.jpg");
        // The path string is handed to the uploader as a File for the same path.
        assertEquals(new File("/faces/1.jpg"), uploaded[0]);
        assertEquals("Face collected", ShadowToast.getTextOfLatestToast());
        assertEquals(1, collected[0].getResult());
        // The exact UploadResult object from the uploader is passed through to the CollectResult.
        assertSame(answer, collected[0].getUploadResult());
        assertTrue(activity.isFinishing());
    }
}
