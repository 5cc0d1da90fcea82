package app.common.json;

import com.google.gson.Gson;

/**
 * The app's one Gson instance.
 */
public class GsonProvider {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson get() {
        return GSON;
    }
}
