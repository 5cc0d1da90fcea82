/*
 * Shares one Gson through both get and getGson, while getParser makes a new JsonParser on each
 * call.
 */
package app.common.json;

import com.google.gson.Gson;

/**
 * The app's one Gson.
 */
public class GsonProvider {
    private static final Gson GSON = new Gson();

    public static Gson get() {
        return GSON;
    }

    public static common.json.parser.JsonParser getParser() {
        return new common.json.parser.JsonParser();
    }

    public static Gson getGson() {
        return GSON;
    }
}
