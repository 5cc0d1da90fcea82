package core.common.mobile.wifi.attendance.statistics;

import android.util.SparseArray;

/**
 * The names of the leave types last read from the attendance service, by type id.
 */
public class LeaveTypeUtils {
    private static SparseArray<String> leaveTypes = new SparseArray<>();

    public static synchronized void setLeaveTypes(SparseArray<String> types) {
        // The given array is kept, not copied; null resets to empty so getName never reads a null
        // array.
        leaveTypes = types == null ? new SparseArray<String>() : types;
    }

    /** The name of a type, "" when it is not known. */
    public static synchronized String getName(int type) {
        String name = leaveTypes.get(type);
        // Unknown ids give "" rather than null, so callers can show the result directly.
        return name == null ? "" : name;
    }
}
