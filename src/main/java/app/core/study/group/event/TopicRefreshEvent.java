package app.core.study.group.event;

import base.app.study.group.event.RefreshDataEvent;

/**
 * Posted on the event bus when topic lists are to reload; the scope names which ("all"). The
 * sub-lists take it as the {@link RefreshDataEvent} it is.
 */
public class TopicRefreshEvent extends RefreshDataEvent {
    public final String scope;

    /**
     * The scope also goes to RefreshDataEvent, so both see the same value; getAction answers it.
     */
    public TopicRefreshEvent(String scope) {
        super(scope);
        this.scope = scope;
    }

    public String getAction() {
        return scope;
    }
}
