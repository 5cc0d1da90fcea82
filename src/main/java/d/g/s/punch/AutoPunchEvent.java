package d.g.s.punch;

/**
 * Posted (sticky) when auto punch starts or stops punching.
 */
public class AutoPunchEvent {
    /**
     * True when punching started, false when it stopped.
     */
    public final boolean autoPunching;

    public AutoPunchEvent(boolean autoPunching) {
        this.autoPunching = autoPunching;
    }

    public boolean isAutoPunching() {
        return autoPunching;
    }
}
