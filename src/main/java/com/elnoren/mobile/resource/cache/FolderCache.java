package com.elnoren.mobile.resource.cache;

import android.content.Context;

/** The folder each user last moved resources into, kept on the device. */
public class FolderCache {
    private static final String PREF_NAME = "resource_folder";

    public static void saveFolderId(Context context, String userId, long cfid) {
        // Keyed "folder_" + userId, so each user keeps their own folder; apply() writes
        // asynchronously.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong("folder_" + userId, cfid).apply();
    }

    /**
     * Gives defaultId until this user has saved one.
     */
    public static long getFolderId(Context context, String userId, long defaultId) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong("folder_" + userId, defaultId);
    }
}
