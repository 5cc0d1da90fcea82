package common.app.recorder.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.recordereditor.R;

import common.app.recorder.callback.RequestCallback;
import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;

/**
 * The class sync service on the notes server's log server (beside its "realtimediscuss"): the
 * slides shown in a class, and broadcasting a note item to the class. Answers are
 * {"statu": true, "data": {...}}; the data goes to onSuccess, else onError gets a message.
 */
public class SyncService {
    private static final String BASE = "http://notes.example/logserver/";
    private final Context context;

    public SyncService(Context context) {
        this.context = context;
    }

    /** One page (from 0) of the class's slides: data {"infos": [...]}. */
    public void loadPptList(String syncCode, int pageIndex, RequestCallback<JSONObject> callback) {
        HttpRequest request = new HttpRequest(BASE + "pptlist");
        request.addParameter("synccode", syncCode);
        request.addParameter("pageindex", pageIndex);
        // The page index starts at 0.
        HttpClient.getInstance().get(request, answer(callback));
    }

    /** Shows a note item (JSON) to everyone in the class. */
    public void broadcastItem(String syncCode, String itemJson, RequestCallback<JSONObject> callback) {
        HttpRequest request = new HttpRequest(BASE + "broadcast");
        request.addParameter("synccode", syncCode);
        request.addParameter("content", itemJson);
        HttpClient.getInstance().post(request, answer(callback));
    }

    private Callback.CommonCallback<String> answer(final RequestCallback<JSONObject> callback) {
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject root;
                try {
                    // A body that is not JSON is treated like a failed answer, not thrown.
                    root = JSON.parseObject(result);
                } catch (RuntimeException e) {
                    root = null;
                }
                // A missing "statu" reads as false, so it is an error. A true answer without
                // "data" passes null to onSuccess.
                if (root != null && root.getBooleanValue("statu")) {
                    callback.onSuccess(root.getJSONObject("data"));
                } else {
                    String msg = root != null ? root.getString("msg") : null;
                    // The server's own message is shown when it gives one, otherwise a generic
                    // failure text.
                    callback.onError(msg != null ? msg : context.getString(R.string.sync_request_failed));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors lose their cause; the user only sees the generic failure text.
                callback.onError(context.getString(R.string.sync_request_failed));
            }

            // A cancelled request calls neither onSuccess nor onError of the callback.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        };
    }
}
