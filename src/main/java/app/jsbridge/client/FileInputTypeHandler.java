/*
 * Connects the page's file input to the native chooser. handle stores the requested input type on
 * the WebClient, and onActivityResult later answers the WebClient's pending file chooser callback
 * for request code 12. The answer is the picked content Uri or, when a camera capture returned no
 * Intent, a Uri for the camera file path held by the WebClient.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.gartetor.ui.WebClient;

import lib.log.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

@ClientAction(name = "CLIENT_FILEINPUTTYPE")
public class FileInputTypeHandler extends BaseJsHandler {
    public static final int FILE_CHOOSER_REQUEST_CODE = 12;

    public FileInputTypeHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String config) {
        try {
            JSONObject object = new JSONObject(config);
            String type = object.optString("type");
            webClient.setFileInputType(type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            ValueCallback<Uri> fileCallback= webClient.getFileChooserCallback();
            if (fileCallback == null) return;
            Uri uri = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                uri = data.getData();
            }

            // A successful camera capture returns RESULT_OK with no data Intent, so the file at
            // the camera path is used instead, and the media scan broadcast adds it to the media
            // store.
            if (uri == null && data == null && resultCode == Activity.RESULT_OK) {
                File f = new File(webClient.getCameraFilePath() == null ? "" : webClient.getCameraFilePath());
                if (f.exists()) {
                    uri = Uri.fromFile(f);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    getActivity().sendBroadcast(intent);
                }
            }
            Logger.debug("path:" + webClient.getCameraFilePath()+", "+uri);
            // Once a callback exists it is answered even on cancel (with null) and then cleared,
            // so the next file input starts fresh.
            fileCallback.onReceiveValue(uri);
            webClient.setFileChooserCallback(null);
        }
    }
}
