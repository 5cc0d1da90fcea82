// Stand-in for com.baidu.ocr.sdk.OCR (Baidu's text recognition SDK, not served by any registry
// here): the recognition service is not rebuilt, so every photo is answered with no words found.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

public class OCR {
    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Answers at once, on the calling thread, that no words were found. */
    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        // The photo in params is never read, unlike the SDK, which recognizes the text in it.
        GeneralResult result = new GeneralResult();
        result.setJsonRes("{\"words_result_num\":0,\"words_result\":[]}");
        listener.onResult(result);
    }
}
