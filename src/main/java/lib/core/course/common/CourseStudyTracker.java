/*
 * Adds up the time a student spends in one course class, on the elapsed-time clock, so changes to
 * the wall clock do not count. start opens a period, pause closes it into the total, and release
 * closes it and clears the class.
 */
package lib.core.course.common;

import android.content.Context;
import android.os.SystemClock;

/**
 * The time a student spends in a course's class: counted from start until pause, added up until
 * released.
 */
public class CourseStudyTracker {
    private static final CourseStudyTracker INSTANCE = new CourseStudyTracker();

    public String courseId;
    public String clazzId;
    /**
     * Zero while no period is open.
     */
    public long startedAt;
    public long studiedMillis;

    public static CourseStudyTracker getInstance() {
        return INSTANCE;
    }

    public void start(Context context, String courseId, String clazzId) {
        // The total is kept only when both ids are non-null and match the last ones: start(A,1),
        // pause, start(A,1) keeps it, while start(A,2) resets it to 0.
        if (!(courseId != null && courseId.equals(this.courseId) && clazzId != null && clazzId.equals(this.clazzId))) {
            studiedMillis = 0;
        }
        this.courseId = courseId;
        this.clazzId = clazzId;
        startedAt = SystemClock.elapsedRealtime();
    }

    public void pause() {
        // The guard keeps a second pause from adding time again.
        if (startedAt != 0) {
            studiedMillis += SystemClock.elapsedRealtime() - startedAt;
            startedAt = 0;
        }
    }

    public void release() {
        pause();
        courseId = null;
        clazzId = null;
        studiedMillis = 0;
    }
}
