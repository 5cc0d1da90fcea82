package app.core.study.group.event;

/**
 * Posted on the event bus when topic lists are to reload; the scope names which ("all").
 */
public class TopicRefreshEvent {
    public final String scope;

    public TopicRefreshEvent(String scope) {
        this.scope = scope;
    }

    public String getAction() {
        return scope;
    }
}
