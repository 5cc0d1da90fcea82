package app.study.mobile;

/** The unit (fid) of the mirror course being managed: its pages are asked for under that unit. */
public class CourseMirror {
    /**
     * Shared static state: null until setFid is called, and the last call wins.
     */
    public static String fid;

    public static void setFid(String fid) {
        CourseMirror.fid = fid;
    }

    public static String getFid() {
        return fid;
    }
}
