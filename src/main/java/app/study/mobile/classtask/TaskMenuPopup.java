/*
 * Builds the class task screen's add menu in code, as a scrolling column of text rows inside a
 * plain Dialog. The library row comes first, and each item then becomes either a tappable task row
 * with its icon or a bold grey label. A tap dismisses the dialog and then calls the listener. The
 * dismiss listener also reports onDismiss, so a tap leads to onDismiss as well as the row's own
 * callback.
 */
package app.study.mobile.classtask;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.model.TaskItem;

import java.util.List;

/**
 * The class task screen's "add" menu: the task kinds under their section labels, and a first row
 * that adds tasks from the course's task library. A tap closes the menu and tells the listener.
 */
public class TaskMenuPopup {
    /**
     * Each show call creates a new dialog; click handlers read this field only when tapped, so
     * they close the dialog of the latest show.
     */
    public Dialog dialog;
    /**
     * May be null; each of the three callbacks checks it before calling.
     */
    public OnTaskMenuListener listener;

    public interface OnTaskMenuListener {
        void onDismiss();

        void onTaskItemClick(TaskItem item);

        void onLoadClassTasks();
    }

    public void setListener(OnTaskMenuListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, List<TaskItem> items, View anchor) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        TextView library = row(activity, activity.getString(R.string.class_task_library), R.id.task_menu_library);
        library.setTextColor(activity.getResources().getColor(R.color.elnoren_blue));
        library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onLoadClassTasks();
                }
            }
        });
        list.addView(library);
        for (final TaskItem item : items) {
            TextView view = row(activity, item.getTitle(), View.NO_ID);
            // Only items whose type equals the ITEM_TASK ordinal get an icon and a click listener;
            // any other type is shown as a section label that does nothing when tapped.
            if (item.type == TaskItem.ItemType.ITEM_TASK.ordinal()) {
                // item.icon is a drawable resource id placed at the start of the text; the zeros
                // mean no drawable on the other sides.
                view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onTaskItemClick(item);
                        }
                    }
                });
            } else {
                view.setTypeface(Typeface.DEFAULT_BOLD);
                view.setTextColor(Color.GRAY);
            }
            list.addView(view);
        }
        ScrollView content = new ScrollView(activity);
        content.addView(list);
        // The dialog is created after the rows' handlers, which is fine because they read the
        // field only on a tap, after show has set it.
        dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.show();
    }

    private static TextView row(Activity activity, String text, int id) {
        TextView view = new TextView(activity);
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // The 12dp padding is converted to pixels: at density 2.0, 12 * 2.0 = 24 px on each side
        // and between icon and text.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setCompoundDrawablePadding(padding);
        return view;
    }
}
