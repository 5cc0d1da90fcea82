/*
 * Runs the face detection activity on a simulated front camera and checks its two endings through
 * the FaceCollector callback. When a face is collected the frame is saved to a file and reported
 * with result 1 and its rect; the toolbar's left action instead reports result 0. Setup grants the
 * camera permission, registers camera 0 as front facing with orientation 270 and stores each
 * reported CollectResult in a one-element array the tests read. Teardown removes the camera info
 * and the callback, so later tests start without them.
 */
package com.elnoren.facedetection.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.FaceDetector;

import com.elnoren.facedetection.CollectResult;
import com.elnoren.facedetection.FaceCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import app.core.face.detect.FaceImage;
import lib.app.core.net.Backend;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectionActivityTest {
    /**
     * A one-element array lets the anonymous callback store the result while the field itself
     * stays final.
     */
    final CollectResult[] collected = new CollectResult[1];

    @Before
    public void frontCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        // Robolectric's camera reports this info for camera 0, so the activity finds a front
        // camera to open.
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
    }

    @Test
    public void tipsWhileNoFaceThenSavesTheCollectedFrame() throws Exception {
        final FaceDetectionActivity activity = Robolectric.buildActivity(FaceDetectionActivity.class).setup().get();
        assertTrue(activity.cameraView.isCameraOpened());

        Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.RGB_565);
        // The face array has three null slots, so no face is found and the tip says so.
        activity.faceDetectListener.onFaceDetected(frame, new Rect(0, 0, 640, 480), 0, new FaceDetector.Face[3]);
        assertEquals("No face found", activity.tipsView.getText().toString());

        FaceImage image = new FaceImage();
        image.setBitmap(frame);
        // Collecting a face closes the camera at once, while the result is delivered later, hence
        // the wait below.
        activity.faceCallback.onCollected(image, new RectF(140, 200, 340, 450));
        assertFalse(activity.cameraView.isCameraOpened());
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return collected[0] != null;
            }
        });
        assertEquals(1, collected[0].getResult());
        assertTrue(new File(collected[0].getImagePath()).isFile());
        // The reported rect is the one given to onCollected, unchanged.
        assertEquals(new RectF(140, 200, 340, 450), collected[0].getRect());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarActionEndsWithNothingCollected() {
        FaceDetectionActivity activity = Robolectric.buildActivity(FaceDetectionActivity.class).setup().get();
        activity.toolbar.getLeftAction().performClick();
        // The result is read without waiting, so the left action reports result 0 before
        // performClick returns.
        assertEquals(0, collected[0].getResult());
        assertTrue(activity.isFinishing());
    }
}
