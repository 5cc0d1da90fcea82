/*
 * Static accessors over one preferences file, "wifi_punch", read and written through PrefStore.
 * Each setting has a key constant and a getter and setter pair; booleans are read with false as
 * the default and strings with "", so an unsaved time comes back as an empty string. Rule times
 * and plain times are separate keys for the same four moments (work start and end, off-work start
 * and end), so writing one kind leaves the other unchanged. The config-time key holds a
 * millisecond timestamp that isPunchConfigReady tests for presence.
 */
package app.main.core.wifi.util;

import android.content.Context;

import common.util.PrefStore;

/**
 * The punch settings kept on the device: whether the punch record red dot was seen, the auto
 * punch switches and times of work and off work (option values when the punch group has rules,
 * "hour,minute" otherwise), and whether the punch configuration was set up.
 */
public class PunchPrefs {
    /**
     * Renaming this file name or any key below leaves values already stored on devices unread, so
     * they would come back as the defaults.
     */
    public static final String PREF_NAME = "wifi_punch";
    public static final String KEY_RED_DOT_CLEARED = "red_dot_cleared";
    public static final String KEY_WORK_AUTO_PUNCH = "work_auto_punch";
    public static final String KEY_OFF_WORK_AUTO_PUNCH = "off_work_auto_punch";
    /**
     * The four rule-time keys hold option values; in PunchTimeOptions these are minutes after
     * midnight as text, e.g. "540" for 9:00.
     */
    public static final String KEY_WORK_START_RULE_TIME = "work_start_rule_time";
    public static final String KEY_WORK_END_RULE_TIME = "work_end_rule_time";
    public static final String KEY_OFF_WORK_START_RULE_TIME = "off_work_start_rule_time";
    public static final String KEY_OFF_WORK_END_RULE_TIME = "off_work_end_rule_time";
    /**
     * The four plain-time keys hold "hour,minute" text, e.g. "18,30"; splitting it into numbers is
     * left to callers.
     */
    public static final String KEY_WORK_START_TIME = "work_start_time";
    public static final String KEY_WORK_END_TIME = "work_end_time";
    public static final String KEY_OFF_WORK_START_TIME = "off_work_start_time";
    public static final String KEY_OFF_WORK_END_TIME = "off_work_end_time";
    public static final String KEY_PUNCH_CONFIG_TIME = "punch_config_time";

    /**
     * Passes false as the default, so every auto punch switch starts off until it is set.
     */
    private static boolean getBoolean(Context context, String key) {
        return PrefStore.getBoolean(context, PREF_NAME, key, false);
    }

    /**
     * Passes "" as the default for a key never written, which lets callers test isEmpty for an
     * unsaved time.
     */
    private static String getString(Context context, String key) {
        return PrefStore.getString(context, PREF_NAME, key, "");
    }

    public static boolean isRedDotCleared(Context context) {
        return getBoolean(context, KEY_RED_DOT_CLEARED);
    }

    public static void setRedDotCleared(Context context, boolean cleared) {
        PrefStore.putBoolean(context, PREF_NAME, KEY_RED_DOT_CLEARED, cleared);
    }

    public static boolean isWorkAutoPunchEnabled(Context context) {
        return getBoolean(context, KEY_WORK_AUTO_PUNCH);
    }

    public static void setWorkAutoPunchEnabled(Context context, boolean enabled) {
        PrefStore.putBoolean(context, PREF_NAME, KEY_WORK_AUTO_PUNCH, enabled);
    }

    public static boolean isOffWorkAutoPunchEnabled(Context context) {
        return getBoolean(context, KEY_OFF_WORK_AUTO_PUNCH);
    }

    public static void setOffWorkAutoPunchEnabled(Context context, boolean enabled) {
        PrefStore.putBoolean(context, PREF_NAME, KEY_OFF_WORK_AUTO_PUNCH, enabled);
    }

    public static String getWorkStartRuleTime(Context context) {
        return getString(context, KEY_WORK_START_RULE_TIME);
    }

    public static void setWorkStartRuleTime(Context context, String value) {
        PrefStore.putString(context, PREF_NAME, KEY_WORK_START_RULE_TIME, value);
    }

    public static String getWorkEndRuleTime(Context context) {
        return getString(context, KEY_WORK_END_RULE_TIME);
    }

    public static void setWorkEndRuleTime(Context context, String value) {
        PrefStore.putString(context, PREF_NAME, KEY_WORK_END_RULE_TIME, value);
    }

    public static String getOffWorkStartRuleTime(Context context) {
        return getString(context, KEY_OFF_WORK_START_RULE_TIME);
    }

    public static void setOffWorkStartRuleTime(Context context, String value) {
        PrefStore.putString(context, PREF_NAME, KEY_OFF_WORK_START_RULE_TIME, value);
    }

    public static String getOffWorkEndRuleTime(Context context) {
        return getString(context, KEY_OFF_WORK_END_RULE_TIME);
    }

    public static void setOffWorkEndRuleTime(Context context, String value) {
        PrefStore.putString(context, PREF_NAME, KEY_OFF_WORK_END_RULE_TIME, value);
    }

    public static String getWorkStartTime(Context context) {
        return getString(context, KEY_WORK_START_TIME);
    }

    public static void setWorkStartTime(Context context, String value) {
        PrefStore.putString(context, PREF_NAME, KEY_WORK_START_TIME, value);
    }

    public static String getWorkEndTime(Context context) {
        return getString(context, KEY_WORK_END_TIME);
    }

    public static void setWorkEndTime(Context context, String value) {
        PrefStore.putString(context, PREF_NAME, KEY_WORK_END_TIME, value);
    }

    public static String getOffWorkStartTime(Context context) {
        return getString(context, KEY_OFF_WORK_START_TIME);
    }

    public static void setOffWorkStartTime(Context context, String value) {
        PrefStore.putString(context, PREF_NAME, KEY_OFF_WORK_START_TIME, value);
    }

    public static String getOffWorkEndTime(Context context) {
        return getString(context, KEY_OFF_WORK_END_TIME);
    }

    public static void setOffWorkEndTime(Context context, String value) {
        PrefStore.putString(context, PREF_NAME, KEY_OFF_WORK_END_TIME, value);
    }

    /** Set up once the first auto punch time is saved. */
    public static boolean isPunchConfigReady(Context context) {
        // Tests presence, not the stored value: any non-empty timestamp counts as ready, which
        // relies on getString's "" default for a missing key.
        return !getString(context, KEY_PUNCH_CONFIG_TIME).isEmpty();
    }

    /** Marks the punch configuration set up, keeping when. */
    public static void initPunchConfig(Context context) {
        // Calling it again overwrites the timestamp with the current time; readiness stays the
        // same.
        PrefStore.putString(context, PREF_NAME, KEY_PUNCH_CONFIG_TIME, String.valueOf(System.currentTimeMillis()));
    }
}
