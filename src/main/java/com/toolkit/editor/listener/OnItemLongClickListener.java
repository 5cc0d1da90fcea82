package com.toolkit.editor.listener;

import android.view.View;

/** A row of the note list was held. */
public interface OnItemLongClickListener {
    /**
     * itemView is the held row; position is its place in the list.
     */
    void onItemLongClick(View itemView, int position);
}
