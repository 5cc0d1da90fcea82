// Stand-in for com.baidu.ocr.sdk.exception.OCRError (Baidu's text recognition SDK, not served by
// any registry here): a failed recognition.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
