package lib.app.mobile.group.event;

import app.core.study.group.event.TopicRefreshEvent;

/**
 * Asks every topic list to reload (a topic was written): a {@link TopicRefreshEvent} for "all".
 */
public class TopicListRefreshEvent extends TopicRefreshEvent {

    public TopicListRefreshEvent() {
        // "all" makes every topic list reload, not one group's.
        super("all");
    }
}
