/*
 * Stand-in for me.kareluo.ui.PopupMenuView (PopupMenuView library, not served by any registry
 * here): a plain popup window listing a menu resource's items, each row made from the given item
 * layout (its TextView shows the title); a tap goes to the click listener.
 */
package me.kareluo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuView extends PopupWindow {
    private final Context context;
    private final int itemLayout;
    private final LinearLayout list;
    private final List<OptionMenu> menus = new ArrayList<>();
    private OptionMenuView.OnOptionMenuClickListener listener;

    public PopupMenuView(Context context, int itemLayout) {
        super(context);
        this.context = context;
        this.itemLayout = itemLayout;
        list = new LinearLayout(context);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a background drawable before touches outside it close it on older
        // Android releases.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOrientation(LinearLayout.VERTICAL);
    }

    public void inflate(int menuRes, Menu menu) {
        new MenuInflater(context).inflate(menuRes, menu);
        List<OptionMenu> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            items.add(new OptionMenu(item.getItemId(), item.getTitle()));
        }
        setMenuItems(items);
    }

    /** Shows the given entries, leaving out those set invisible. */
    public void setMenuItems(List<OptionMenu> items) {
        menus.clear();
        menus.addAll(items);
        list.removeAllViews();
        for (int i = 0; i < menus.size(); i++) {
            final int position = i;
            final OptionMenu option = menus.get(i);
            // Hidden entries get no row but keep their index, so the position handed to the
            // listener counts them too.
            if (!option.isVisible()) {
                continue;
            }
            View row = LayoutInflater.from(context).inflate(itemLayout, list, false);
            TextView title = row instanceof TextView ? (TextView) row : findText(row);
            if (title != null) {
                title.setText(option.getTitle());
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener that answers true keeps the popup open; with no listener, or a
                    // false answer, the tap closes it.
                    if (listener == null || !listener.onOptionMenuClick(position, option)) {
                        dismiss();
                    }
                }
            });
            list.addView(row);
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public List<OptionMenu> getMenuItems() {
        return menus;
    }

    /** LinearLayout.VERTICAL or HORIZONTAL. */
    public void setOrientation(int orientation) {
        list.setOrientation(orientation);
    }

    public void setOnMenuClickListener(OptionMenuView.OnOptionMenuClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
