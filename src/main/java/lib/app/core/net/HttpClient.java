package lib.app.core.net;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.TimeUnit;

/**
 * The app's one HTTP client: every request the app makes goes through {@link #okHttpClient()},
 * directly or through the Retrofit services made by {@link #create(String, boolean)}.
 * <p>
 * The host setting, system property {@value #HOST_SETTING} (for example
 * {@code http://127.0.0.1:8765}), sends every request to that server instead of the host it names,
 * keeping path and query and passing the named host in the {@value #ORIGINAL_HOST_HEADER} header.
 * Unset, each request goes to the host it names.
 */
public class HttpClient {
    /**
     * A JVM system property, so it applies to the whole process.
     */
    public static final String HOST_SETTING = "study.backend";
    public static final String ORIGINAL_HOST_HEADER = "X-Study-Host";

    private static OkHttpClient client;
    private static lib.app.core.net.request.RequestSender sender;

    /** Applies the host setting to one request. */
    public static final Interceptor HOST_SETTING_INTERCEPTOR = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            // Read on every request, so a change takes effect on the next request without
            // rebuilding the client.
            String backend = System.getProperty(HOST_SETTING);
            // An empty or unparseable setting sends the request unchanged.
            HttpUrl target = backend == null || backend.isEmpty() ? null : HttpUrl.parse(backend);
            if (target == null) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
            // The header carries the host name only, without its port.
            return chain.proceed(request.newBuilder().url(url)
                    .header(ORIGINAL_HOST_HEADER, request.url().host()).build());
        }
    };

    /** The client as a host app's screen starts it (see {@link #init}). */
    public static final HttpClient instance = new HttpClient();

    /** Makes the shared client ready before a screen's first request. */
    public void init(android.content.Context context) {
        // context is not used; this only builds the shared client early.
        okHttpClient();
    }

    /**
     * Synchronized so that concurrent first calls still build only one client, which every caller
     * shares.
     */
    public static synchronized OkHttpClient okHttpClient() {
        if (client == null) {
            // An application interceptor sees each call once, before OkHttp follows redirects, so
            // redirect targets are not rewritten.
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(HOST_SETTING_INTERCEPTOR)
                    .build();
        }
        return client;
    }

    /** Sends {@code lib.app.core.net.request.HttpRequest}s on {@link #okHttpClient()}. */
    public static synchronized lib.app.core.net.request.RequestSender getInstance() {
        if (sender == null) {
            sender = new lib.app.core.net.request.RequestSender();
        }
        return sender;
    }

    /**
     * A Retrofit for baseUrl; with stringBody the raw answer text can be asked for as String,
     * other answer types are read from JSON.
     */
    public static Retrofit create(String baseUrl, boolean stringBody) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient());
        // Scalars must come before Gson: Retrofit takes the first factory that accepts a type, and
        // Gson accepts any type, String included.
        if (stringBody) {
            builder.addConverterFactory(ScalarsConverterFactory.create());
        }
        return builder.addConverterFactory(GsonConverterFactory.create()).build();
    }

    /** A builder of one Retrofit service on this client, with its own interceptors and converter. */
    public static ServiceBuilder builder() {
        return new ServiceBuilder();
    }

    /** The same as {@link #builder()}. */
    public static ServiceBuilder simpleBuilder() {
        return new ServiceBuilder();
    }

    /** The same as {@link #builder()}. */
    public static ServiceBuilder plainBuilder() {
        return new ServiceBuilder();
    }
}
