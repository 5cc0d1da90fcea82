package app.core.study.wifi.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.common.json.GsonProvider;
import common.app.crypto.DigestUtils;
import common.app.mobile.wifi.util.AppSecretProvider;
import lib.app.core.net.HttpClient;
import lib.core.mobile.ApiUrlProvider;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;
import java.util.TreeMap;

/**
 * The attendance service's client, its request signature and the reading of its answers.
 */
public class PunchService {
    private static PunchApi api;

    /** Receives the "data" of an answer, or null when the request failed or the answer says so. */
    public interface DataCallback<T> {
        void onData(T data);
    }

    /**
     * One API object for the process, built on first use.
     */
    public static synchronized PunchApi api() {
        if (api == null) {
            api = HttpClient.create(ApiUrlProvider.PUNCH_HOST, true).create(PunchApi.class);
        }
        return api;
    }

    /**
     * Adds "sign" and the signature "enc": the fields as "[key=value]" in key order, then the
     * app's secret, digested.
     */
    public static Map<String, String> sign(Map<String, String> fields) {
        // A TreeMap gives the key order the digest depends on. The caller's map is left as it was.
        Map<String, String> signed = new TreeMap<>(fields);
        // An old signature is dropped, so it is neither digested nor kept.
        signed.remove("enc");
        // "sign" is added before digesting, so it is part of the signed text.
        signed.put("sign", "officeApp");
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            // For example, {b=2, a=1} gives "[a=1][b=2][sign=officeApp]" followed by the secret. A
            // null value is written as "null".
            builder.append('[').append(entry.getKey()).append('=').append(entry.getValue()).append(']');
        }
        builder.append(AppSecretProvider.getSecret());
        signed.put("enc", DigestUtils.digest(builder.toString()));
        return signed;
    }

    /** The whole answer as the given class, null when it is not JSON of that form. */
    public static <T> T parse(String body, Class<T> type) {
        try {
            // Malformed JSON throws a RuntimeException, which comes back as null.
            return body == null ? null : GsonProvider.get().fromJson(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The answer's "data" as the given class when "success" is true, else null. */
    public static <T> T parseData(String body, Class<T> type) {
        try {
            JsonElement element = body == null ? null : new JsonParser().parse(body);
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            // A "success" that is not a boolean throws, and so also gives null.
            if (!object.has("success") || !object.get("success").getAsBoolean() || !object.has("data")) {
                return null;
            }
            // A "data" of JSON null gives null, the same as a failure.
            return GsonProvider.get().fromJson(object.get("data"), type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Sends a call and hands its answer's "data" to the callback on the main thread. */
    public static <T> void enqueue(Call<String> call, final Class<T> type, final DataCallback<T> callback) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // HTTP errors, failed calls and unsuccessful answers all reach the callback as
                // null.
                callback.onData(response.isSuccessful() ? parseData(response.body(), type) : null);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onData(null);
            }
        });
    }

    /** A statistics page, signed, with its "data" to the callback. */
    public static <T> void getStatistics(String kind, Map<String, String> query, Class<T> type, DataCallback<T> callback) {
        enqueue(api().getStatistics(kind, query), type, callback);
    }
}
