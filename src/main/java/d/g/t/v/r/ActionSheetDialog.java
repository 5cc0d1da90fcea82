/*
 * A configure-then-show popup: an init overload sets the activity, items, title and outside-touch
 * rule, a listener is set, and show builds a new PopupWindow from the current state. The
 * itemPicked flag, reset in show and set by a row tap, lets the one dismiss listener tell a pick
 * from any other way of closing. So a showing reports either onItemClick or onCancel to the
 * listener, never both.
 */
package d.g.t.v.r;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.view.BottomItem;

import lib.common.util.StringUtils2;

import java.util.List;

/**
 * A sheet of choices that rises from the bottom of the screen: an optional title, one row per
 * {@link BottomItem} and a cancel row. Picking a row reports the row's title as its tag; the
 * cancel row, the back key (or, when allowed, a touch outside) report a cancel.
 */
public class ActionSheetDialog {
    public Activity activity;
    public List<BottomItem> items;
    public String title;
    public boolean dismissOnTouchOutside;
    public ActionSheetListener listener;
    public PopupWindow popupWindow;
    public boolean itemPicked;

    public interface ActionSheetListener {
        void onItemClick(String tag);

        void onCancel();
    }

    public void init(Activity activity, List<BottomItem> items, String title, boolean dismissOnTouchOutside) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.dismissOnTouchOutside = dismissOnTouchOutside;
    }

    public void setListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    /** Told which text was picked (a sort menu). */
    public interface OnItemSelectedListener {
        void onItemSelected(String item);

        void onCancel();
    }

    /** Items given as their texts, in the default text colour, with no title. */
    public void init(Activity activity, List<String> titles) {
        // The short form lets a touch outside the sheet close it, which is then reported as a
        // cancel.
        init(activity, titles, true);
    }

    public void init(Activity activity, List<String> titles, boolean dismissOnTouchOutside) {
        List<BottomItem> bottomItems = new java.util.ArrayList<>();
        for (String text : titles) {
            BottomItem item = new BottomItem();
            item.setTitle(text);
            // Each text becomes an item in black, and no title is passed.
            item.setTextColor(Color.BLACK);
            bottomItems.add(item);
        }
        init(activity, bottomItems, null, dismissOnTouchOutside);
    }

    public void setItems(Activity activity, List<String> titles) {
        init(activity, titles);
    }

    /** Marks the item at index as the current one (its text blue). */
    public void setSelection(int index) {
        // Only the colours change; show reads them when it builds the rows, so the mark appears on
        // the next show. An index outside the list leaves every item black, and items must have
        // been set by init first.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setTextColor(i == index ? 0xFF0099FF : Color.BLACK);
        }
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        setListener(listener);
    }

    public void setListener(final OnItemSelectedListener listener) {
        // Wraps the sort-menu listener, replacing any listener set before; the picked item's text
        // is passed on.
        setListener(new ActionSheetListener() {
            @Override
            public void onItemClick(String tag) {
                listener.onItemSelected(tag);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    public void show(View parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(R.layout.layout_action_sheet, null);
        TextView titleView = content.findViewById(R.id.tvSheetTitle);
        if (StringUtils2.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        LinearLayout itemContainer = content.findViewById(R.id.llSheetItems);
        for (final BottomItem item : items) {
            TextView row = (TextView) inflater.inflate(R.layout.item_action_sheet, itemContainer, false);
            row.setText(item.getTitle());
            row.setTextColor(item.getTextColor());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismiss so the dismiss listener, which runs however the popup
                    // closes, does not also report a cancel. The tag is the item's title, so two
                    // items with the same title give the same tag.
                    itemPicked = true;
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onItemClick(item.getTitle());
                    }
                }
            });
            itemContainer.addView(row);
        }
        content.findViewById(R.id.tvSheetCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the sheet; the cancel itself is reported by the dismiss listener.
                popupWindow.dismiss();
            }
        });

        // Reset on every showing, so a pick from an earlier showing does not hide this one's
        // cancel.
        itemPicked = false;
        // Focusable (last argument), so the popup takes key events and the back key closes it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With dismissOnTouchOutside false, touches outside the sheet do not close it.
        popupWindow.setOutsideTouchable(dismissOnTouchOutside);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!itemPicked && listener != null) {
                    listener.onCancel();
                }
            }
        });
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
