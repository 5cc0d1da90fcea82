package app.study.mobile;

import java.util.HashMap;
import java.util.Map;

/**
 * Units (schools, by fid) that have settings of their own; none is set up on the device.
 */
public class UnitConfigs {
    /**
     * Never filled here, so find returns null for every unit.
     */
    private static final Map<String, String> UNITS = new HashMap<>();

    /** The unit's settings, or null when the unit has none. */
    public static String find(String fid) {
        // A null fid returns null before the map is asked.
        return fid == null ? null : UNITS.get(fid);
    }
}
