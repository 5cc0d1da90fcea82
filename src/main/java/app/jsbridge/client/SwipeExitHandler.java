/*
 * Lets a web page turn swipe-to-exit on or off for its host page. handle delegates to
 * applyForbiddenFlag, which reads forbiddenFlag and applies it to pageHost.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import lib.common.util.StringUtils2;
import app.jsbridge.ClientAction;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "CLIENT_SWIPE_EXIT")
public class SwipeExitHandler extends BaseJsHandler {

    public SwipeExitHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String request) {
        applyForbiddenFlag(request);
    }

    public void applyForbiddenFlag(String request) {
        // An empty request leaves the current setting untouched.
        if (StringUtils2.isEmpty(request)) return;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(request);
            // Only the value 1 forbids swiping; 0, a missing key or any other number such as 2
            // allows it.
            int forbiddenFlag = jsonObject.optInt("forbiddenFlag", 0);
            if (forbiddenFlag == 1) {
                // When pageHost is null the flag is dropped without effect.
                if (pageHost != null) pageHost.setSwipeExitForbidden(true);
            } else {
                if (pageHost != null) pageHost.setSwipeExitForbidden(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
