/*
 * Builds a popup with two entries anchored to a view and forwards a tap to the listener set on the
 * menu; show must be called to display it.
 */
package base.app.course.ui.chapter;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.elnoren.mobile.R;

/**
 * A teacher's menu of a chapter: write a notice about it, or share it.
 */
public class ChapterMoreMenu {
    public PopupMenu popupMenu;
    public OnMenuClickListener listener;

    public interface OnMenuClickListener {
        void onNoticeClick();

        void onShareClick();
    }

    public ChapterMoreMenu(Activity activity, View anchor) {
        popupMenu = new PopupMenu(activity, anchor);
        // Item id 1 is the notice entry and id 2 the share entry; the order argument keeps notice
        // first.
        popupMenu.getMenu().add(0, 1, 0, R.string.course_chapter_notice);
        popupMenu.getMenu().add(0, 2, 1, R.string.course_chapter_share);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no listener set, a tap only closes the menu; any id other than 1 counts as
                // share.
                if (listener != null) {
                    if (item.getItemId() == 1) {
                        listener.onNoticeClick();
                    } else {
                        listener.onShareClick();
                    }
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        popupMenu.show();
    }
}
