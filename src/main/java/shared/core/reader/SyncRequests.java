/*
 * Runs the reader's form posts and GET requests through the app's OkHttp client. call is the
 * single exit point: it returns the parsed JSON only when the HTTP status succeeded and the body's
 * "result" is 1, and null otherwise. EXECUTOR is the one background thread that the syncers queue
 * their work on, so these blocking calls never run on the main thread.
 */
package shared.core.reader;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.app.core.net.HttpClient;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** The reader's sync requests, one at a time off the main thread, through the app's HTTP client. */
public class SyncRequests {
    /**
     * One thread, so queued syncs run one after another in the order they were submitted.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** The answer's JSON when the platform answered "result" 1, else null. */
    public static JSONObject post(String url, Map<String, String> fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // A null value is sent as an empty field instead of being passed to the form builder.
            form.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        return call(new Request.Builder().url(url).post(form.build()).build());
    }

    public static JSONObject get(String url) {
        return call(new Request.Builder().url(url).build());
    }

    private static JSONObject call(Request request) {
        // try-with-resources closes the response, and its body, on every path.
        try (Response response = HttpClient.okHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            JSONObject json = new JSONObject(response.body().string());
            // For example, {"result":1,...} is returned whole, while {"result":0} or an answer
            // without "result" gives null.
            return json.optInt("result") == 1 ? json : null;
        } catch (Exception e) {
            return null;
        }
    }
}
