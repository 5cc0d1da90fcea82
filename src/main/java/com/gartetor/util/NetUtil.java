package com.gartetor.util;

import com.gartetor.loader.ProgressMultipartEntity;

import java.io.IOException;
import java.util.List;

import lib.app.core.net.HttpClient;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.NameValuePair;

/**
 * Blocking GET, form POST and upload through the app's one {@link HttpClient}. Each returns the
 * answer's text, or null when the server answers with an error status; a failed connection
 * throws.
 */
public class NetUtil {

    public static String get(String url) throws IOException {
        return execute(new Request.Builder().url(url).get().build());
    }

    public static String post(String url, List<NameValuePair> parameters) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (NameValuePair pair : parameters) {
            // A null value is sent as an empty field, so the name is still posted.
            form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
        }
        return execute(new Request.Builder().url(url).post(form.build()).build());
    }

    public static String upload(String url, ProgressMultipartEntity entity) throws IOException {
        return execute(new Request.Builder().url(url).post(entity).build());
    }

    private static String execute(Request request) throws IOException {
        // This blocks the calling thread. Don't call it on the main thread.
        Response response = HttpClient.okHttpClient().newCall(request).execute();
        try {
            ResponseBody body = response.body();
            // A non-2xx status or missing body gives null, not an exception. Callers must check
            // for null.
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            return body.string();
        } finally {
            // The body is already read fully. Closing frees the connection even when null is
            // returned.
            response.close();
        }
    }
}
