package app.core.study.wifi.helper;

import common.app.mobile.wifi.util.AppSecretProvider;

/**
 * The process's state of the daily reminder reset: resetDisabled stops it, resetStarted marks
 * that it was sent; and the key the reset request is signed with.
 */
public class PunchState {
    /**
     * Volatile, so a change made on one thread is seen on the others.
     */
    public static volatile boolean resetDisabled;
    public static volatile boolean resetStarted;

    /**
     * The same secret that PunchService.sign digests with.
     */
    public static String getSignKey() {
        return AppSecretProvider.getSecret();
    }
}
