/*
 * Opens a class-task selector for the course and class ids the page sends, and returns the chosen
 * tasks to the page. handleOpen parses courseId, classId and extraInfo and passes them to
 * ClassTaskSelector. The selector's callback hands the chosen tasks to sendSelection, which
 * serialises them with Gson and replies through sendResult.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.elnoren.mobile.fanya.ClassTask;
import com.gartetor.ui.WebClient;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.iclass.upload.ClassTaskSelector;
import app.jsbridge.ClientAction;
import app.common.json.GsonProvider;
import lib.common.util.StringUtils2;

@NBSInstrumented
@ClientAction(name = "CLIENT_OPEN_ACTIVE_REPOSITORY")
public class OpenRepositoryHandler extends BaseJsHandler {
    public static final int REQUEST_SELECT_CLASS = 0x4090;

    public OpenRepositoryHandler(Activity activity, WebClient client) {
        super(activity, client);
    }

    @Override
    public void handle(String data) {
        handleOpen(data);
    }

    private void handleOpen(String data) {
        try {
            if (StringUtils2.isBlank(data)) {
                return;
            }
            JSONObject jo = NBSJSONObjectInstrumentation.init(data);
            // Missing keys become empty strings through optString and are passed on to the
            // selector as such.
            String courseId = jo.optString("courseId");
            String classId = jo.optString("classId");
            String extraInfo = jo.optString("extraInfo");

            openRepository(courseId, classId, extraInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openRepository(String courseId, String classId, String extraInfo) {
        ClassTaskSelector.select(activity, courseId, classId, extraInfo, new ClassTaskSelector.Callback() {
            @Override
            public void onSelected(List<ClassTask> items) {
                sendSelection(items);
            }
        });
    }

    private void sendSelection(List<ClassTask> items) {
        // A null selection sends no reply; an empty list still replies, with an empty JSON array.
        if (items == null) {
            return;
        }
        // The items are copied into a new list, and that copy is what gets serialised.
        List<ClassTask> selectedTasks = new ArrayList<>();
        selectedTasks.addAll(items);
        try {
            Gson gson = GsonProvider.get();
            String selectedCourses = !(gson instanceof Gson) ? gson.toJson(selectedTasks)
                    : NBSGsonInstrumentation.toJson(gson, selectedTasks);

            JSONObject json = new JSONObject();
            // The task array goes in as a string, not as a nested array, e.g.
            // {"selectInfo":"[...]"}, so the page has to parse selectInfo a second time.
            json.put("selectInfo", selectedCourses);
            sendResult(NBSJSONObjectInstrumentation.toString(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
