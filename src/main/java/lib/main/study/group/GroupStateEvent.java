package lib.main.study.group;

import lib.study.mobile.group.GroupChangedEvent;

/**
 * The join screen's name for {@link GroupChangedEvent}: the user's state in a group changed.
 */
public class GroupStateEvent extends GroupChangedEvent {

    public GroupStateEvent(String position, int state) {
        // Position and state are passed on to GroupChangedEvent as given.
        super(position, state);
    }
}
