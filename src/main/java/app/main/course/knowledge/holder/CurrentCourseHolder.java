package app.main.course.knowledge.holder;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

/**
 * The course whose chapter is open, and the class of the student's course pages.
 */
public class CurrentCourseHolder {
    /**
     * Static, so both stay set across screens until replaced.
     */
    public static Course course;
    public static Clazz clazz;
}
