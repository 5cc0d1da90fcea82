package app.core.mobile.course.event;

/**
 * Posted on the event bus when a class of a course was created (or deleted), so that the class
 * lists load again: the class's id and name; the course is not told.
 */
public class ClazzCreatedEvent {
    public final String clazzId;
    public final String clazzName;
    /**
     * The constructor never sets this, so it stays null unless assigned directly.
     */
    public String courseId;

    public ClazzCreatedEvent(String clazzId, String clazzName) {
        this.clazzId = clazzId;
        this.clazzName = clazzName;
    }

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public String getCourseId() {
        return courseId;
    }
}
