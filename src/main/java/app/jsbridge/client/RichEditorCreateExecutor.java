/*
 * Opens a native editor from a web page request and reacts to the editor's result. execute reads a
 * JSON request. When a from key is present, a value of 1 opens the active editor for a student and
 * a value of 2 opens it for editing. Without from, it opens a rich text editor page that wraps a
 * web editor URL built from a fixed tool configuration and the page's params. onActivityResult
 * then reloads the web view when the rich editor returns, or finishes the host activity after a
 * successful active edit.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import lib.app.core.ui.ActivityLauncher;

import app.core.main.editor.RichEditorPage;
import app.core.main.editor.ActiveEditorPage;

import app.jsbridge.ClientAction;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 富文本编辑
 */
@NBSInstrumented
@ClientAction(name = "CLIENT_RICHEIDTOR_CREATE")
public class RichEditorCreateExecutor extends BaseJsHandler {
    /**
     * An arithmetic right shift by 17 leaves a hash-derived value between -16384 and 16383.
     */
    public static final int REQUEST_RICH_EDITOR = "RichEidtorCreateJsProtocalExecutor".hashCode() >> 17;
    /**
     * onActivityResult takes no action for this request code, unlike the other two codes.
     */
    public static final int REQUEST_STUDENT_EDIT = 34049;

    public static final int REQUEST_ACTIVE_EDIT = (REQUEST_STUDENT_EDIT + 1);

    public RichEditorCreateExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload happens whatever the result code is, so the page refreshes even after the
        // editor is cancelled.
        if (requestCode == REQUEST_RICH_EDITOR) {
            webClient.getWebView().reload();
        } else if (requestCode == REQUEST_ACTIVE_EDIT && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    @Override
    public void execute(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(data);
            // A from key selects the active editor; from values other than 1 or 2 open nothing.
            if (json.has("from")) {
                int from = json.optInt("from");
                if (from == 1) {
                    String stuId = json.optString("stuId");
                    String activeId = json.optString("activeId");
                    int mode = json.optInt("mode");
                    int groupActive = json.optInt("groupActive");
                    Bundle pageParam = new Bundle();
                    // Student mode passes stuId, mode, groupActive and activeId (stored under
                    // aid); missing keys become empty strings or 0.
                    pageParam.putInt("from", 1);
                    pageParam.putString("stuId", stuId);
                    pageParam.putInt("mode", mode);
                    pageParam.putInt("groupActive", groupActive);
                    pageParam.putString("aid", activeId);
                    ActivityLauncher.startForResult(fragment, ActiveEditorPage.class, pageParam, REQUEST_STUDENT_EDIT, false);
                } else if (from == 2) {
                    String activeId = json.optString("activeId");
                    int mode = json.optInt("mode");
                    int editType = json.optInt("editType");
                    Bundle pageParam = new Bundle();
                    pageParam.putInt("mode", mode);
                    pageParam.putInt("editType", editType);
                    pageParam.putString("aid", activeId);
                    // from is sent as 0 to the editor, although the request carried 2.
                    pageParam.putInt("from", 0);
                    ActivityLauncher.startForResult(fragment, ActiveEditorPage.class, pageParam, REQUEST_ACTIVE_EDIT, false);
                }
            } else {
                WebViewerParams params = new WebViewerParams();
                JSONObject conf = new JSONObject();
                // conf names the tools offered in the editor; it goes into the URL encoded and
                // into the bundle raw.
                conf.put("nojob", true);
                JSONArray tools = new JSONArray();
                tools.put("image");
                tools.put("camera");
                tools.put("audio");
                tools.put("video");
                tools.put("cloud");
                tools.put("file");
                tools.put("mySpace");
                tools.put("work");
                tools.put("qa");
                tools.put("note");
                tools.put("bbs");
                tools.put("chapter");
                conf.put("tools", tools);
                String confStr = NBSJSONObjectInstrumentation.toString(conf);
                String confRaw;
                if (!TextUtils.isEmpty(confStr)) {
                    confRaw = confStr;
                    // Encoding lets the JSON braces and quotes survive as a query value; confRaw
                    // keeps the unencoded text for the page bundle.
                    confStr = URLEncoder.encode(confStr, "utf-8");
                } else {
                    confRaw = "";
                }
                String base = json.optString("params", "");
                if (!TextUtils.isEmpty(base)) {
                    base = URLEncoder.encode(base, "utf-8");
                } else {
                    base = "";
                }
                String url = "http://editor.example/editor-inner.html?conf=%s&params=%s&t=%s";
                // The t parameter is the current time in milliseconds, so each opened URL differs
                // from the one before.
                url = String.format(url, confStr, base, System.currentTimeMillis() + "");
                params.setUrl(url);
                params.setTitle(json.optString("title"));
                if (TextUtils.isEmpty(params.getTitle())) {
                    // A default title is used when the page sends none or an empty one.
                    params.setTitle("新建章节");
                }
                params.setUseClientTool(1);
                Bundle pageParam = new Bundle();
                pageParam.putParcelable("webViewerParams", params);
                pageParam.putString("params", json.optString("params", ""));
                pageParam.putString("conf", confRaw);
                ActivityLauncher.startForResult(fragment, RichEditorPage.class, pageParam, REQUEST_RICH_EDITOR, false);
            }
        } catch (Exception e) {
            // Any JSON or encoding failure stops here, and nothing is opened.
            e.printStackTrace();
        }
    }
}
