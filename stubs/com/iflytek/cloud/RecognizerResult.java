/* Stand-in for com.iflytek.cloud.RecognizerResult (iFlytek speech, not served by any registry here): a recognised text as JSON. */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
