/*
 * Builds a scrolling dialog in code: a gray search row first, then a row per class, with the
 * selected one in blue. Callers must call setData and setListener before show, because show walks
 * the stored items and every tap and every dismissal calls the listener. Each call to show builds
 * a new Dialog and replaces the stored one.
 */
package com.elnoren.mobile.fanya;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.view.ClazzItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The class picker of the class task screen (a dialog over it): a search row, then each class with its
 * subtitle (the current one in blue). A tap closes it and tells the listener.
 */
public class SelectClazzPopupWindow {
    /**
     * Starts empty, so show before setData gives a dialog with only the search row.
     */
    public List<ClazzItem> items = new ArrayList<>();
    public OnClazzSelectListener listener;
    public Dialog dialog;
    public Activity activity;

    public interface OnClazzSelectListener {
        void onClazzSelected(ClazzItem item);

        void onCreateClazz();

        void onDismiss();

        void onSearch();
    }

    /**
     * Stores the activity, but show uses the activity passed to it, not this one.
     */
    public void setData(Activity activity, List<ClazzItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setListener(OnClazzSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The anchor view is not used to place the dialog; the dialog shows at its default position.
     */
    public void show(Activity activity, View anchor) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        TextView search = row(activity, activity.getString(R.string.class_task_search_class), Color.GRAY);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing also fires the dismiss listener set below, so the listener gets
                // onDismiss as well as onSearch.
                dialog.dismiss();
                listener.onSearch();
            }
        });
        list.addView(search);
        // item is final so the click listener can capture it.
        for (final ClazzItem item : items) {
            // A null subtitle shows only the title; otherwise two spaces join them, for example
            // "Class 1" and "Math" give "Class 1  Math".
            String text = item.getSubtitle() == null ? item.getTitle() : item.getTitle() + "  " + item.getSubtitle();
            // Whichever items report isSelect get the blue color, so more than one row can be
            // blue.
            TextView view = row(activity, text, item.isSelect() ? activity.getResources().getColor(R.color.elnoren_blue) : Color.BLACK);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onClazzSelected(item);
                }
            });
            list.addView(view);
        }
        // Wrapping the list in a ScrollView lets a long class list scroll inside the dialog.
        ScrollView content = new ScrollView(activity);
        content.addView(list);
        dialog = new Dialog(activity);
        dialog.setContentView(content);
        // Runs on every dismissal, whether from a row tap, back or a tap outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        dialog.show();
    }

    /**
     * Padding is 12 dp turned into pixels and truncated: density 2.0 gives 24 px, density 1.75
     * gives 21 px. The text size 16 is in sp, the unit setTextSize(float) uses.
     */
    private static TextView row(Activity activity, String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
