/*
 * Keeps a shared list of group listeners and calls each one on the caller's thread, passing what
 * changed and where the change came from.
 */
package base.app.study.group;

import com.elnoren.mobile.group.NotifyFrom;

import java.util.ArrayList;
import java.util.List;

import core.study.app.group.GroupNotifyListener;

/**
 * Tells the screens showing groups (registered while attached) that a screen changed a group.
 */
public class GroupObservable {
    private static final GroupObservable INSTANCE = new GroupObservable();
    private final List<GroupNotifyListener> observers = new ArrayList<>();

    public static GroupObservable getInstance() {
        return INSTANCE;
    }

    public synchronized void registerObserver(GroupNotifyListener observer) {
        // Null and already-registered listeners are ignored, so each listener is called once per
        // notice.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(GroupNotifyListener observer) {
        observers.remove(observer);
    }

    public void notifyGroupChanged(boolean changed, NotifyFrom from) {
        // The loop walks a copy taken under the lock, so a listener may unregister during its
        // callback, and the callbacks run outside the lock.
        for (GroupNotifyListener observer : snapshot()) {
            observer.onChanged(changed, from);
        }
    }

    private synchronized List<GroupNotifyListener> snapshot() {
        return new ArrayList<>(observers);
    }
}
