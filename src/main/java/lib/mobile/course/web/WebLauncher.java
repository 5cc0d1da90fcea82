package lib.mobile.course.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import lib.common.util.StringUtils2;

/**
 * Opens a web page in the app's web viewer.
 */
public class WebLauncher {
    public static void open(Context context, String title, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(2);
        params.setUrl(url);
        // An empty title is not set, leaving the viewer's default.
        if (!StringUtils2.isEmpty(title)) {
            params.setTitle(title);
        }
        Intent intent = new Intent(context, WebAppViewerActivity.class);
        intent.putExtra(WebAppViewerActivity.EXTRA_WEB_VIEWER_PARAMS, params);
        if (!(context instanceof Activity)) {
            // From a context that is not an activity, the platform needs a new task to start an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static WebLauncher getInstance() {
        // A new instance on each call; it holds no state.
        return new WebLauncher();
    }

    /** Opens url in the web viewer (title and the viewer's toolbar type as the callers give them). */
    public void openWeb(Context context, String title, int toolbarType, String url) {
        // toolbarType is not read; every page opens with the same settings as open.
        open(context, title, url);
    }
}
