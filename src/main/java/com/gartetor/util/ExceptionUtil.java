package com.gartetor.util;

import android.content.Context;

import d.g.q.f.ErrorMessageMapper;

/**
 * Text for the user about an error.
 */
public class ExceptionUtil {
    public static String getErrorMessage(Context context, Exception e) {
        // The text is whatever ErrorMessageMapper gives for this exception.
        return ErrorMessageMapper.getMessage(e);
    }
}
