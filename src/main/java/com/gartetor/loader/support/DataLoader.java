package com.gartetor.loader.support;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.gartetor.loader.Result;

import lib.app.core.net.HttpClient;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

/**
 * Loads one request in the background: args "apiUrl" is the address, and a "fieldsMap"
 * (Map of form fields) makes it a form POST instead of a GET. The answer text is the result's raw
 * data; the listener parses it on the loader's thread. A failed request gives status 0 with the
 * error's message.
 */
public class DataLoader extends AsyncTaskLoader<Result> {
    public final Bundle args;
    public OnCompleteListener onCompleteListener;
    public Result result;

    public interface OnCompleteListener {
        void onCompleteInBackground(Context context, int id, Result result);
    }

    public DataLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    @Override
    protected void onStartLoading() {
        // A result delivered before is handed out again on restart instead of repeating the
        // request.
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public Result loadInBackground() {
        // The request and the listener both run on the background thread. The listener sees loaded
        // before delivery and can parse it in place.
        Result loaded = request(args);
        if (onCompleteListener != null) {
            onCompleteListener.onCompleteInBackground(getContext(), getId(), loaded);
        }
        return loaded;
    }

    /** Sends the request that args describe, on the calling thread, and returns its answer. */
    public static Result request(Bundle args) {
        Result loaded = new Result();
        try {
            Request.Builder request = new Request.Builder().url(args.getString("apiUrl"));
            // Only a Map makes a POST. Any other value, or none, sends a GET.
            Object fields = args.getSerializable("fieldsMap");
            if (fields instanceof Map) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<?, ?> field : ((Map<?, ?>) fields).entrySet()) {
                    // String.valueOf turns a null key or value into the text "null".
                    form.add(String.valueOf(field.getKey()), String.valueOf(field.getValue()));
                }
                request.post(form.build());
            }
            try (Response response = HttpClient.okHttpClient().newCall(request.build()).execute()) {
                // The raw text is kept even for an error status.
                loaded.setRawData(response.body() == null ? null : response.body().string());
                // This status reflects HTTP success (2xx) only. A DataParser method later replaces
                // it with the answer's "result".
                loaded.setStatus(response.isSuccessful() ? 1 : 0);
                if (!response.isSuccessful()) {
                    // For example, "HTTP 404". The message is set only on failure.
                    loaded.setMessage("HTTP " + response.code());
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            loaded.setStatus(0);
            // The exception's message may be null.
            loaded.setMessage(e.getMessage());
        }
        return loaded;
    }

    @Override
    public void deliverResult(Result data) {
        result = data;
        super.deliverResult(data);
    }
}
