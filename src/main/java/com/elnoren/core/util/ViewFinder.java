package com.elnoren.core.util;

import android.app.Activity;
import android.view.View;

/**
 * Finds a screen's views, or a child view typed as the caller needs it, by id.
 */
public class ViewFinder {
    /**
     * Null when the screen has no view with that id.
     */
    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * The cast is unchecked; a wrong type fails with a ClassCastException where the caller assigns
     * the result.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
