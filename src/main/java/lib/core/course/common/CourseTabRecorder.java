package lib.core.course.common;

import android.content.Context;

import lib.base.common.app.ActivityLifecycleManager;

/**
 * The tab of a course's class the user was last on, kept on the device.
 */
public class CourseTabRecorder {
    private static final CourseTabRecorder INSTANCE = new CourseTabRecorder();

    public static CourseTabRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * Keyed by puid, course and class, e.g. "u1_c2_k3". personId is not in the key, so a later tab
     * for the same three overwrites the earlier one.
     */
    public void record(String puid, String tab, String courseId, String clazzId, String personId) {
        ActivityLifecycleManager.getInstance().getContext().getSharedPreferences("course_tab", Context.MODE_PRIVATE).edit()
                .putString(puid + "_" + courseId + "_" + clazzId, tab).apply();
    }
}
