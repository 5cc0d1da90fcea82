package d.g.t.w1;

import app.common.json.GsonProvider;

/**
 * Copies of objects made through their JSON, so the copy shares nothing with the original.
 */
public class JsonUtils {
    @SuppressWarnings("unchecked")
    public static <T> T copy(T object) {
        if (object == null) {
            return null;
        }
        // A round trip through Gson with the runtime class; fields that Gson skips come back at
        // their defaults.
        return (T) GsonProvider.getGson().fromJson(GsonProvider.getGson().toJson(object), object.getClass());
    }

    public static <T> T deepCopy(T object) {
        return copy(object);
    }
}
