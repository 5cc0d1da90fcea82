package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.listener.OnDismissListener;

/**
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): a picker that shows
 * and tells its dismiss listener when it closes.
 */
public abstract class BasePickerView {
    public OnDismissListener onDismissListener;

    public BasePickerView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public abstract void show();

    public void dismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }
}
