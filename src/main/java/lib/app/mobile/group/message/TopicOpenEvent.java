package lib.app.mobile.group.message;

import com.elnoren.mobile.group.Topic;

/**
 * Tells the topic lists a topic was opened: replace it, or reload it when it changed.
 */
public class TopicOpenEvent {
    private final Topic topic;
    /**
     * True asks the lists to reload the topic; false lets them put this topic in place as it is.
     */
    private final boolean needReload;

    public TopicOpenEvent(Topic topic, boolean needReload) {
        this.topic = topic;
        this.needReload = needReload;
    }

    public Topic getTopic() {
        return topic;
    }

    public boolean isNeedReload() {
        return needReload;
    }
}
