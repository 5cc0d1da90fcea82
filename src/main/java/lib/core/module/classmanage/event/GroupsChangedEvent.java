package lib.core.module.classmanage.event;

/**
 * Posted on the EventBus when a class's student groups changed (a group was added), so that the
 * screens listing them reload.
 */
public class GroupsChangedEvent {
}
