package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.AdapterView;

/** A tapped folder of the move screen becomes the chosen one. */
public class FolderItemClickListener implements AdapterView.OnItemClickListener {
    public final MoveResourceActivity activity;

    public FolderItemClickListener(MoveResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only marks the tapped row as chosen; no folder is moved here.
        activity.adapter.setSelectedPosition(position);
    }
}
