package com.elnoren.core.util;

import android.app.Activity;
import android.view.View;

/**
 * Finds a screen's views by id.
 */
public class ViewFinder {
    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
