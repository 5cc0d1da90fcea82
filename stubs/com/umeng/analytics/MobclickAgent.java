package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (com.umeng, not served by any registry): events are not counted
 * or sent anywhere.
 */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }
}
