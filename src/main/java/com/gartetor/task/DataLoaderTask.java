package com.gartetor.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;
import com.gartetor.util.NetUtil;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import app.common.json.GsonProvider;
import lib.core.loader.DataLoaderCallback;

/**
 * Loads a URL in the background (a form POST of the params given, else a GET) and tells the
 * callback on the main thread. A {@link DataLoaderCallback} gets the whole JSON answer read as the
 * type given (onFailure when there is none); a {@link ResultCallBack} gets the platform answer's
 * "data" read as the type, with statusCode 200 when the platform answered result 1, else 0.
 */
public class DataLoaderTask<T> extends AsyncTask<String, Void, T> {
    public interface ResultCallBack<T> {
        void onResult(int statusCode, T result, String rawJson);
    }

    public final Context context;
    public final String url;
    /** The form to post; null for a GET. */
    public final List<NameValuePair> params;
    public final Class<T> type;
    public final DataLoaderCallback callback;
    public final ResultCallBack<T> callBack;
    /** The "data" of the platform answer as JSON text, for a ResultCallBack. */
    public String rawJson;

    public DataLoaderTask(Context context, String url, List<? extends NameValuePair> params, Class<T> type,
                          DataLoaderCallback callback) {
        this.context = context;
        this.url = url;
        // The list is copied, so changes the caller makes later do not alter the form.
        this.params = params == null ? null : new ArrayList<NameValuePair>(params);
        this.type = type;
        this.callback = callback;
        this.callBack = null;
    }

    public DataLoaderTask(Context context, String url, Class<T> type, ResultCallBack<T> callBack) {
        this.context = context;
        this.url = url;
        this.params = null;
        this.type = type;
        this.callback = null;
        this.callBack = callBack;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T doInBackground(String... args) {
        if (callBack != null) {
            // This path always loads by GET through DepDataLoader with the url only; params are
            // never set here.
            TData<String> answer = DepDataLoader.load(url, null, null, String.class);
            // rawJson is kept even when the answer failed, and it reaches the callback either way.
            rawJson = answer.getData();
            if (answer.getResult() != 1 || rawJson == null) {
                return null;
            }
            // For String the data text is returned as it is, unparsed.
            return type == String.class ? (T) rawJson : DepDataLoader.GSON.fromJson(rawJson, type);
        }
        try {
            String answer = params == null ? NetUtil.get(url) : NetUtil.post(url, params);
            // Any network or parse exception ends as null, and so as onFailure.
            return answer == null ? null : GsonProvider.getGson().fromJson(answer, type);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        if (callBack != null) {
            // The status comes only from whether a result was read, so a successful answer with
            // null data also reports 0.
            callBack.onResult(result != null ? 200 : 0, result, rawJson);
            return;
        }
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(result);
        }
    }
}
