package app.core.course.constant;

/** Broadcasts the course screens send. */
public class BroadcastActions {
    /**
     * Receivers have to match this exact action string to hear the player opening.
     */
    public static final String ACTION_PLAYER_OPENED = "com.elnoren.mobile.course.PLAYER_OPENED";
}
