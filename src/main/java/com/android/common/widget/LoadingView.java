package com.android.common.widget;

/**
 * The loading state of a screen; a screen that can load again listens for the retry.
 */
public class LoadingView {
    public interface OnRetryListener {
        /**
         * Called to load again, as after a failed load.
         */
        void retry();
    }
}
