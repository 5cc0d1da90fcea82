package core.app.mobile.group;

import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic;

/**
 * Hears of a topic that changed or was marked, and from which screen, through
 * {@link base.app.study.group.TopicObservable}.
 */
public interface TopicNotifyListener {

    /**
     * Called with the changed topic and the screen the change came from.
     */
    void onTopicChanged(Topic topic, NotifyFrom from);

    /**
     * The topic comes last here, unlike in onTopicChanged; isCreateAction comes first.
     */
    void onTopicMarked(boolean isCreateAction, NotifyFrom from, Topic topic);

    /** A screen changed a topic (changed) or finished changing it, without the topic at hand. */
    default void onChanged(boolean changed, NotifyFrom from) {
    }
}
