/*
 * Turns an HttpRequest into an OkHttp request on the shared client, queues it, and reports back
 * through the callback on the main thread. Results arrive as onSuccess, onError or onCancelled,
 * each followed by onFinished. A progress callback also gets onWaiting and, for a request with a
 * body, onStarted and onLoading. The returned Cancelable cancels the OkHttp call.
 */
package lib.app.core.net.request;

import android.os.Handler;
import android.os.Looper;

import com.selnevio.core.xutils.common.Callback;
import com.selnevio.core.xutils.http.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import lib.app.core.net.HttpClient;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Sends an {@link HttpRequest} on the app's one OkHttpClient and answers its callback on the main
 * thread with the answer text. A non-2xx answer is an error.
 */
public class RequestSender {
    /**
     * Every callback except onWaiting is posted through this handler, so those callbacks may touch
     * views.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public Callback.Cancelable get(HttpRequest request, Callback.CommonCallback<String> callback) {
        return request(HttpMethod.GET, request, callback);
    }

    public Callback.Cancelable post(HttpRequest request, Callback.CommonCallback<String> callback) {
        return request(HttpMethod.POST, request, callback);
    }

    public Callback.Cancelable request(HttpMethod method, HttpRequest request,
                                       final Callback.CommonCallback<String> callback) {
        // An unparsable url fails without any network call. The error is still posted rather than
        // called directly, so the callback never runs before request returns. The Cancelable
        // returned in this case does nothing.
        HttpUrl parsed = HttpUrl.parse(request.getUrl());
        if (parsed == null) {
            final Throwable error = new IllegalArgumentException("bad url: " + request.getUrl());
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error, false);
                    callback.onFinished();
                }
            });
            return new Callback.Cancelable() {
                @Override
                public void cancel() {
                }

                @Override
                public boolean isCancelled() {
                    return false;
                }
            };
        }
        HttpUrl.Builder url = parsed.newBuilder();
        // Query parameters go into the url for every method, ahead of any body parameters that a
        // bodiless method appends.
        for (Map.Entry<String, Object> e : request.getQueryParameters()) {
            url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        RequestBody body = null;
        // For a method without a body, parameters are appended to the query: GET /list with page=2
        // becomes /list?page=2. A null value is sent as the text "null".
        if (method.permitsBody()) {
            body = body(request, callback);
        } else {
            for (Map.Entry<String, Object> e : request.getParameters()) {
                url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // body is null exactly when the method permits none, as OkHttp requires for GET, and
        // non-null otherwise, as OkHttp requires for POST.
        Request okRequest = new Request.Builder().url(url.build()).method(method.name(), body).build();
        final Call call = HttpClient.okHttpClient().newCall(okRequest);
        // onWaiting is called directly on the calling thread, before the call is queued.
        if (callback instanceof Callback.ProgressCallback) {
            ((Callback.ProgressCallback<String>) callback).onWaiting();
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A call stopped through the returned Cancelable fails with an
                        // IOException, and it is reported as a cancellation instead of an error.
                        if (c.isCanceled()) {
                            callback.onCancelled(new Callback.CancelledException(e.getMessage()));
                        } else {
                            callback.onError(e, false);
                        }
                        callback.onFinished();
                    }
                });
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final int code = response.code();
                // The body is read and closed on OkHttp's thread, even for a failed status, so the
                // main thread never blocks and the text can go into the error. For example, a 404
                // with the body "missing" becomes IOException "HTTP 404: missing".
                final String text = response.body() == null ? "" : response.body().string();
                response.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(text);
                        } else {
                            callback.onError(new IOException("HTTP " + code + ": " + text), false);
                        }
                        callback.onFinished();
                    }
                });
            }
        });
        return new Callback.Cancelable() {
            @Override
            public void cancel() {
                // Cancelling makes OkHttp fail the call, which onFailure reports as onCancelled.
                call.cancel();
            }

            @Override
            public boolean isCancelled() {
                return call.isCanceled();
            }
        };
    }

    private RequestBody body(HttpRequest request, Callback.CommonCallback<String> callback) {
        RequestBody body;
        // Multipart is chosen when the request asks for it or any parameter is a File. A single
        // unnamed parameter becomes a JSON body, and anything else becomes a url-encoded form.
        if (request.isMultipart()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : request.getParameters()) {
                if (e.getValue() instanceof File) {
                    File file = (File) e.getValue();
                    // Each file is sent as a binary part under its parameter name, carrying the
                    // file's own name.
                    multipart.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    // Non-file values go as text parts, and a null value becomes "null".
                    multipart.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            body = multipart.build();
        } else if (request.getParameters().size() == 1 && request.getParameters().get(0).getKey() == null) {
            // A parameter without a name is the whole body, a JSON text.
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    String.valueOf(request.getParameters().get(0).getValue()));
        } else {
            // Every name must be non-null here. With no parameters the form is empty, which still
            // gives POST the body OkHttp needs.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : request.getParameters()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
            body = form.build();
        }
        // Only progress callbacks get the counting wrapper, so other requests send the body
        // unchanged.
        if (callback instanceof Callback.ProgressCallback) {
            return new ProgressBody(body, (Callback.ProgressCallback<String>) callback);
        }
        return body;
    }

    /** Reports the bytes written of a body to a progress callback, on the main thread. */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final Callback.ProgressCallback<String> callback;

        ProgressBody(RequestBody body, Callback.ProgressCallback<String> callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is -1 when the body's length is unknown, as OkHttp uses for that case.
            final long total = contentLength();
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStarted();
                }
            });
            // Counts bytes as they pass to the real sink, and each write posts the running total.
            // For example, writes of 8192 and then 1808 bytes of a 10000-byte body report 8192 and
            // then 10000.
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Copied so that each posted runnable reports the count at its own write and
                    // not a later one.
                    final long current = written;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoading(total, current, false);
                        }
                    });
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            // The buffer holds bytes until it is flushed. Without this flush, the end of the body
            // would not reach the real sink, or the count, before writeTo returns.
            buffered.flush();
        }
    }
}
