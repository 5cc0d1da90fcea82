package com.bigkoo.pickerview.listener;

/**
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): hears a picker close.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
