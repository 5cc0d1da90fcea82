package app.study.mobile.classtask.mission;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;

import java.util.ArrayList;

/** Hands the chapters picked in the chapter picker to the screen that opened it. */
public class CourseSelectManager {
    private static final CourseSelectManager INSTANCE = new CourseSelectManager();

    /**
     * Holds one listener at a time: setting another replaces the first, and it is kept until
     * replaced.
     */
    public CourseSelectListener listener;

    public interface CourseSelectListener {
        void onCourseSelected(Course course, ArrayList<Knowledge> knowledges);
    }

    public static CourseSelectManager getInstance() {
        return INSTANCE;
    }

    public void setListener(CourseSelectListener listener) {
        this.listener = listener;
    }

    /** The picker's answer: the listener set last gets the course and its chapters picked. */
    public void select(Course course, ArrayList<Knowledge> knowledges) {
        // With no listener set, the pick is dropped without notice.
        if (listener != null) {
            listener.onCourseSelected(course, knowledges);
        }
    }
}
