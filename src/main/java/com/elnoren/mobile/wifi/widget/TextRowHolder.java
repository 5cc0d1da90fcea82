package com.elnoren.mobile.wifi.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A row of the attendance lists: a title, a line below it and a value at the right end.
 */
public class TextRowHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView valueView;

    public TextRowHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.rowTitle);
        subtitleView = itemView.findViewById(R.id.rowSubtitle);
        valueView = itemView.findViewById(R.id.rowValue);
    }

    public static TextRowHolder create(ViewGroup parent) {
        // Inflating against the parent gives the row its layout params; false leaves attaching to
        // the RecyclerView.
        return new TextRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_text_row, parent, false));
    }

    /** Sets the three texts; an empty line is hidden. */
    public void bind(CharSequence title, CharSequence subtitle, CharSequence value) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        // A null or empty subtitle is GONE, so the row closes up to the title; title and value
        // show even when empty.
        subtitleView.setVisibility(subtitle == null || subtitle.length() == 0 ? View.GONE : View.VISIBLE);
        valueView.setText(value);
    }
}
