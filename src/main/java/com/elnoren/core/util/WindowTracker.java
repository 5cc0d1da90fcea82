package com.elnoren.core.util;

import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the popup windows shown, so that they can all be closed at once (when their screen goes).
 */
public class WindowTracker {
    private static final WindowTracker INSTANCE = new WindowTracker();
    private final List<PopupWindow> windows = new ArrayList<>();

    public static WindowTracker getInstance() {
        return INSTANCE;
    }

    /** Keeps the popup until it is dismissed. */
    public synchronized void track(final PopupWindow window) {
        // A popup tracked twice is kept twice.
        windows.add(window);
        // This replaces any dismiss listener the popup already had.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                synchronized (WindowTracker.this) {
                    windows.remove(window);
                }
            }
        });
    }

    /** Closes every popup kept. */
    public synchronized void dismissAll() {
        // Iterates a copy, because dismiss runs onDismiss, which removes from windows during the
        // loop. The lock is reentrant, so the removal happens on this same thread.
        Iterator<PopupWindow> it = new ArrayList<>(windows).iterator();
        while (it.hasNext()) {
            PopupWindow window = it.next();
            if (window.isShowing()) {
                window.dismiss();
            }
        }
        // Also drops popups that were no longer showing.
        windows.clear();
    }
}
