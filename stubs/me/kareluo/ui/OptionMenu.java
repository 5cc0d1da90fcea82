/* Stand-in for me.kareluo.ui.OptionMenu (PopupMenuView library, not served by any registry here): one entry of a popup menu; made with no entry, it is a popup of text entries (the topic list's more menu). */
package me.kareluo.ui;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OptionMenu {
    private final int id;
    private CharSequence title;

    private boolean visible = true;

    public OptionMenu(int id, CharSequence title) {
        this.id = id;
        this.title = title;
    }

    public OptionMenu(android.view.MenuItem item) {
        this(item.getItemId(), item.getTitle());
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getId() {
        return id;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    /** A tap on a text entry of the menu shown by {@link #show(View, int)}. */
    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    private PopupMenuView popup;
    private final List<String> entries = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    /** A menu of text entries (the topic list's more menu), shown with init and show. */
    public OptionMenu() {
        this(0, null);
    }

    public void init(Context context, List<String> items) {
        entries.clear();
        entries.addAll(items);
        popup = new PopupMenuView(context, android.R.layout.simple_list_item_1);
        List<OptionMenu> options = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            options.add(new OptionMenu(i, entries.get(i)));
        }
        popup.setMenuItems(options);
        popup.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(entries.get(position));
                }
                return true;
            }
        });
    }

    public void show(View anchor, int gravity) {
        popup.showAsDropDown(anchor, 0, 0, gravity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
