/*
 * Shows a single-choice list of texts as a drop-down under an anchor view. A tap passes the chosen
 * index and its text to one listener, which is also told when the popup closes.
 */
package lib.core.kit.widget.menu.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down list of texts under a view; the selected text is checked, a tap tells the listener
 * which item (index and text) was chosen.
 */
public class ListPopupMenu extends PopupWindow {
    public interface OnMenuItemListener {
        void onItemClick(int which, String text);

        void onDismiss();
    }

    public final ListView listView;
    public List<String> items;
    public OnMenuItemListener listener;

    public ListPopupMenu(Context context) {
        super(context);
        listView = new ListView(context);
        // Single-choice mode lets setItemChecked keep one row checked, and the single-choice row
        // layout draws that check.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setBackgroundColor(Color.WHITE);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Being focusable and outside-touchable lets a tap outside close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Adapter positions match indexes in items, because setItems builds the
                    // adapter from that same list.
                    listener.onItemClick(position, items.get(position));
                }
            }
        });
        // A PopupWindow keeps one dismiss listener, so calling setOnDismissListener on this popup
        // would replace this forwarding.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setItems(Context context, List<String> items) {
        this.items = items;
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
    }

    public void setSelectedItem(String item) {
        // Needs setItems first. The first entry equal to item is the one checked.
        listView.setItemChecked(items.indexOf(item), true);
    }

    public void setOnMenuItemListener(OnMenuItemListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, int gravity) {
        // Offsets are zero, so the list sits directly under the anchor, aligned by gravity.
        showAsDropDown(anchor, 0, 0, gravity);
    }
}
