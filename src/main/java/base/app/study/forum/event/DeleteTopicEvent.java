package base.app.study.forum.event;

import com.elnoren.mobile.group.Topic;

/**
 * Posted on the event bus when a topic was deleted, so that the lists showing it drop it.
 */
public class DeleteTopicEvent {
    /**
     * The deleted topic itself, so receivers can find it in their lists.
     */
    private final Topic topic;

    public DeleteTopicEvent(Topic topic) {
        this.topic = topic;
    }

    public Topic getTopic() {
        return topic;
    }
}
