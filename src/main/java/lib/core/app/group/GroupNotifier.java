package lib.core.app.group;

import base.app.study.group.GroupObservable;

/**
 * The group praise's name for {@link GroupObservable}, which tells the group screens of a change.
 */
public final class GroupNotifier {

    private GroupNotifier() {
    }

    public static GroupObservable getInstance() {
        // Hands out GroupObservable's own instance; no second observable is made here.
        return GroupObservable.getInstance();
    }
}
