package app.ext.content.router;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.json.JSONObject;

/**
 * Opens the content a page hands over (its "url", with its "title") in the web viewer; a content
 * without a url opens nothing.
 */
public class ContentRouter {
    private static final ContentRouter INSTANCE = new ContentRouter();

    public static ContentRouter getInstance() {
        return INSTANCE;
    }

    public void route(Activity activity, JSONObject content) {
        // optString gives "" for a missing key, so a missing url and an empty one both open
        // nothing.
        String url = content.optString("url");
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        // A missing title becomes "" rather than null.
        params.setTitle(content.optString("title"));
        params.setUseClientTool(1);
        activity.startActivity(new Intent(activity, WebAppViewerActivity.class).putExtra("webViewerParams", params));
    }
}
