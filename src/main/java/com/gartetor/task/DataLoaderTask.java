package com.gartetor.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetor.util.NetUtil;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import app.common.json.GsonProvider;
import lib.core.loader.DataLoaderCallback;

/**
 * Posts a form to a URL in the background and reads the JSON answer as the type given, then tells
 * the callback on the main thread.
 */
public class DataLoaderTask<T> extends AsyncTask<String, Void, T> {
    public final Context context;
    public final String url;
    public final List<NameValuePair> params;
    public final Class<T> type;
    public final DataLoaderCallback callback;

    public DataLoaderTask(Context context, String url, List<? extends NameValuePair> params, Class<T> type,
                          DataLoaderCallback callback) {
        this.context = context;
        this.url = url;
        this.params = new ArrayList<NameValuePair>(params);
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected T doInBackground(String... args) {
        try {
            String answer = NetUtil.post(url, params);
            return answer == null ? null : GsonProvider.getGson().fromJson(answer, type);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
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
