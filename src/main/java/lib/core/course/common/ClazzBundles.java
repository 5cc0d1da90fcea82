package lib.core.course.common;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

/**
 * A class handed to a class page: the class with its course.
 */
public class ClazzBundles {
    /**
     * Sets the course on the given class itself and returns that same object. No new class is
     * made.
     */
    public static Clazz create(Clazz clazz, Course course) {
        clazz.course = course;
        return clazz;
    }
}
