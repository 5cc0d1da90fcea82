/*
 * Hands the page's url to the face recognition screen, which is started from the page's fragment
 * for a result. On success it replies with the url and id that screen returns, packed into a new
 * json object.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.webapp.ui.FaceRecognitionActivity;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

/** Opens the face recognition screen with the page's upload url; answers with the uploaded face's url and id. */
@ClientAction(name = "CLIENT_FACE_REC")
public class FaceRecExecutor extends BaseJsHandler {
    /**
     * The class-name hash is masked to 16 bits and matched again in onActivityResult.
     */
    public final int requestCode = requestCodeFor(FaceRecognitionActivity.class.getName());

    public FaceRecExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            // A missing url is not rejected here; the screen gets optString's fallback.
            FaceRecognitionActivity.launchFromFragment(getFragment(), new JSONObject(data).optString("url"), requestCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or foreign results get no reply.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) return;
        try {
            // A missing extra makes getStringExtra return null, and put with a null value removes
            // the key, so the reply then lacks url or id.
            sendResult(new JSONObject().put("url", data.getStringExtra("url")).put("id", data.getStringExtra("id")).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
