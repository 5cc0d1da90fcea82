/*
 * Wraps one HTTP round trip in a support-library loader and exposes the same work as static
 * methods that run on the calling thread. load, loadMsg and loadList all go through requestJson,
 * then pick fields out with string and convert values with read. Each differs only in where it
 * looks for the payload: "data", "msg", or a list. Every failure is caught and folded into result
 * 0, so callers get a result object rather than an exception. The loader keeps its last delivered
 * result so a restart can replay it.
 */
package com.gartetor.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.gartetor.to.TData;
import com.gartetor.to.TDataList;
import com.gartetor.to.TList;
import com.gartetor.to.TMsg;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import lib.app.core.net.HttpClient;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Loads one request in the background into a {@link TData}: args "url" is the address, a
 * "fieldsMap" (Map of form fields) makes it a POST, and a "filesMap" (Map of field name to File)
 * makes that POST multipart with the files. The answer's "data" is read as the given class; for
 * String the data's JSON text (or the string itself) is kept. A failed request gives result 0 with
 * the error's message in errorMsg.
 */
public class DepDataLoader<T> extends AsyncTaskLoader<TData<T>> {
    /**
     * One Gson instance is shared by every call; Gson is safe to use from several threads.
     */
    public static final Gson GSON = new Gson();

    public final Bundle args;
    public final Class<T> type;
    /**
     * This is the last delivered result, which onStartLoading replays instead of sending the
     * request again.
     */
    public TData<T> data;

    public DepDataLoader(Context context, Bundle args, Class<T> type) {
        super(context);
        this.args = args;
        this.type = type;
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        } else {
            forceLoad();
        }
    }

    @Override
    public TData<T> loadInBackground() {
        return load(args.getString("url"), (Map<?, ?>) args.getSerializable("fieldsMap"),
                (Map<?, ?>) args.getSerializable("filesMap"), type);
    }

    @Override
    public void deliverResult(TData<T> result) {
        data = result;
        super.deliverResult(result);
    }

    /** Sends the request on the calling thread and reads the answer's "data" as type. */
    public static <T> TData<T> load(String url, Map<?, ?> fields, Map<?, ?> files, Class<T> type) {
        TData<T> result = new TData<>();
        try {
            JsonObject json = requestJson(url, fields, files);
            // A missing "result" counts as 0, that is, failure. A non-numeric one throws, and the
            // catch below turns that into 0 as well.
            result.setResult(json.has("result") ? json.get("result").getAsInt() : 0);
            result.setMsg(string(json, "msg"));
            result.setErrorMsg(string(json, "errorMsg"));
            JsonElement data = json.get("data");
            // A JSON null or absent "data" leaves the result's data null.
            if (data != null && !data.isJsonNull()) {
                result.setData(read(data, type));
            }
        } catch (IOException | RuntimeException e) {
            result.setResult(0);
            result.setErrorMsg(e.getMessage());
        }
        return result;
    }

    /** Like {@link #load}, for an answer whose object comes in "msg". */
    public static <T> TMsg<T> loadMsg(String url, Map<?, ?> fields, Class<T> type) {
        TMsg<T> result = new TMsg<>();
        try {
            JsonObject json = requestJson(url, fields, null);
            result.setResult(json.has("result") ? json.get("result").getAsInt() : 0);
            result.setErrorMsg(string(json, "errorMsg"));
            JsonElement msg = json.get("msg");
            // Only an object in "msg" is read as type. A plain "msg" text becomes errorMsg when
            // the answer has no errorMsg: {"result":0,"msg":"bad"} gives errorMsg "bad" and no msg
            // object.
            if (msg != null && msg.isJsonObject()) {
                result.setMsg(read(msg, type));
            } else if (result.getErrorMsg() == null && msg != null && !msg.isJsonNull()) {
                result.setErrorMsg(msg.getAsString());
            }
        } catch (IOException | RuntimeException e) {
            result.setResult(0);
            result.setErrorMsg(e.getMessage());
        }
        return result;
    }

    /** Like {@link #load}, for an answer whose "data" holds a "list" (or is the list itself). */
    public static <T> TDataList<T> loadList(String url, Map<?, ?> fields, Class<T> type) {
        // The empty list is set up before the request, so on failure or an unrecognised "data"
        // shape callers still get an empty list, not null.
        TDataList<T> result = new TDataList<>();
        result.setData(new TList<T>());
        result.getData().setList(new ArrayList<T>());
        try {
            JsonObject json = requestJson(url, fields, null);
            result.setResult(json.has("result") ? json.get("result").getAsInt() : 0);
            result.setMsg(string(json, "msg"));
            result.setErrorMsg(string(json, "errorMsg"));
            JsonElement data = json.get("data");
            JsonArray array = null;
            // Accepts both {"data":[...]} and {"data":{"list":[...]}}; any other shape leaves the
            // list empty.
            if (data != null && data.isJsonArray()) {
                array = data.getAsJsonArray();
            } else if (data != null && data.isJsonObject() && data.getAsJsonObject().has("list")) {
                array = data.getAsJsonObject().getAsJsonArray("list");
            }
            if (array != null) {
                // Items are added one by one, so if one fails to read, those before it stay in the
                // list while the result becomes 0.
                for (JsonElement item : array) {
                    result.getData().getList().add(read(item, type));
                }
            }
        } catch (IOException | RuntimeException e) {
            result.setResult(0);
            result.setErrorMsg(e.getMessage());
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(JsonElement element, Class<T> type) {
        // For String, a primitive yields its bare text ("abc" rather than "\"abc\""), and an
        // object or array yields its JSON text, such as {"a":1}.
        if (type == String.class) {
            return (T) (element.isJsonPrimitive() ? element.getAsString() : element.toString());
        }
        return GSON.fromJson(element, type);
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // Gives null for an absent key, JSON null, an object or an array; a number becomes its
        // text, so 5 becomes "5".
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    /** The answer to url (a GET, or a POST of the fields and files) as a JSON object. */
    public static JsonObject requestJson(String url, Map<?, ?> fields, Map<?, ?> files) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        // A non-empty files map takes precedence and sends fields as plain parts alongside the
        // files. An empty files map falls through to a form POST, or to a GET when fields is null.
        if (files != null && !files.isEmpty()) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (fields != null) {
                for (Map.Entry<?, ?> field : fields.entrySet()) {
                    body.addFormDataPart(String.valueOf(field.getKey()), String.valueOf(field.getValue()));
                }
            }
            for (Map.Entry<?, ?> file : files.entrySet()) {
                // Every value in files must be a File, or the cast throws.
                File f = (File) file.getValue();
                body.addFormDataPart(String.valueOf(file.getKey()), f.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), f));
            }
            request.post(body.build());
        } else if (fields != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<?, ?> field : fields.entrySet()) {
                form.add(String.valueOf(field.getKey()), String.valueOf(field.getValue()));
            }
            request.post(form.build());
        }
        // try-with-resources closes the response; the body is read fully before that happens.
        try (Response response = HttpClient.okHttpClient().newCall(request.build()).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            JsonElement json;
            try {
                json = new JsonParser().parse(text);
            } catch (RuntimeException e) {
                // Text that fails to parse and a non-object answer (an array or a bare string)
                // both become an IOException naming the HTTP code, such as "HTTP 500". The status
                // itself is not checked, so a 404 whose body is a JSON object is still returned.
                throw new IOException("HTTP " + response.code());
            }
            if (!json.isJsonObject()) {
                throw new IOException("HTTP " + response.code());
            }
            return json.getAsJsonObject();
        }
    }
}
