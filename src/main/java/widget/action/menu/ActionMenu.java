/*
 * Shows a popup list of action strings anchored to a view and reports the tapped one. Each show
 * call builds a new PopupMenuHelper and passes it the items, and its click callback first
 * dismisses that popup. It then forwards the tapped text to whatever listener is set at tap time.
 * The gravity argument is not read.
 */
package widget.action.menu;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import java.util.Arrays;

import lib.app.mobile.common.PopupMenuHelper;

/**
 * A popup list of actions under a view (through {@link PopupMenuHelper}); tells the listener the
 * item tapped and closes.
 */
public class ActionMenu {

    public interface Listener {
        void onItemClick(String item);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, View anchor, String[] items, int gravity) {
        PopupMenuHelper helper = new PopupMenuHelper();
        helper.init(activity, Arrays.asList(items), new PopupMenuHelper.OnItemClickListener() {
            @Override
            public void onItemClick(PopupWindow menu, String content) {
                // Dismissed before notifying, so the popup closes even when no listener is set.
                menu.dismiss();
                if (listener != null) {
                    listener.onItemClick(content);
                }
            }
        });
        helper.show(activity, anchor);
    }
}
