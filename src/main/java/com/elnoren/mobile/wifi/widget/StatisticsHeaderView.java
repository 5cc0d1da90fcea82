/*
 * Shows a statistics list's heading: a title line above a record-count text and a person-count
 * text, each set by a chained setter that returns the view. The constructor inflates the layout
 * into this vertical layout and finds the three text views, so every setter can be used as soon as
 * the view exists.
 */
package com.elnoren.mobile.wifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The head of a statistics list: a title line (the day's kind of record, or the month), and the
 * counts of records and of people.
 */
public class StatisticsHeaderView extends LinearLayout {
    public TextView titleView;
    public TextView recordView;
    public TextView personView;

    public StatisticsHeaderView(Context context) {
        this(context, null);
    }

    public StatisticsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_statistics_header, this);
        titleView = findViewById(R.id.statisticsTitle);
        recordView = findViewById(R.id.statisticsRecord);
        personView = findViewById(R.id.statisticsPerson);
    }

    /**
     * Takes a string resource id; the CharSequence overload below takes ready text.
     */
    public StatisticsHeaderView setTitle(int stringRes) {
        titleView.setText(stringRes);
        return this;
    }

    public StatisticsHeaderView setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    /** In dp. */
    public StatisticsHeaderView setTitleSize(float size) {
        titleView.setTextSize(size);
        return this;
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the view's resources
     * before setting it.
     */
    public StatisticsHeaderView setTitleColor(int colorRes) {
        titleView.setTextColor(getResources().getColor(colorRes));
        return this;
    }

    public StatisticsHeaderView setRecordText(CharSequence text) {
        recordView.setText(text);
        return this;
    }

    public StatisticsHeaderView setPersonText(CharSequence text) {
        personView.setText(text);
        return this;
    }
}
