package lib.app.core.net;

import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The backend for tests: puts into {@link HttpClient} a client that never reaches a network. It
 * answers each request with the body set for the URL's path (404 when none) and runs queued calls
 * on the calling thread.
 */
public class FakeServer {
    public static final Map<String, String> answers = new ConcurrentHashMap<>();

    public static void install() throws Exception {
        answers.clear();
        setClient(new OkHttpClient.Builder()
                .dispatcher(new Dispatcher(MoreExecutors.newDirectExecutorService()))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String body = answers.get(request.url().encodedPath());
                        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                                .code(body == null ? 404 : 200).message("")
                                .body(ResponseBody.create(MediaType.parse("application/json"), body == null ? "" : body))
                                .build();
                    }
                })
                .build());
    }

    /** Gives HttpClient back its own client, for the tests that follow. */
    public static void uninstall() throws Exception {
        setClient(null);
    }

    private static void setClient(OkHttpClient client) throws Exception {
        Field field = HttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        field.set(null, client);
    }
}
