package com.common.result;

import android.content.Context;
import android.text.TextUtils;

import com.gartetor.to.TDataList;

/**
 * Failed answers made on this device: result 0 with the message given, else the error's.
 */
public class ErrorResultFactory {

    public static <T> TDataList<T> createError(Context context, Throwable error, String message) {
        TDataList<T> result = new TDataList<>();
        result.setResult(0);
        // The error's message is used only when none is given; with neither, errorMsg stays the
        // given null or empty message.
        if (TextUtils.isEmpty(message) && error != null) {
            message = error.getMessage();
        }
        result.setErrorMsg(message);
        return result;
    }
}
