package shared.app.mobile.im.event;

import com.elnoren.fanya.common.model.Clazz;

/** Posted when a class gets its chat group id. */
public class ClazzChatIdEvent {
    public final Clazz clazz;

    /**
     * Keeps the class exactly as passed. It is not copied, and null is not checked.
     */
    public ClazzChatIdEvent(Clazz clazz) {
        this.clazz = clazz;
    }

    public Clazz getClazz() {
        return clazz;
    }
}
