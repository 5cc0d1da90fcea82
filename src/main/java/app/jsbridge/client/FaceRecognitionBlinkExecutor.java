/*
 * Uses the FaceCollector singleton as the channel back. The handler registers itself as the
 * callback, launches the detector screen without a request code, and replies to the page when the
 * collector reports a result. It unregisters at that point, so only this callback carries the
 * answer.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.facedetection.CollectResult;
import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.opencv.activity.FaceDetectorActivity2;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

/** Opens the blink face detection screen; answers with how the collection ended (result 1 and the upload's status, or 0). */
@ClientAction(name = "CLIENT_FACE_RECOGNITION_BLINK")
public class FaceRecognitionBlinkExecutor extends BaseJsHandler implements FaceCollector.CollectCallback {
    public FaceRecognitionBlinkExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        // The callback is registered before the launch so that no result can come in unheard; a
        // later call replaces this handler as the callback.
        FaceCollector.getInstance().setCallback(this);
        launch(new Intent(activity, FaceDetectorActivity2.class));
    }

    @Override
    public void onCollectResult(CollectResult result) {
        // Cleared first, so the singleton keeps no reference to this handler and its page after
        // the single reply.
        FaceCollector.getInstance().setCallback(null);
        try {
            JSONObject answer = new JSONObject().put("result", result.getResult());
            // status and message are added only when an upload result exists; otherwise only
            // result is sent.
            if (result.getUploadResult() != null) {
                answer.put("status", result.getUploadResult().getStatus()).put("message", result.getUploadResult().getMessage());
            }
            sendResult(answer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
