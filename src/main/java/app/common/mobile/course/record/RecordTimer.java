/*
 * Counts elapsed seconds with a main-looper Handler that reposts one Runnable every second while
 * running is set.
 */
package app.common.mobile.course.record;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * Counts a recording's seconds on the main thread and tells its listener each second, with the
 * time as "mm:ss".
 */
public class RecordTimer {
    /** Hears each second of the recording. */
    public interface OnTimeListener {
        void onTime(long time, String formatTime);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTimeListener listener;
    private long seconds;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // The count rises before the listener hears it, so the first call comes one second
            // after start with 1 and "00:01".
            seconds++;
            if (listener != null) {
                listener.onTime(seconds, format(seconds));
            }
            handler.postDelayed(this, 1000);
        }
    };

    public static String format(long seconds) {
        // Minutes are not capped at 59, for example 3725 seconds formats as "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setOnTimeListener(OnTimeListener listener) {
        this.listener = listener;
    }

    public void start() {
        // stop removes any pending tick first, so calling start twice does not double the rate.
        stop();
        seconds = 0;
        running = true;
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
