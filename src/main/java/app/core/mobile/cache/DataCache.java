package app.core.mobile.cache;

import lib.app.mobile.cache.CacheHolder;

/**
 * The topic lists' name for {@link CacheHolder}: what one screen hands the next under a key lands
 * in the one holder, where the receiving screen reads it.
 */
public final class DataCache {

    /**
     * Not instantiable; only the static accessor is used.
     */
    private DataCache() {
    }

    /**
     * Every caller gets the same holder, so entries written by one screen are seen by the next.
     */
    public static CacheHolder getInstance() {
        return CacheHolder.getInstance();
    }
}
