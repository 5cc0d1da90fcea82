/*
 * Keeps at most one float view, attached to the decor view of the activity that last asked for it.
 * Showing does nothing while that view is still attached, and hiding detaches the view and forgets
 * it.
 */
package app.jsbridge;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnoren.mobile.R;

/**
 * The small float window a page shows over its screen, and hides again.
 */
public class FloatWindowManager {
    public static final FloatWindowManager INSTANCE = new FloatWindowManager();

    public View floatView;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        // A view left over from a window it is no longer attached to is not reused; a new one is
        // made for this activity.
        if (floatView != null && floatView.getParent() != null) {
            return;
        }
        floatView = new View(activity);
        floatView.setId(R.id.float_window);
        floatView.setBackgroundResource(R.drawable.float_window_bg);
        // 56 dp in pixels: at a density of 2.0 this is 112.
        int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, params);
    }

    public void hide() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared even when the view was already detached, so the next show always builds a new
        // one.
        floatView = null;
    }

}
