package com.gartetor.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetor.loader.DepDataLoader;
import com.gartetor.util.NetUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the params to a URL in the background and reads the platform answer's "data" (a list, or
 * an object holding "list") as items of the type given; the callback gets them on the main thread,
 * an empty list when the request or the answer failed.
 */
public class ListLoadTask<T> extends AsyncTask<String, Void, List<T>> {
    public interface Callback<T> {
        void onLoaded(List<T> list);
    }

    public final Context context;
    public final String url;
    public final List<NameValuePair> params;
    public final Class<T> type;
    public final Callback<T> callback;

    public ListLoadTask(Context context, String url, List<? extends NameValuePair> params, Class<T> type,
                        Callback<T> callback) {
        this.context = context;
        this.url = url;
        // The list is copied, so later changes to the caller's list don't change what is posted. A
        // null list throws here.
        this.params = new ArrayList<NameValuePair>(params);
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected List<T> doInBackground(String... args) {
        List<T> items = new ArrayList<>();
        try {
            // Any failure here lands in the catch below and still reaches the callback as a list.
            // That covers a failed connection, an answer that is not a JSON object, or an item
            // Gson can't read.
            JsonObject answer = new JsonParser().parse(NetUtil.post(url, params)).getAsJsonObject();
            // Only result 1 counts. A missing result or missing data gives the empty list.
            if (!answer.has("result") || answer.get("result").getAsInt() != 1 || !answer.has("data")) {
                return items;
            }
            JsonElement data = answer.get("data");
            // Data may be the array itself or an object holding it in "list". Any other shape
            // gives the empty list.
            if (data.isJsonObject() && data.getAsJsonObject().has("list")) {
                data = data.getAsJsonObject().get("list");
            }
            if (data.isJsonArray()) {
                for (JsonElement item : data.getAsJsonArray()) {
                    items.add(DepDataLoader.GSON.fromJson(item, type));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    protected void onPostExecute(List<T> items) {
        // The callback may be null, and then the result is dropped.
        if (callback != null) {
            callback.onLoaded(items);
        }
    }
}
