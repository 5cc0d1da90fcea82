package core.study.app.group;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.NotifyFrom;

/**
 * Hears of a group that changed, and from which screen, through
 * {@link base.app.study.group.GroupObservable}. The first two name one callback: a listener
 * overrides either.
 */
public interface GroupNotifyListener {

    /**
     * Forwards to onNotify, so overriding either one hears the change. An override of this one
     * reaches onNotify only if it calls the default.
     */
    default void onGroupChanged(Group group, NotifyFrom from) {
        onNotify(group, from);
    }

    default void onNotify(Group group, NotifyFrom from) {
    }

    /** A screen changed the group (changed) or finished changing it, without the group at hand. */
    default void onChanged(boolean changed, NotifyFrom from) {
    }
}
