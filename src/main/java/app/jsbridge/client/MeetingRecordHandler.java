/*
 * Forwards meeting recording actions from a web page to ContentRouter. The JSON is parsed and
 * routed inside a BackgroundTask run by AsyncRunner, not in handle itself.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.ext.content.router.ContentRouter;
import app.main.common.task.AsyncRunner;
import app.main.common.task.BackgroundTask;
import app.jsbridge.ClientAction;

import org.json.JSONObject;

/**
 * 会议录音相关任务处理
 */
@ClientAction(name = "CLIENT_MEETING_RECORD_ACTIONS")
public class MeetingRecordHandler extends BaseJsHandler {

    public MeetingRecordHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(final String json) {

        // A JSON parse failure is thrown out of run instead of being caught here, which leaves it
        // to the task runner.
        AsyncRunner.execute(new BackgroundTask() {
            @Override
            public void run() throws Throwable {
                JSONObject object = NBSJSONObjectInstrumentation.init(json);
                ContentRouter.getInstance().route(activity, object);
            }
        });

    }
}
