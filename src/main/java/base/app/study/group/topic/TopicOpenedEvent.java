package base.app.study.group.topic;

import com.elnoren.mobile.group.Topic;

import lib.app.mobile.group.message.TopicOpenEvent;

/**
 * A topic was opened: the lists replace it, or reload its labels when they changed. Being a
 * {@link TopicOpenEvent}, it reaches the root list too.
 */
public class TopicOpenedEvent extends TopicOpenEvent {

    public TopicOpenedEvent(Topic topic, boolean updateLabels) {
        super(topic, updateLabels);
    }

    /**
     * The lists read this as whether labels reload; it answers the base event's isNeedReload.
     */
    public boolean isUpdateLabels() {
        return isNeedReload();
    }
}
