package lib.app.core.net;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.TimeUnit;

/**
 * The app's one HTTP client: every request the app makes goes through {@link #okHttpClient()},
 * directly or through the Retrofit services made by {@link #create(String, boolean)}.
 */
public class HttpClient {
    private static OkHttpClient client;

    public static synchronized OkHttpClient okHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * A Retrofit for baseUrl; with stringBody the raw answer text can be asked for as String,
     * other answer types are read from JSON.
     */
    public static Retrofit create(String baseUrl, boolean stringBody) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient());
        if (stringBody) {
            builder.addConverterFactory(ScalarsConverterFactory.create());
        }
        return builder.addConverterFactory(GsonConverterFactory.create()).build();
    }
}
