package com.gartetor.task;

import android.content.Context;

import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;

import java.util.concurrent.Callable;

import app.base.ThreadPools;
import core.common.task.AsyncCallback;

/**
 * Loads one platform answer in the background and hands its "data", read as the given class, to
 * the callback on the main thread: statusCode 200 when the platform answered result 1, else 0.
 */
public class DataLoaderTask<T> {
    public interface ResultCallBack<T> {
        void onResult(int statusCode, T result, String rawJson);
    }

    public final Context context;
    public final String url;
    public final Class<T> type;
    public final ResultCallBack<T> callBack;

    public DataLoaderTask(Context context, String url, Class<T> type, ResultCallBack<T> callBack) {
        this.context = context;
        this.url = url;
        this.type = type;
        this.callBack = callBack;
    }

    public void execute() {
        ThreadPools.execute(new Callable<TData<String>>() {
            @Override
            public TData<String> call() {
                return DepDataLoader.load(url, null, null, String.class);
            }
        }, new AsyncCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(Object result) {
                TData<String> answer = (TData<String>) result;
                boolean ok = answer.getResult() == 1 && answer.getData() != null;
                T data = ok ? (type == String.class ? (T) answer.getData()
                        : DepDataLoader.GSON.fromJson(answer.getData(), type)) : null;
                callBack.onResult(ok ? 200 : 0, data, answer.getData());
            }
        });
    }
}
