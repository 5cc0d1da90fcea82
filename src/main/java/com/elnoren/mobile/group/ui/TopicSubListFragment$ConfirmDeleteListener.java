/*
 * Runs the deletion when the confirmation dialog's positive button is pressed. It reads the
 * fragment and topic from the owning click listener and hands both to the fragment's static
 * deleteTopic.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

public class TopicSubListFragment$ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final TopicSubListFragment$DeleteClickListener owner;

    public TopicSubListFragment$ConfirmDeleteListener(TopicSubListFragment$DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TopicSubListFragment$DeleteClickListener listener = this.owner;
        TopicSubListFragment.deleteTopic(listener.fragment, listener.topic);
    }
}
