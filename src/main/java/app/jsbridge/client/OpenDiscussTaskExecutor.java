/*
 * Decodes course and curClazz from json strings nested inside the page's json, using Gson on each.
 * It then starts the class topic discussion screen with them and with from and extraInfo as
 * extras.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.fanya.ui.ClassTopicDiscussionActivity;
import com.gartetor.ui.WebClient;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;

/**
 * Opens the class's topic discussion task to write (course, curClazz, from, extraInfo: the teaching
 * calendar's page gives from 13107).
 */
@ClientAction(name = "CLIENT_OPEN_DISCUSS_TASK")
public class OpenDiscussTaskExecutor extends BaseJsHandler {
    public static final String DISCUSSION_SCREEN = ClassTopicDiscussionActivity.class.getName();

    public OpenDiscussTaskExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            Gson gson = GsonProvider.getGson();
            // course must parse to a non-null object or the call stops; curClazz has no such
            // check.
            Course course = gson.fromJson(json.optString("course"), Course.class);
            if (course == null) return;
            Intent intent = new Intent(activity, ClassTopicDiscussionActivity.class);
            intent.putExtra("course", course);
            // curClazz is not checked and may be put as null.
            intent.putExtra("curClazz", gson.fromJson(json.optString("curClazz"), Clazz.class));
            // A missing from becomes 0.
            intent.putExtra("from", json.optInt("from"));
            intent.putExtra("extraInfo", json.optString("extraInfo"));
            launch(intent);
        } catch (JSONException | RuntimeException e) {
            // The RuntimeException branch covers Gson's errors on the nested strings; the failure
            // is logged and nothing opens.
            e.printStackTrace();
        }
    }
}
