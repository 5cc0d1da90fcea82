package com.gartetor.common;

import com.google.gson.Gson;

import app.common.json.GsonProvider;

/**
 * Turns objects into JSON and back with the app's Gson.
 */
public class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        Gson gson = GsonProvider.getGson();
        return gson.toJson(object);
    }

    /** The object that JSON text holds, or null for empty or unreadable text. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GsonProvider.getGson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
