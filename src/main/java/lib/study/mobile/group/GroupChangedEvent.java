package lib.study.mobile.group;

/**
 * Posted on the event bus when the user's state in a group changed (joined: 1), with the group's
 * position in the list that shows it.
 */
public class GroupChangedEvent {
    /**
     * The position is carried as a string, just as the sender gives it.
     */
    private final String position;
    private final int state;

    public GroupChangedEvent(String position, int state) {
        this.position = position;
        this.state = state;
    }

    public String getPosition() {
        return position;
    }

    public int getState() {
        return state;
    }
}
