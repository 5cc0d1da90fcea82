/*
 * Turns JSON text into objects through one Gson instance, made once with the class and shared by
 * both overloads.
 */
package common.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to objects with one shared Gson.
 */
public class JsonHelper {
    private static final Gson GSON = new Gson();

    /**
     * The Type form serves generic targets such as lists, which a Class cannot express.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
