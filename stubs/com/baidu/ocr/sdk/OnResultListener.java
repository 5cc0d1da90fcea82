// Stand-in for com.baidu.ocr.sdk.OnResultListener (Baidu's text recognition SDK, not served by
// any registry here): the answer or the error of a recognition.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
