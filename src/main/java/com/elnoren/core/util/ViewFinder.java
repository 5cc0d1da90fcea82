package com.elnoren.core.util;

import android.view.View;

/**
 * Finds a child view by id, typed as the caller needs it.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
