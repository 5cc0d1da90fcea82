package com.elnoren.core.util;

import android.view.View;

/**
 * Finding views.
 */
public class ViewUtil {
    /** The view with that id under root, or null. */
    public static View findView(View root, int id) {
        // root itself is matched too, not only its descendants.
        return root.findViewById(id);
    }
}
