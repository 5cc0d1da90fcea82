package shared.app.mobile.course.ui;

import com.elnoren.fanya.common.model.Clazz;

/**
 * Posted on the event bus when a class changed (such as its chat), for the screens showing it.
 */
public class ClazzEvent {
    public final Clazz clazz;

    public ClazzEvent(Clazz clazz) {
        this.clazz = clazz;
    }
}
