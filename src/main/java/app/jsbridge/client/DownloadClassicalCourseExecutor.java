/*
 * Reads courseId and share from the page's json and opens the chapter download picker for that
 * course; nothing is returned to the page.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.rklive.RkSelectDownloadActivity;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

/** Opens the picker of a classical course's chapters to download (courseId, share). */
@ClientAction(name = "CLIENT_DOWNLOAD_CLASSICAL_COURSE")
public class DownloadClassicalCourseExecutor extends BaseJsHandler {
    public DownloadClassicalCourseExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject course = new JSONObject(data);
            // A missing, zero or non-numeric courseId gives 0 from optInt and opens nothing.
            if (course.optInt("courseId") == 0) return;
            // share is not checked and is always passed along as a string extra.
            launch(new Intent(activity, RkSelectDownloadActivity.class)
                    .putExtra("courseId", course.optInt("courseId"))
                    .putExtra("share", course.optString("share")));
        } catch (JSONException e) {
            // Malformed json is logged and nothing opens.
            e.printStackTrace();
        }
    }
}
