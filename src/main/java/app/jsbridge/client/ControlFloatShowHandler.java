/*
 * Shows or hides the floating window held by the FloatWindowManager singleton, as the web page
 * asks through a JSON payload with a showFloat field.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import common.util.FeatureChecker;
import app.jsbridge.ClientAction;
import app.jsbridge.FloatWindowManager;

import org.json.JSONObject;

/**
 * 控制悬浮窗显示/隐藏
 */
@NBSInstrumented
@ClientAction(name = "CLIENT_CONTROL_FLOATSHOW")
public class ControlFloatShowHandler extends BaseJsHandler {

    public ControlFloatShowHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        if (FeatureChecker.isEmpty(data)) return;
        JSONObject jsonObject = null;
        try {
            jsonObject = NBSJSONObjectInstrumentation.init(data);
            // optInt gives 0 when showFloat is missing or not a number, so only the value 1 shows
            // the window and anything else, such as 0 or 2, hides it.
            int showFloat = jsonObject.optInt("showFloat");
            if (showFloat == 1) {
                FloatWindowManager.getInstance().show(getActivity());
            } else {
                FloatWindowManager.getInstance().hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
