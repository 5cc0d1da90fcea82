/*
 * Stores the page's float-ball settings when called and acts on them only when the handler is torn
 * down. handle reads showBall and ballType and resets FloatBallManager; destory then, in a
 * background task, shows the ball for the current URL if showBall is 1. When overlay permission is
 * missing, that task requests it instead of showing the ball.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import app.jsbridge.ClientAction;
import core.floatball.FloatBallManager;
import app.main.common.task.AsyncRunner;
import app.main.common.task.BackgroundTask;
import core.util.OverlayPermission;
import lib.common.util.StringUtils2;

@ClientAction(name = "CLIENT_SHOW_FLOAT_BALL")
@NBSInstrumented
public class FloatBallHandler extends BaseJsHandler {

    /**
     * Only 1 shows the ball at teardown; any other value, including a missing key read as 0, shows
     * nothing.
     */
    public int showBall;
    public int ballType;

    public FloatBallHandler(Activity activity, WebClient client) {
        super(activity, client);
    }

    @Override
    public void handle(String data) {
        applyBallSettings(data);
    }

    private void applyBallSettings(String data) {
        try {
            if (StringUtils2.isBlank(data))
                return;
            JSONObject jo = NBSJSONObjectInstrumentation.init(data);
            showBall = jo.optInt("showBall");
            ballType = jo.optInt("ballType");
            // The reset runs on every parsed call, even when showBall is 0.
            FloatBallManager.getInstance().reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destory() {
        // Runs off the caller's thread; webClient.getUrl() is read there at run time.
        AsyncRunner.execute(new BackgroundTask() {
            @Override
            public void run() throws Throwable {
                if(showBall == 1){
                    // 无显示权限
                    if (!OverlayPermission.isGranted(activity)) {
                        // Only the request is made; the ball is not shown on this teardown, and
                        // the task ends here.
                        OverlayPermission.request(activity);
                        return;
                    }
                    FloatBallManager.getInstance().show(activity, webClient.getUrl(), showBall, ballType);
                }

            }
        });
    }
}
