/*
 * Works like the group observer but for topics: a shared listener list with two notices, one
 * carrying the changed topic and one only a changed flag, each run on the caller's thread.
 */
package base.app.study.group;

import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic;

import java.util.ArrayList;
import java.util.List;

import core.app.mobile.group.TopicNotifyListener;

/**
 * Tells the screens showing topics (registered while attached) that a screen changed a topic.
 */
public class TopicObservable {
    private static final TopicObservable INSTANCE = new TopicObservable();
    private final List<TopicNotifyListener> observers = new ArrayList<>();

    public static TopicObservable getInstance() {
        return INSTANCE;
    }

    public synchronized void registerObserver(TopicNotifyListener observer) {
        // Null and duplicate listeners are ignored.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(TopicNotifyListener observer) {
        observers.remove(observer);
    }

    public void notifyTopicChanged(Topic topic, NotifyFrom from) {
        // The loop walks a copy taken under the lock, so listeners may unregister during a
        // callback without a concurrent-modification error.
        for (TopicNotifyListener observer : snapshot()) {
            observer.onTopicChanged(topic, from);
        }
    }

    public void notifyChanged(boolean changed, NotifyFrom from) {
        for (TopicNotifyListener observer : snapshot()) {
            observer.onChanged(changed, from);
        }
    }

    private synchronized List<TopicNotifyListener> snapshot() {
        return new ArrayList<>(observers);
    }
}
