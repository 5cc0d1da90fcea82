/*
 * Persists acceptance of the privacy notice as one boolean flag in a named preference store.
 */
package app.startup;

import android.content.Context;

import common.util.PrefStore;

public class PrivacyPolicyPrefs {
	public static final String PREF_NAME = "study_privacy_policy";
	public static final String KEY_ACCEPTED = "accepted";

	/**
	 * Reads false until setAccepted runs. Nothing here clears the flag.
	 */
	public static boolean isAccepted(Context context) {
		return PrefStore.getBoolean(context, PREF_NAME, KEY_ACCEPTED, false);
	}

	public static void setAccepted(Context context) {
		PrefStore.putBoolean(context, PREF_NAME, KEY_ACCEPTED, true);
	}
}
