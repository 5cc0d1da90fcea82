/*
 * Counts down on a button from three to one, one second apart on the main thread, then clears the
 * text and calls the listener set last. The countdown and the listener are static, so only one
 * countdown runs at a time. Starting again cancels the running one, and skipping finishes it at
 * once.
 */
package lib.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import lib.common.recorder.listener.OnCountFinishListener;

/** A three-second countdown shown on a button; skipping it ends it at once. */
public class CountTimerUtils {
    private static final int SECONDS = 3;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static OnCountFinishListener finishListener;
    /**
     * The posted step of the running countdown, or null when none runs; skipCountdown checks it to
     * tell whether one is live.
     */
    private static Runnable tick;

    public static void setOnFinishListener(OnCountFinishListener listener) {
        finishListener = listener;
    }

    public static void startCountdown(final Button button) {
        stop();
        // A one-slot array, so the anonymous Runnable can lower the count.
        final int[] left = {SECONDS};
        tick = new Runnable() {
            @Override
            public void run() {
                if (left[0] == 0) {
                    finish(button);
                    return;
                }
                // Shows the value, then lowers it, giving 3, 2, 1; the fourth run, three seconds
                // after start, finds 0 and finishes.
                button.setText(String.valueOf(left[0]--));
                HANDLER.postDelayed(this, 1000);
            }
        };
        // The first step runs at once, so "3" shows with no delay.
        tick.run();
    }

    public static void skipCountdown(Button button) {
        if (tick != null) {
            finish(button);
        }
    }

    private static void finish(Button button) {
        stop();
        button.setText("");
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    private static void stop() {
        if (tick != null) {
            HANDLER.removeCallbacks(tick);
            tick = null;
        }
    }
}
