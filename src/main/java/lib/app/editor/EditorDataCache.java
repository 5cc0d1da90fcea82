package lib.app.editor;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts a screen hands to the editor page it opens (such as the JSON of the notices replied to),
 * taken by the page once.
 */
public class EditorDataCache {
    /**
     * One store for the whole process. put and take are synchronized, so any thread may use it.
     */
    private static final EditorDataCache INSTANCE = new EditorDataCache();
    private final Map<String, String> values = new HashMap<>();

    public static EditorDataCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, String value) {
        // A second put under the same key replaces the first text.
        values.put(key, value);
    }

    /** The text kept under key, which is then let go; null if none. */
    public synchronized String take(String key) {
        // Removed, so a second take of the same key gives null.
        return values.remove(key);
    }
}
