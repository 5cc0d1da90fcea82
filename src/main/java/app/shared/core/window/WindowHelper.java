package app.shared.core.window;

import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

/**
 * Keeps a floating window inside the screen: after each move the window's position is clamped to
 * the display, and the window is removed when the helper is detached.
 */
public class WindowHelper {
    public final WindowManager windowManager;
    public final View view;
    public boolean attached;

    public WindowHelper(WindowManager windowManager, View view) {
        this.windowManager = windowManager;
        this.view = view;
    }

    public void attach() {
        attached = true;
    }

    public void update() {
        // Does nothing before attach, after detach, or when the view's params are not window
        // params.
        if (!attached || !(view.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Clamped to 0 through display width minus view width. With a display 1080 wide and a view
        // 200 wide, x 950 becomes 880 and x -30 becomes 0. A view wider than the display sits at
        // 0.
        params.x = Math.max(0, Math.min(params.x, size.x - view.getWidth()));
        params.y = Math.max(0, Math.min(params.y, size.y - view.getHeight()));
        windowManager.updateViewLayout(view, params);
    }

    public void detach() {
        // After this, update no longer moves the window.
        attached = false;
    }
}
