package common.core.util;

/** The host app's one-time setup before its first editor opens; it runs once. */
public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();
    private boolean initialized;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so calls from several threads do not overlap.
     */
    public synchronized void init() {
        initialized = true;
    }
}
