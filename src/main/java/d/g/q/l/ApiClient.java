package d.g.q.l;

import android.arch.lifecycle.LiveData;

import d.g.q.l.w.ResponseBodyParser;

import lib.app.core.net.HttpClient;
import lib.common.arch.result.ApiResult;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes the app's Retrofit services whose methods answer LiveData&lt;ApiResult&lt;T&gt;&gt;, on the
 * app's one HTTP client. A call starts when its LiveData gets its first active observer and
 * answers loading, then success with the answer (read by the response parser set on this client,
 * else from JSON) or error. The base URL stays set on the shared instance until set again. The
 * static get, post and upload are blocking requests that answer the response's text.
 */
public class ApiClient {
    /**
     * The shared client keeps its base URL between services, while create clears its interceptors,
     * timeout and parser.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    public ResponseBodyParser<?> responseParser;
    public String baseUrl;
    public long timeoutMillis;

    /** Interceptors this client's requests go through after the app's own, such as a service's headers. */
    public final List<Interceptor> interceptors = new ArrayList<>();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** A client of its own, not the shared one, for a service with its own parser, base URL and interceptors. */
    public static ApiClient newBuilder() {
        return new ApiClient();
    }

    public static ApiClient create() {
        return newBuilder();
    }

    /** A client of its own on baseUrl. */
    public static ApiClient forUrl(String baseUrl) {
        return newBuilder().setBaseUrl(baseUrl);
    }

    /** A client of its own on baseUrl; its answers can always be read as text (String), so stringBody asks nothing more. */
    public static ApiClient forUrl(String baseUrl, boolean stringBody) {
        // stringBody is ignored; the client is the same as forUrl(baseUrl).
        return forUrl(baseUrl);
    }

    public ApiClient baseUrl(String baseUrl) {
        return setBaseUrl(baseUrl);
    }

    public ApiClient withBaseUrl(String baseUrl) {
        return setBaseUrl(baseUrl);
    }

    public <T> T creator(Class<T> service) {
        return create(service);
    }

    public <T> T createService(Class<T> service) {
        return create(service);
    }

    public ApiClient addInterceptors(Interceptor[] interceptors) {
        for (Interceptor interceptor : interceptors) {
            boolean present = false;
            for (Interceptor added : this.interceptors) {
                // Interceptors are matched by class, so a second one of a class already added is
                // dropped even if it is configured differently. A null array throws.
                present |= added.getClass() == interceptor.getClass();
            }
            if (!present) {
                this.interceptors.add(interceptor);
            }
        }
        return this;
    }

    public ApiClient interceptors(Interceptor... interceptors) {
        return addInterceptors(interceptors);
    }

    public ApiClient setParser(ResponseBodyParser<?> responseParser) {
        return setResponseParser(responseParser);
    }

    /** A client of its own with this one's base URL and the parser; the shared one keeps its parser. */
    public ApiClient request(ResponseBodyParser<?> responseParser) {
        // Only the base URL is copied, not this client's interceptors or timeout.
        return newBuilder().setBaseUrl(baseUrl).setResponseParser(responseParser);
    }

    public ApiClient withParser(ResponseBodyParser<?> responseParser) {
        return request(responseParser);
    }

    public ApiClient setResponseParser(ResponseBodyParser<?> responseParser) {
        this.responseParser = responseParser;
        return this;
    }

    /** A whole call's time limit in milliseconds; 0 for none. */
    public ApiClient timeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public ApiClient setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /** A blocking GET answering the response's text; an error status answers null. */
    public static String get(String url) throws IOException {
        return execute(new Request.Builder().url(url).get().build());
    }

    /** A blocking form POST answering the response's text; an error status answers null. */
    public static String post(String url, Map<String, String> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field rather than left out.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return execute(new Request.Builder().url(url).post(form.build()).build());
    }

    /** A blocking multipart POST of the text fields and the files, each under its key. */
    public static String upload(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                // Each file must be non-null; every file is sent as application/octet-stream under
                // its own name.
                body.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        return execute(new Request.Builder().url(url).post(body.build()).build());
    }

