package com.elnoren.mobile.note;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;

/**
 * The note APIs the note screens call.
 */
public class NoteApi {

    /** Where note images are uploaded. */
    public static String getImageUploadUrl(Context context) {
        return ApiUrls.getUploadImageUrl();
    }
}
