/*
 * Handles the page's CLIENT_EDIT_IMAGE call: it parses the JSON into EditorParams and starts
 * ImageEditActivity on the image path through the fragment. When that activity comes back with a
 * saved picture, the saved path goes back to the page. onActivityResult only answers results that
 * carry the request code handle used.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.imageeditlibrary.EditorParams;
import com.gartetor.ui.WebClient;
import com.selnevio.recordereditor.activity.ImageEditActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

/** Opens the image editor on the page's image (EditorParams: imagePath...); answers with where the edited image was saved. */
@ClientAction(name = "CLIENT_EDIT_IMAGE")
public class EditImageExecutor extends BaseJsHandler {
    /**
     * Computed from the editor activity's class name; onActivityResult compares it so that results
     * meant for other requests are ignored.
     */
    public final int requestCode = requestCodeFor(ImageEditActivity.class.getName());

    public EditImageExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            EditorParams params = GsonProvider.getGson().fromJson(data, EditorParams.class);
            // JSON that parses to null, or an empty image path, ends the call quietly and the page
            // gets no answer.
            if (params == null || StringUtils2.isEmpty(params.getImagePath())) return;
            getFragment().startActivityForResult(new Intent(activity, ImageEditActivity.class).putExtra("path", params.getImagePath()), requestCode);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ImageEditActivity answers a saved picture with result code 2.
        if (requestCode != this.requestCode || resultCode != 2 || data == null) return;
        try {
            sendResult(new JSONObject().put("imagePath", data.getStringExtra("savePath")).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
