/*
 * Copies the class and course fields from the page's json into extras of the teacher class manager
 * screen and starts it; the page gets no reply.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.fanya.ui.TeacherClassManagerActivity;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

/** Opens a teacher's management screen of a course's class. */
@ClientAction(name = "CLIENT_OPEN_CLASSMANAGER")
public class OpenClassManagerExecutor extends BaseJsHandler {
    /**
     * Holds the screen's class name; handle refers to the class directly and does not use this
     * constant.
     */
    public static final String CLASS_MANAGER_SCREEN = TeacherClassManagerActivity.class.getName();

    public OpenClassManagerExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            Intent intent = new Intent(activity, TeacherClassManagerActivity.class);
            // No field is checked; missing ids are passed as optString's fallback.
            intent.putExtra("classId", json.optString("classId"));
            intent.putExtra("courseId", json.optString("courseId"));
            intent.putExtra("className", json.optString("className"));
            // isMirror goes as an int extra, 0 when missing, not as a boolean.
            intent.putExtra("isMirror", json.optInt("isMirror"));
            launch(intent);
        } catch (JSONException e) {
            // Bad json opens nothing.
            e.printStackTrace();
        }
    }
}
