package app.study.mobile.teacher.event;

/**
 * Posted on the event bus when tasks were added to a class, so that its task tab loads again.
 */
public class AddMissionEvent {
    public final int position;

    /**
     * The position is passed on unchanged; no range is checked here.
     */
    public AddMissionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
