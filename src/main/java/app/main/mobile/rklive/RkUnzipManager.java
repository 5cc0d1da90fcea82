package app.main.mobile.rklive;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The downloaded chapter archives being unpacked, by task tag. */
public class RkUnzipManager {
    /**
     * Synchronized, so lookups from any thread see a consistent set.
     */
    private static final Set<String> unzipping = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isUnzipping(String tag) {
        return unzipping.contains(tag);
    }
}
