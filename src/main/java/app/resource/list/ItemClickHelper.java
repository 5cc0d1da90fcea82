package app.resource.list;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.json.JSONObject;

/** Opens a tapped resource that is not a folder: one whose content gives a web address opens in the web viewer. */
public class ItemClickHelper {
    public void openResource(Context context, Fragment fragment, Resource resource) {
        String url = null;
        String title = null;
        try {
            JSONObject content = new JSONObject(resource.getContent());
            // resUrl wins over url, and resTitle over title; with neither key the value stays
            // null.
            url = content.optString("resUrl", content.optString("url", null));
            title = content.optString("resTitle", content.optString("title", null));
        } catch (Exception e) {
            // no JSON content: nothing to open
        }
        // An empty address counts as none, so nothing opens.
        if (url == null || url.isEmpty()) {
            return;
        }
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(2);
        params.setUrl(url);
        params.setTitle(title);
        Intent intent = new Intent(context, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        fragment.startActivity(intent);
    }
}
