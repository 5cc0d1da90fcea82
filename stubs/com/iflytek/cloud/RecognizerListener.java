/* Stand-in for com.iflytek.cloud.RecognizerListener (iFlytek speech, not served by any registry here). */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onResult(RecognizerResult result, boolean isLast);

    void onEvent(int eventType, int arg1, int arg2, Bundle bundle);

    void onVolumeChanged(int volume, byte[] data);
}
