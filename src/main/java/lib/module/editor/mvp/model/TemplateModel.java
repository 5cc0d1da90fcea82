package lib.module.editor.mvp.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.common.Callback;

import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;

/**
 * Comment templates: found on the notes server by name, and the one last chosen kept on the device
 * (prefs "comment_template", key "selected") as its JSON ({"key_info": name, "content_value": {...}}).
 */
public class TemplateModel {
    private static final String PREFS = "comment_template";
    private static final String KEY = "selected";

    public void search(String keyword, Callback.CommonCallback<String> callback) {
        HttpRequest request = new HttpRequest("http://notes.example/newnote/selecttemplate");
        request.addParameter("keyword", keyword);
        HttpClient.getInstance().get(request, callback);
    }

    public void saveSelected(Context context, JSONObject template) {
        // apply() writes in the background, but a later loadSelected in this process already sees
        // the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, template.toJSONString()).apply();
    }

    /** The template chosen last, or null. */
    public JSONObject loadSelected(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        // Any template saved before is returned as parsed from its stored JSON text.
        return json == null ? null : JSONObject.parseObject(json);
    }
}
