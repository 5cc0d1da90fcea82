package app.core.mobile.course.ui;

/**
 * Posted on the event bus when a class was renamed: its id and new name, for the screens showing
 * it.
 */
public class ClazzChangedEvent {
    public final String clazzId;
    public final String clazzName;

    public ClazzChangedEvent(String clazzId, String clazzName) {
        this.clazzId = clazzId;
        this.clazzName = clazzName;
    }

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    /**
     * Same values as the clazz getters, for readers that use either name.
     */
    public String getClassId() {
        return clazzId;
    }

    public String getClassName() {
        return clazzName;
    }
}
