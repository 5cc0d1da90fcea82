package com.elnoren.study.contacts.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnoren.study.contacts.R;

/**
 * The part of a person picker that lists what was picked from the contacts (people and
 * departments); resultView is hidden while nothing is.
 */
public class SelSearchPersonView extends LinearLayout {
    public ListView resultView;

    public SelSearchPersonView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The layout is attached to this view, so its list becomes a child of it.
        LayoutInflater.from(context).inflate(R.layout.view_sel_search_person, this, true);
        // Only this list is kept. Its visibility is left to the caller.
        resultView = findViewById(R.id.lv_sel_result);
    }
}
