/*
 * Plays and stops the punch reminder vibration through the application-context Vibrator service,
 * doing nothing on devices without one.
 */
package app.core.study.wifi.helper;

import android.content.Context;
import android.os.Vibrator;

/**
 * The vibration of a punch reminder: three long pulses.
 */
public class VibrateHelper {
    /**
     * Alternating off and on durations in milliseconds: no delay, then three 800 ms pulses
     * separated by 400 ms pauses.
     */
    public static final long[] PATTERN = {0, 800, 400, 800, 400, 800};

    private static Vibrator vibrator(Context context) {
        return (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public static void play(Context context) {
        Vibrator vibrator = vibrator(context);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Repeat index -1 plays the pattern once.
            vibrator.vibrate(PATTERN, -1);
        }
    }

    public static void stop(Context context) {
        Vibrator vibrator = vibrator(context);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
