/*
 * Each public call builds a URL from the signed-in account, and request runs it on OkHttp's
 * background threads, parses the body with Gson into the given ResponseResult type and passes it,
 * or an empty ResponseResult, to deliver, which posts it to the main thread. The notice-detail
 * handlers save to MessageSettingPrefs only when the server answers result 1, then call the
 * callback either way; the WeChat handlers pass the answer straight through. The account is read
 * when the call is made, so its uid or puid is fixed for that request.
 */
package d.g.t.q0.k;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.elnoren.mobile.main.branch.model.WXNoticeResult;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import lib.app.core.net.HttpClient;
import lib.core.mobile.ApiUrlProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads and changes the account's message settings on the server: whether notifications show the
 * message's content ("data": 1 or 0, kept in {@link MessageSettingPrefs} once the server has it)
 * and whether the WeChat official account also reminds the user. Answers come back on the main
 * thread; a failed request or an unreadable answer comes back as result 0 with no message.
 */
public class NoticeSettingPresenter {
    /**
     * The notice-detail answer carries an Integer in data, which loadNoticeDetail casts; the
     * WeChat answers carry a WXNoticeResult.
     */
    private static final Type DETAIL_TYPE = new TypeToken<ResponseResult<Integer>>() {
    }.getType();
    private static final Type WX_TYPE = new TypeToken<ResponseResult<WXNoticeResult>>() {
    }.getType();

    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread OkHttp
     * answers on.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface NoticeSettingCallback {
        void onResult(ResponseResult response);
    }

    /**
     * Runs on the main thread with the parsed answer, letting each public call add its own step
     * before the callback.
     */
    private interface AnswerHandler {
        void onAnswer(ResponseResult response);
    }

    public void loadNoticeDetail(final Context context, final NoticeSettingCallback callback) {
        final String uid = currentAccount().getUid();
        request(ApiUrlProvider.getNoticeDetailUrl(uid), DETAIL_TYPE, new AnswerHandler() {
            @Override
            public void onAnswer(ResponseResult response) {
                // Saved only on result 1 with a value, so a failed or empty answer leaves the
                // stored setting as it was.
                if (response.getResult() == 1 && response.getData() != null) {
                    saveNoticeDetail(context, uid, (Integer) response.getData());
                }
                callback.onResult(response);
            }
        });
    }

    public void setNoticeDetail(final Context context, final int value, final NoticeSettingCallback callback) {
        final String uid = currentAccount().getUid();
        request(ApiUrlProvider.getSetNoticeDetailUrl(uid, value), DETAIL_TYPE, new AnswerHandler() {
            @Override
            public void onAnswer(ResponseResult response) {
                // On success the value that was sent is stored, since this answer's data is not
                // read.
                if (response.getResult() == 1) {
                    saveNoticeDetail(context, uid, value);
                }
                callback.onResult(response);
            }
        });
    }

    public void loadWxNotice(final NoticeSettingCallback callback) {
        request(ApiUrlProvider.getWxNoticeUrl(currentAccount().getPuid()), WX_TYPE, new AnswerHandler() {
            @Override
            public void onAnswer(ResponseResult response) {
                callback.onResult(response);
            }
        });
    }

    public void setWxNotice(int remindState, final NoticeSettingCallback callback) {
        request(ApiUrlProvider.getSetWxNoticeUrl(currentAccount().getPuid(), remindState), WX_TYPE, new AnswerHandler() {
            @Override
            public void onAnswer(ResponseResult response) {
                callback.onResult(response);
            }
        });
    }

    private Account currentAccount() {
        return AccountManager.getInstance().getAccount();
    }

    private static void saveNoticeDetail(Context context, String uid, int value) {
        // Updates the in-memory copy and the account's own key; for uid 42 the key is
        // notice_detail_42.
        MessageSettingPrefs.noticeDetail = value;
        MessageSettingPrefs.putInt(context, MessageSettingPrefs.noticeDetailKey + uid, value);
    }

    private void request(String url, final Type type, final AnswerHandler handler) {
        Request request = new Request.Builder().url(url).build();
        HttpClient.okHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure an empty ResponseResult still reaches the callback, so the
                // caller hears back either way.
                deliver(new ResponseResult(), handler);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseResult result = null;
                // Try-with-resources closes the body on every path; a non-2xx status or a missing
                // body leaves result null.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        result = new Gson().fromJson(body.string(), type);
                    }
                } catch (IOException | JsonParseException e) {
                    result = null;
                }
                // Gson can also return null, for instance for an empty body, so any null is
                // replaced with an empty ResponseResult here.
                deliver(result == null ? new ResponseResult() : result, handler);
            }
        });
    }

    private void deliver(final ResponseResult response, final AnswerHandler handler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onAnswer(response);
            }
        });
    }
}
