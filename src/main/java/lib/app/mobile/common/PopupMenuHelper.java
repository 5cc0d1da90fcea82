/*
 * Wraps a ListPopupMenu. init builds it with the items and a listener, show drops it below an
 * anchor, and getPopupWindow hands out that same menu.
 */
package lib.app.mobile.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

import lib.core.kit.widget.menu.popup.ListPopupMenu;

/**
 * A popup list of text items under a view; tells which item was tapped.
 */
public class PopupMenuHelper {
    public interface OnItemClickListener {
        void onItemClick(PopupWindow menu, String content);
    }

    private ListPopupMenu menu;

    /**
     * Must run before show or getPopupWindow, which both use the menu built here; calling it again
     * replaces the menu.
     */
    public void init(Activity activity, List<String> items, final OnItemClickListener listener) {
        menu = new ListPopupMenu(activity);
        menu.setItems(activity, items);
        menu.setOnMenuItemListener(new ListPopupMenu.OnMenuItemListener() {
            @Override
            public void onItemClick(int which, String text) {
                // The menu itself is passed on so the caller can dismiss it. The item's index is
                // dropped, so two items with the same text look alike to the listener.
                listener.onItemClick(menu, text);
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    public PopupWindow getPopupWindow() {
        return menu;
    }

    public void show(Activity activity, View anchor) {
        // Gravity.END lines the menu up with the anchor's end edge, with no offset.
        menu.showAsDropDown(anchor, 0, 0, Gravity.END);
    }
}
