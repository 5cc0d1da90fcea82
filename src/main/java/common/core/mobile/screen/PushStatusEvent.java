package common.core.mobile.screen;

/** Posted on the EventBus when the push of this device's screen starts or stops. */
public class PushStatusEvent {
    /**
     * True when a push started, false when it stopped.
     */
    public final boolean pushing;

    public PushStatusEvent(boolean pushing) {
        this.pushing = pushing;
    }

    public boolean isPushing() {
        return pushing;
    }
}
