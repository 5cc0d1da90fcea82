package com.gartetor.common;

import com.google.gson.Gson;

import app.common.json.GsonProvider;

/**
 * Turns objects into JSON with the app's Gson.
 */
public class JsonUtil {
    /**
     * The instance holds no state, since every method is static.
     */
    private static final JsonUtil INSTANCE = new JsonUtil();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Uses the same app Gson as fromJson, so writing and reading follow the same settings.
     */
    public static String toJson(Object object) {
        Gson gson = GsonProvider.getGson();
        return gson.toJson(object);
    }

    /** Reads json as type with the app's Gson (null for null or empty text). */
    public static <T> T fromJson(String json, Class<T> type) {
        // Empty text returns null rather than reaching Gson.
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GsonProvider.getGson().fromJson(json, type);
    }

    /** As fromJson, for a generic type (a list of records). */
    public static <T> T fromJson(String json, java.lang.reflect.Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GsonProvider.getGson().fromJson(json, type);
    }
}
