/*
 * Stand-in for com.iflytek.cloud.SpeechRecognizer (iFlytek speech, not served by any registry
 * here). The speech service is not rebuilt: listening answers at once with an error saying that
 * recognition is not available.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    public static final int ERROR_NOT_AVAILABLE = 20001;
    private final Map<String, String> parameters = new HashMap<>();
    private boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startListening(RecognizerListener listener) {
        listening = false;
        listener.onError(new SpeechError(ERROR_NOT_AVAILABLE, "speech recognition is not available"));
        return ERROR_NOT_AVAILABLE;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        listening = false;
    }

    public boolean destroy() {
        return true;
    }
}
