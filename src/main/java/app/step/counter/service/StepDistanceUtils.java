package app.step.counter.service;

import java.util.Locale;

/**
 * The distance walked in a number of steps, in kilometres with two decimals, at 0.7 m a step.
 */
public class StepDistanceUtils {
    public static final double STEP_METRES = 0.7;

    public static String getDistanceByStep(int steps) {
        // For 1234 steps: 1234 × 0.7 = 863.8 m, shown as "0.86". Locale.US keeps the point as
        // separator.
        return String.format(Locale.US, "%.2f", steps * STEP_METRES / 1000);
    }
}
