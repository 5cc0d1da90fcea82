package lib.app.mobile.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects too large or too live for an intent from one screen to the next: the sender puts
 * them under a key, the receiver gets and removes them.
 */
public class CacheHolder {
    private static final CacheHolder INSTANCE = new CacheHolder();
    private final Map<String, Object> values = new HashMap<>();

    public static CacheHolder getInstance() {
        return INSTANCE;
    }

    /**
     * One process-wide map: a value stays until it is removed, and a second put under the same key
     * replaces the first.
     */
    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * get leaves the value in place; the receiver calls remove to take it out.
     */
    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized Object remove(String key) {
        return values.remove(key);
    }
}
