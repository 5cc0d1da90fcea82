package com.gartetor.util;

import android.text.TextUtils;

/** Text checks: empty (null or ""), and equal (both null, or the same characters). */
public class TextUtil {
    public static boolean isEmpty(CharSequence text) {
        // A zero-length text is empty. Text holding only spaces is not.
        return TextUtils.isEmpty(text);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
