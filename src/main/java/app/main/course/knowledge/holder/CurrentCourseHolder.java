package app.main.course.knowledge.holder;

import com.elnoren.fanya.common.model.Course;

/**
 * The course whose chapter is open.
 */
public class CurrentCourseHolder {
    public static Course course;
}
