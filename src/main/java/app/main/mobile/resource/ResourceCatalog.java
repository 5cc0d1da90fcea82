package app.main.mobile.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * The names of the resource categories the app makes, by cataid.
 */
public class ResourceCatalog {
    /**
     * Keyed by cataid as text; a cataid not listed gets null from get.
     */
    public static final Map<String, String> CATA_NAMES = new HashMap<>();

    static {
        CATA_NAMES.put("100000002", "Course");
        CATA_NAMES.put("100000017", "Folder");
        CATA_NAMES.put("100000026", "Micro course");
    }
}
