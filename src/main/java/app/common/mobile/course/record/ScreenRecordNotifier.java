package app.common.mobile.course.record;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that follow a screen recording (its floating window) when it starts, how
 * long it has run, when it fails and where it was saved.
 */
public class ScreenRecordNotifier {
    /** Hears a screen recording's steps. */
    public interface RecordListener {
        void onRecordStart();

        void onRecordTime(String time);

        void onRecordError(String message);

        void onRecordFinish(String path);
    }

    /**
     * One notifier for the whole app, so a recorder and its floating window need no reference to
     * each other.
     */
    private static final ScreenRecordNotifier INSTANCE = new ScreenRecordNotifier();
    private final List<RecordListener> listeners = new ArrayList<>();

    public static ScreenRecordNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * Adding the same listener twice makes it hear every event twice.
     */
    public synchronized void addListener(RecordListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(RecordListener listener) {
        listeners.remove(listener);
    }

    /**
     * Events go to a copy taken under the lock, so a listener may add or remove listeners while it
     * is being called.
     */
    private synchronized List<RecordListener> listeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * Listeners run on the caller's thread, outside the lock.
     */
    public void onRecordStart() {
        for (RecordListener listener : listeners()) {
            listener.onRecordStart();
        }
    }

    public void onRecordTime(String time) {
        for (RecordListener listener : listeners()) {
            listener.onRecordTime(time);
        }
    }

    public void onRecordError(String message) {
        for (RecordListener listener : listeners()) {
            listener.onRecordError(message);
        }
    }

    public void onRecordFinish(String path) {
        for (RecordListener listener : listeners()) {
            listener.onRecordFinish(path);
        }
    }
}
