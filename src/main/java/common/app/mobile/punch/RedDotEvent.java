package common.app.mobile.punch;

/**
 * Posted when the punch red dot is seen (cleared) or not.
 */
public class RedDotEvent {
    public final boolean cleared;

    /**
     * cleared is true when the dot has been seen.
     */
    public RedDotEvent(boolean cleared) {
        this.cleared = cleared;
    }

    public boolean isCleared() {
        return cleared;
    }
}
