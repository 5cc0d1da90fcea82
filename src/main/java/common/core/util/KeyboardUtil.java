/*
 * Wraps InputMethodManager calls for a single view and watches the window's layout to tell when
 * the keyboard opens or closes. setListener adds a global layout listener on the decor view, which
 * compares the hidden height with a quarter of the root's height and reports only changes of
 * state.
 */
package common.core.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view, and tells a screen when the keyboard opens or
 * closes (its window's visible part shrinks by more than a quarter).
 */
public class KeyboardUtil {
    public static void showSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both the show and hide calls do nothing when the input service cannot be had.
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Told the keyboard's height when it opens and closes. */
    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    public static void setListener(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // State kept by this one listener: whether the keyboard was last seen open, and the
            // height measured when it opened.
            private boolean shown;
            private int height;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // The part below the visible frame is taken as covered by the keyboard. For
                // example, a 2000 px root with its visible bottom at 1200 gives 800, which is more
                // than 500, so the keyboard counts as shown.
                int covered = root.getHeight() - visible.bottom;
                boolean nowShown = covered > root.getHeight() / 4;
                if (nowShown != shown) {
                    shown = nowShown;
                    if (shown) {
                        height = covered;
                        listener.onKeyboardShown(height);
                    } else {
                        // The closing call passes the height saved when the keyboard opened, not
                        // the current gap, which is at most a quarter of the root by then.
                        listener.onKeyboardHidden(height);
                    }
                }
            }
        });
    }

    public static void hideSoftInput(View view) {
        hideSoftInput(view.getContext(), view);
    }
}
