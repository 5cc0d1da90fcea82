/*
 * Closes the current page when the web page asks, passing back a reduced level count in the result
 * when more than one level was requested.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.main.ui.MainTabActivity;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.jsbridge.ClientAction;
import base.util.ChapterDialogHelper;
import lib.common.util.StringUtils2;

/**
 * 根据层级关闭当前页面
 */
@NBSInstrumented
@ClientAction(name = "CLIENT_EXIT_LEVEL")
public class ExitLevelHandler extends BaseJsHandler {
    public ExitLevelHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        finishWithLevel(data);
    }

    public void finishWithLevel(String data) {
        // With a chapter dialog showing, or on the main tab screen, nothing closes.
        if (ChapterDialogHelper.isShowing(activity) || activity instanceof MainTabActivity) {
            return;
        }
        int level = 0;
        try {
            if (!StringUtils2.isEmpty(data)) {
                level = NBSJSONObjectInstrumentation.init(data).optInt("level", 0);
            }
            // Example: level 3 sends back level 2 with RESULT_OK; level 0 or 1 sets no result
            // here.
            if (level > 1) {
                Intent intent = new Intent();
                intent.putExtra("level", level - 1);
                activity.setResult(Activity.RESULT_OK, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finish runs in finally, so even an unparsable payload closes the page.
            activity.finish();
        }
    }
}
