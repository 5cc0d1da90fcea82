package com.gartetor.task;

import android.content.Context;

import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;

import java.util.concurrent.Callable;

import app.base.ThreadPools;
import core.common.task.AsyncCallback;

/**
 * Sends one request in the background and hands the platform's answer to the callback on the main
 * thread: statusCode 200 when it answered result 1, else 0; msg is its "msg" (or "errorMsg" on a
 * failure) and result its "data" read as the given class.
 */
public class ResultLoaderTask<T> {
    public interface ResultCallBack<T> {
        void onResult(int statusCode, T result, String msg, String rawJson);
    }

    public final Context context;
    public final String url;
    public final Class<T> type;
    public final ResultCallBack<T> callBack;

    /**
     * callBack must not be null, since the answer is always handed to it.
     */
    public ResultLoaderTask(Context context, String url, Class<T> type, ResultCallBack<T> callBack) {
        this.context = context;
        this.url = url;
        this.type = type;
        this.callBack = callBack;
    }

    public void execute() {
        ThreadPools.execute(new Callable<TData<String>>() {
            @Override
            public TData<String> call() {
                // Data is asked for as raw text, so it can be passed on unchanged as rawJson and
                // read into the type below.
                return DepDataLoader.load(url, null, null, String.class);
            }
        }, new AsyncCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(Object result) {
                // The pool hands the value back as Object. It is the TData made by call() above.
                TData<String> answer = (TData<String>) result;
                boolean ok = answer.getResult() == 1;
                T data = null;
                if (ok && answer.getData() != null) {
                    // For String the text is passed as it is. Any other class is read from it with
                    // the shared Gson.
                    data = type == String.class ? (T) answer.getData() : DepDataLoader.GSON.fromJson(answer.getData(), type);
                }
                // The status is only ever 200 or 0, not an HTTP code. result is null on a failure
                // or when there is no data.
                callBack.onResult(ok ? 200 : 0, data, ok ? answer.getMsg() : answer.getErrorMsg(), answer.getData());
            }
        });
    }
}
