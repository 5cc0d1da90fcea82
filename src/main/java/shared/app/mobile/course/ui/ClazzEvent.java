package shared.app.mobile.course.ui;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

/** The course (and class) a course screen shows, posted sticky for the pages it opens. */
public class ClazzEvent {
    public Course course;
    public Clazz clazz;

    public ClazzEvent(Course course) {
        this.course = course;
    }

    public ClazzEvent(Course course, Clazz clazz) {
        this.course = course;
        this.clazz = clazz;
    }
}
