package com.elnoren.mobile;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app module's own settings kept on the device (such as the bookshelf class last chosen,
 * "classify").
 */
public class ElnoRenMobileModule {
    public static final String PREF_NAME = "elnoren_mobile";

    public static SharedPreferences getSharedPreferences(Context context) {
        // PREF_NAME is the file's name, so renaming it leaves saved settings behind. MODE_PRIVATE
        // keeps the file to this app.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
