/*
 * Collects the image list from the page's json and opens the image viewer on it at the given
 * starting index.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.gartetor.ui.WebClient;
import com.selnevio.recordereditor.activity.ViewImageActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.jsbridge.ClientAction;

/** Shows the page's images (images: urls or paths) in the image viewer, from the one at index current. */
@ClientAction(name = "CLIENT_PREVIEW_IMAGES")
public class PreviewImagesExecutor extends BaseJsHandler {
    public PreviewImagesExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONArray array = json.optJSONArray("images");
            ArrayList<String> images = new ArrayList<>();
            // The null check in the loop condition treats a missing or non-array images value as
            // an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                images.add(array.getString(i));
            }
            // With nothing to show, no viewer is opened.
            if (images.isEmpty()) return;
            Intent intent = new Intent(activity, ViewImageActivity.class);
            intent.putStringArrayListExtra("images", images);
            // A missing current gives 0, the first image; any other value is passed as given.
            intent.putExtra("current", json.optInt("current"));
            launch(intent);
        } catch (JSONException e) {
            // Malformed json is logged, and no viewer opens.
            e.printStackTrace();
        }
    }
}