    /**
     * These static requests use the app's client as it is, without any instance's interceptors or
     * timeout. A network failure throws, while an error status or missing body answers null.
     */
    private static String execute(Request request) throws IOException {
        okhttp3.Response response = HttpClient.okHttpClient().newCall(request).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            return body.string();
        } finally {
            // The response is closed on every path so its connection goes back to the pool.
            response.close();
        }
    }

    private okhttp3.OkHttpClient client() {
        // With nothing extra, the app's client is shared as it is. Otherwise newBuilder derives a
        // client that shares its pool and dispatcher and adds this client's interceptors after the
        // app's own.
        if (interceptors.isEmpty() && timeoutMillis <= 0) {
            return HttpClient.okHttpClient();
        }
        okhttp3.OkHttpClient.Builder builder = HttpClient.okHttpClient().newBuilder();
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        if (timeoutMillis > 0) {
            builder.callTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }

    /** The interceptors, timeout and parser set since the last service was made apply to this one only. */
    public <T> T create(Class<T> service) {
        // The settings are read before they are cleared, so this service keeps them and the next
        // one starts clean.
        okhttp3.OkHttpClient client = client();
        ResponseBodyParser<?> parser = responseParser;
        interceptors.clear();
        timeoutMillis = 0;
        responseParser = null;
        // Retrofit rejects a null base URL or one not ending in "/". The LiveData factory goes
        // first and declines other return types, which then fall to HttpCall's factory. Scalars
        // goes before Gson so String bodies are not read as JSON.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(new LiveDataCallAdapterFactory(parser))
                .addCallAdapterFactory(new http.HttpCall.AdapterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    /** Adapts calls to LiveData&lt;ApiResult&lt;T&gt;&gt;. */
    public static class LiveDataCallAdapterFactory extends CallAdapter.Factory {
        public final ResponseBodyParser<?> parser;

        public LiveDataCallAdapterFactory(ResponseBodyParser<?> parser) {
            this.parser = parser;
        }

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets the next factory try; a raw LiveData with no type argument is
            // declined.
            if (getRawType(returnType) != LiveData.class || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            Type resultType = getParameterUpperBound(0, (ParameterizedType) returnType);
            if (getRawType(resultType) != ApiResult.class) {
                return null;
            }
            // A raw ApiResult carries Object.
            Type dataType = resultType instanceof ParameterizedType
                    ? getParameterUpperBound(0, (ParameterizedType) resultType) : Object.class;
            // With a parser, Retrofit hands over the raw ResponseBody and the parser reads it for
            // every method of the service, whatever its declared data type.
            return new LiveDataCallAdapter(parser != null ? ResponseBody.class : dataType, parser);
        }
    }

    public static class LiveDataCallAdapter implements CallAdapter<Object, LiveData<ApiResult<Object>>> {
        public final Type responseType;
        public final ResponseBodyParser<?> parser;

        public LiveDataCallAdapter(Type responseType, ResponseBodyParser<?> parser) {
            this.responseType = responseType;
            this.parser = parser;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public LiveData<ApiResult<Object>> adapt(final Call<Object> call) {
            return new LiveData<ApiResult<Object>>() {
                final AtomicBoolean started = new AtomicBoolean();

                @Override
                protected void onActive() {
                    // Only the first activation starts the call. Later observers get the last
                    // value, and the call is never run again.
                    if (!started.compareAndSet(false, true)) {
                        return;
                    }
                    // onActive runs on the main thread, so loading is set at once. The answers are
                    // posted because they may come from another thread.
                    setValue(ApiResult.loading());
                    call.enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> c, Response<Object> response) {
                            if (!response.isSuccessful()) {
                                // Posted values are delivered on the main thread; only the last
                                // one posted before delivery is seen.
                                postValue(ApiResult.error(new HttpException(response)));
                                return;
                            }
                            try {
                                Object body = response.body();
                                // An empty body, such as on 204, is null here. Without a parser
                                // that is a success with null data; a parser receives null.
                                ApiResult<Object> result = ApiResult.success(parser != null ? parser.parse((ResponseBody) body) : body);
                                result.code = response.code();
                                postValue(result);
                            } catch (IOException | RuntimeException e) {
                                postValue(ApiResult.error(e));
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> c, Throwable t) {
                            postValue(ApiResult.error(t));
                        }
                    });
                }
            };
        }
    }
}
