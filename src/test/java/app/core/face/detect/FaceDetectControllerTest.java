/*
 * Drives FaceDetectController by hand with synthetic detection results and checks a single
 * head-shake action. The callback records steps, tips and the saved path in the test's fields. A
 * frame with two faces, and frames whose face centre has moved only a little, produce tips and no
 * new step. A frame moved far enough reports step 1, and the collected frame is written to a file
 * that is awaited in the background.
 */
package app.core.face.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.elnoren.facedetection.widget.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.face.detect.callback.DetectCallback;
import lib.app.core.net.Backend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectControllerTest {
    final List<Integer> steps = new ArrayList<>();
    final List<String> tips = new ArrayList<>();
    final String[] path = new String[1];

    /**
     * The box is 100 wide and 125 tall, centred horizontally on centerX; for example, centerX 100
     * gives left 50 and right 150.
     */
    static FaceDetectResult face(int count, float centerX) {
        FaceDetectResult result = new FaceDetectResult();
        result.faceCount = count;
        result.faceRect = new RectF(centerX - 50, 100, centerX + 50, 225);
        return result;
    }

    /**
     * A blank 320x480 frame is passed with each result.
     */
    static Bitmap frame() {
        return Bitmap.createBitmap(320, 480, Bitmap.Config.RGB_565);
    }

    @Test
    public void asksForAHeadShakeThenSavesTheFrame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Asks for one action with shake threshold 0.2.
        FaceDetector detector = new FaceDetector(activity, new FaceDetectConfig().setActionCount(1).setShakeThreshold(0.2f));
        detector.init();
        FaceDetectController controller = new FaceDetectController(new CameraView(activity), detector);
        controller.setDetectCallback(new DetectCallback() {
            public void onTip(String tip) {
                tips.add(tip);
            }

            public void onCollected(String p) {
                path[0] = p;
            }

            public void onStepChanged(int step) {
                steps.add(step);
            }

            public void onFaceDetected(FaceDetectResult faceDetectResult) {
            }
        });
        assertTrue(controller.start().getValue());
        assertEquals("Shake your head", controller.getCurrentAction().getDesc());

        // Two faces: only the "More than one face found" tip, no step change.
        controller.onResult(face(2, 100), frame());
        // Centres at 100 and then 110 each add a "Keep your face in the circle" tip; steps stay
        // [0].
        controller.onResult(face(1, 100), frame());
        controller.onResult(face(1, 110), frame());
        assertEquals("[0]", steps.toString());
        assertEquals("[More than one face found, Keep your face in the circle, Keep your face in the circle]", tips.toString());

        // Moving the centre to 125, 25 from the first single-face frame, completes the shake and
        // reports step 1.
        controller.onResult(face(1, 125), frame());
        assertEquals("[0, 1]", steps.toString());
        // The frame is saved off the test thread, so poll until onCollected has set the path.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return path[0] != null;
            }
        });
        assertTrue(new File(path[0]).isFile());
    }
}
