/*
 * Handles the projector command from a course page. Only the openurl command has an effect. With
 * no current projector it opens ProjectorSettingActivity carrying the whole request; with one it
 * hands the request to ProjectorManager.openUrl.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.projector.classscreenprojector.ProjectorSettingActivity;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.jsbridge.ClientAction;
import app.main.mobile.projector.manager.ProjectorManager;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "COURSE_START_PROJECTOR")
public class ProjectorHandler extends BaseJsHandler {
    public static final String CMD_OPEN_URL = "openurl";

    public ProjectorHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String request) {
        ProjectorManager projectorManager = ProjectorManager.getInstance();
        try {
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(request);
            // getString throws when cmd is missing, which lands in the catch and does nothing
            // else.
            String cmd = jsonObj.getString("cmd");
            if (CMD_OPEN_URL.equals(cmd)) {
                // The branch depends on whether a projector is current. For example,
                // {"cmd":"openurl","url":"x"} with none opens the settings screen, which receives
                // the original request text as data.
                if (projectorManager == null || projectorManager.getCurrentProjector() == null) {
                    // url is required only on this branch; the manager branch does not read it.
                    String url = jsonObj.getString("url");
                    if (url != null && url.length() > 0) {
                        Intent intent = new Intent(activity, ProjectorSettingActivity.class);
                        intent.putExtra("data", request);
                        activity.startActivity(intent);
                    }
                } else {
                    projectorManager.openUrl(request);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
