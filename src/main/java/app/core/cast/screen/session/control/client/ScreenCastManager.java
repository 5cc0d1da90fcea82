package app.core.cast.screen.session.control.client;

/** The client end of a screen cast session: the page that casts listens for a second client. */
public class ScreenCastManager {
    /**
     * A single instance shared app-wide. Its fields are read and written without any locking.
     */
    private static final ScreenCastManager INSTANCE = new ScreenCastManager();
    public OnCastStateListener onCastStateListener;
    public boolean casting;

    public static ScreenCastManager getInstance() {
        return INSTANCE;
    }

    public void setOnCastStateListener(OnCastStateListener listener) {
        onCastStateListener = listener;
    }

    /**
     * Only clears the flag; the listener stays set.
     */
    public void stopCast() {
        casting = false;
    }

    public interface OnCastStateListener {
        /** Another client took the cast session. */
        void onClientConflict();
    }
}
