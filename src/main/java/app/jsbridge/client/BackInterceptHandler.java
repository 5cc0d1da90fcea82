/*
 * Lets the page take over the Android back action. execute reads an "intercept" flag and a "data"
 * string. If the hosting activity implements BackInterceptible, it either installs an ActionGuard
 * that sends data back to the page under this handler's name, or removes the installed guard.
 * Nothing happens when the activity does not implement BackInterceptible.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.jsbridge.ClientAction;
import common.util.FeatureChecker;

import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "CLIENT_ANDROID_BACK_INTERCEPT")
public class BackInterceptHandler extends BaseJsHandler {

    public BackInterceptHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String message) {
        try {
            if (FeatureChecker.isBlocked(message)) {
                return;
            }

            JSONObject json = NBSJSONObjectInstrumentation.init(message);
            // optBoolean yields false when "intercept" is absent or not a boolean, so such a
            // message clears the guard rather than installing one.
            final boolean intercept = json.optBoolean("intercept");
            final String data = json.optString("data");

            if (getActivity() instanceof BackInterceptible) {
                BackInterceptible backInterceptible = (BackInterceptible) getActivity();

                if (intercept) {
                    backInterceptible.setInterceptor(new ActionGuard() {
                        @Override
                        public boolean isAllowed() {
                            dispatch(getHandlerName(), data);
                            return true;
                        }
                    });
                } else {
                    backInterceptible.setInterceptor(null);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
