/*
 * Builds a focusable popup with one text row per label given, and sends a tap on row i to the
 * callback method for that position. The callback field is read at tap time, not when create runs,
 * so setCallback may come before or after create. With a null callback, a tap only closes the
 * menu.
 */
package lib.app.contacts.core.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A small menu of up to five items for a title bar's "more" button: the first creates a group,
 * the others are actions 1 to 4. Tapping an item closes the menu.
 */
public class PopupMenuBuilder {
    public interface Callback {
        void onCreateGroup();

        void onAction1();

        void onAction2();

        void onAction3();

        void onAction4();
    }

    public Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public PopupWindow create(Activity activity, String[] items) {
        LinearLayout menu = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.popup_menu, null);
        final PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        for (int i = 0; i < items.length; i++) {
            TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_popup_menu, menu, false);
            item.setText(items[i]);
            // The loop variable is copied so that each listener keeps its own row position.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes first, whether or not a callback is set.
                    popup.dismiss();
                    if (callback != null) {
                        dispatch(index);
                    }
                }
            });
            menu.addView(item);
        }
        return popup;
    }

    private void dispatch(int index) {
        switch (index) {
            case 0:
                callback.onCreateGroup();
                break;
            case 1:
                callback.onAction1();
                break;
            case 2:
                callback.onAction2();
                break;
            case 3:
                callback.onAction3();
                break;
            // Every index from 4 up calls onAction4. For example, a sixth label (index 5) does the
            // same as the fifth.
            default:
                callback.onAction4();
                break;
        }
    }
}
