package base.app.study.group.event;

/**
 * Posted on the event bus when topic lists are to reload: the type names which ("all", or a
 * mission id whose topic changed). {@link app.core.study.group.event.TopicRefreshEvent} is one.
 */
public class RefreshDataEvent {
    /**
     * "all" for every list, or the mission id whose topic changed.
     */
    private final String type;

    public RefreshDataEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
