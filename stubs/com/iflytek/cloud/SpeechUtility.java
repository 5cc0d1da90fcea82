/* Stand-in for com.iflytek.cloud.SpeechUtility (iFlytek speech, not served by any registry here): nothing to set up. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static final SpeechUtility INSTANCE = new SpeechUtility();

    public static SpeechUtility createUtility(Context context, String params) {
        return INSTANCE;
    }
}
