package shared.app.mobile.course.ui;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

/**
 * Posted on the event bus when a class changed (such as its chat), for the screens showing it;
 * posted sticky with the course (and class) a course screen shows, for the pages it opens.
 */
public class ClazzEvent {
    public final Clazz clazz;
    public final Course course;

    /**
     * Exactly one of course or clazz is null here; receivers check which one is set.
     */
    public ClazzEvent(Clazz clazz) {
        this(null, clazz);
    }

    public ClazzEvent(Course course) {
        this(course, null);
    }

    /**
     * Either may be null; a course screen may post a course with no class.
     */
    public ClazzEvent(Course course, Clazz clazz) {
        this.course = course;
        this.clazz = clazz;
    }
}
