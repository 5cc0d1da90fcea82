/*
 * Hands out one shared Gson, made once when the class loads.
 */
package app.base.json;

import com.google.gson.Gson;

/**
 * The app's JSON parser.
 */
public class JsonParserProvider {
    private static final Gson GSON = new Gson();

    public static Gson get() {
        return GSON;
    }
}
