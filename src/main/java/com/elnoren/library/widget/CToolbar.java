package com.elnoren.library.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.library.R;

/**
 * The screens' title bar: a back action on the left, the title in the middle and an action on the
 * right (hidden until a screen shows it). Clicks on either action go to the
 * {@link ActionClickListener}, which tells them apart by view.
 */
public class CToolbar extends FrameLayout {
    public TextView titleView;
    public CToolbarAction leftAction;
    public CToolbarAction rightAction;
    /** A second action beside the right action, hidden until a screen shows it. */
    public CToolbarAction rightAction2;
    /** A second action beside the back action, hidden until a screen shows it. */
    public CToolbarAction leftAction2;
    public ActionClickListener actionClickListener;

    public interface ActionClickListener {
        void onActionClick(CToolbar toolbar, View view);
    }

    public CToolbar(Context context) {
        this(context, null);
    }

    public CToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_ctoolbar, this);
        // Each id must be in view_ctoolbar, or the view is null and setting its click listener
        // below throws.
        titleView = findViewById(R.id.toolbar_title);
        leftAction = findViewById(R.id.toolbar_left_action);
        rightAction = findViewById(R.id.toolbar_right_action);
        leftAction2 = findViewById(R.id.toolbar_left_action2);
        rightAction2 = findViewById(R.id.toolbar_right_action2);
        // One listener serves all four actions; the receiver tells them apart by view.
        // actionClickListener is read at click time, so it may be set after construction, and
        // clicks before that are ignored.
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionClickListener != null) {
                    actionClickListener.onActionClick(CToolbar.this, v);
                }
            }
        };
        leftAction.setOnClickListener(click);
        rightAction.setOnClickListener(click);
        leftAction2.setOnClickListener(click);
        rightAction2.setOnClickListener(click);
    }

    /**
     * A drawable resource id, for an action's setActionIcon.
     */
    public int getIconPlus() {
        return R.drawable.ic_toolbar_plus;
    }

    public int getIconMore() {
        return R.drawable.ic_toolbar_more;
    }

    /** A popup menu of the items under the anchor; a tap hands the item's text to the listener. */
    public void showPopupMenu(View anchor, java.util.List<String> items, final widget.popup.MenuItemClickListener listener) {
        // The listener gets only the item's title, so items with equal text look the same to it.
        android.widget.PopupMenu popup = new android.widget.PopupMenu(getContext(), anchor);
        for (String item : items) {
            popup.getMenu().add(item);
        }
        popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                listener.onMenuItemClick(item.getTitle().toString());
                // Returning true marks the click as handled.
                return true;
            }
        });
        popup.show();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public CToolbarAction getLeftAction() {
        return leftAction;
    }

    public CToolbarAction getLeftAction2() {
        return leftAction2;
    }

    public CToolbarAction getRightAction() {
        return rightAction;
    }

    public CToolbarAction getRightAction2() {
        return rightAction2;
    }

    public void setOnActionClickListener(ActionClickListener listener) {
        this.actionClickListener = listener;
    }

    /** A drop-down of menus under the anchor; a tap tells the listener the menu's text. */
    public void showPopupMenu(View anchor, java.util.List<String> menus, final lib.mobile.core.menu.ItemMenuHelper.MenuItemClickListener listener) {
        // This overloads the other showPopupMenu by listener type only, so passing null needs a
        // cast to pick one. The popup is dismissed before the listener runs, and the position
        // which is not passed on.
        final lib.core.kit.widget.menu.popup.ListPopupMenu popup = new lib.core.kit.widget.menu.popup.ListPopupMenu(getContext());
        popup.setItems(getContext(), menus);
        popup.setOnMenuItemListener(new lib.core.kit.widget.menu.popup.ListPopupMenu.OnMenuItemListener() {
            @Override
            public void onItemClick(int which, String text) {
                popup.dismiss();
                listener.onMenuItemClick(text);
            }

            @Override
            public void onDismiss() {
            }
        });
        popup.show(anchor, android.view.Gravity.END);
    }
}
