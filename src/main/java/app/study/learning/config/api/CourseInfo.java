package app.study.learning.config.api;

/**
 * A course's information page for a class: the course, the class and the user's role in it.
 */
public class CourseInfo {
    /**
     * A plain holder: every String field is null and role is 0 until set.
     */
    public String courseId;
    public String clazzId;
    public String name;
    public int role;
    public String data;
}
