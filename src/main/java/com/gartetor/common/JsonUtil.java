package com.gartetor.common;

import com.google.gson.Gson;

import app.common.json.GsonProvider;

/**
 * Turns objects into JSON with the app's Gson.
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
}
