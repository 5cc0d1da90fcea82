package app.study.mobile;

/**
 * Course helpers.
 */
public class CourseUtils {
    /** The unit's iOS course settings (a unit that publishes its courses to iOS), or null. */
    public static String findIosFid(String fid) {
        return UnitConfigs.find(fid);
    }
}
