/*
 * Opens GroupTaskActivity from a page request, copying the JSON "key" and "needLoad" values into
 * intent extras of the same names and starting it through ActivityLauncher.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.common.util.StringUtils;
import app.study.mobile.group.GroupTaskActivity;
import app.jsbridge.ClientAction;
import lib.app.core.ui.ActivityLauncher;

import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "CLIENT_CLASS_GROUP_TASK")
public class ClassGroupTaskHandler extends BaseJsHandler {

    public ClassGroupTaskHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String parameterValue) {
        if (StringUtils.isBlank(parameterValue)) {
            return;
        }

        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(parameterValue);
            String key = json.optString("key");
            // optInt gives 0 for a missing or non-numeric "needLoad", and optString gives an empty
            // string for a missing "key", so the activity still starts with those defaults. Only
            // blank input or unparsable JSON stops the launch, and the latter just prints the
            // stack trace.
            int needLoad = json.optInt("needLoad");

            Activity activity = getActivity();
            Intent intent = new Intent(activity, GroupTaskActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("key", key);
            bundle.putInt("needLoad", needLoad);
            intent.putExtras(bundle);

            ActivityLauncher.start(getActivity(), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
