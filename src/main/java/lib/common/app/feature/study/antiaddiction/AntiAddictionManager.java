package lib.common.app.feature.study.antiaddiction;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.R;

import support.mobile.app.eyes.timer.EyeProtectTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * Eye protection against long study stretches: when it is on, a stretch longer than the chosen
 * limit brings up the study-time warning (timed by {@link EyeProtectTimer}). The switch and the
 * limit are kept in the "eye_protect" preferences; the limit is stored as an index into the
 * offered times, index i being (i + 4) * 10 minutes (40 to 90), and 40 minutes until one is chosen.
 */
public class AntiAddictionManager {
    public static final String PREF_NAME = "eye_protect";
    public static final String KEY_ENABLED = "eye_protect_on";
    public static final String KEY_TIME_INDEX = "protect_time_index";
    /**
     * Indices 0 to 5, offering 40, 50, 60, 70, 80 and 90 minutes.
     */
    public static final int TIME_OPTION_COUNT = 6;

    private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();

    public static AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(Context context, boolean enabled) {
        // apply writes to disk in the background; reads through the preferences see the new value
        // at once.
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /** The chosen time's index, or -1 when none was chosen. */
    public int getTimeIndex(Context context) {
        // The -1 default keeps "never chosen" apart from index 0.
        return prefs(context).getInt(KEY_TIME_INDEX, -1);
    }

    public void saveTimeIndex(Context context, int index) {
        prefs(context).edit().putInt(KEY_TIME_INDEX, index).apply();
    }

    public static int getMinutes(int index) {
        // Index 2 gives (2 + 4) * 10 = 60 minutes. Any int is mapped by the same formula, with no
        // range check.
        return (index + 4) * 10;
    }

    /** The limit in force, in minutes. */
    public int getLimitMinutes(Context context) {
        // An unchosen index (-1) reads as 0, which gives 40 minutes; any other stored index is
        // used as it is.
        return getMinutes(Math.max(getTimeIndex(context), 0));
    }

    /** The offered times as the picker shows them. */
    public List<String> getTimeOptions(Context context) {
        List<String> options = new ArrayList<>();
        for (int i = 0; i < TIME_OPTION_COUNT; i++) {
            // The minutes and the unit string are joined with nothing between them, as in 40
            // followed by R.string.minute.
            options.add(getMinutes(i) + context.getString(R.string.minute));
        }
        return options;
    }

    /** How long the current study stretch has lasted, in milliseconds. */
    public long getStudyDuration(Context context) {
        // context is not used; the timer's single instance keeps the elapsed time.
        return EyeProtectTimer.getInstance().getElapsedTime();
    }
}
