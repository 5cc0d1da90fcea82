/*
 * Dismisses the delete-confirmation dialog when its negative button is pressed. It acts on the
 * builder captured at construction, not on the DialogInterface passed to onClick.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import app.core.widget.dialog.AlertDialogBuilder;

public class TopicSubListFragment$CancelDialogListener implements DialogInterface.OnClickListener {
    public final TopicSubListFragment$DeleteClickListener owner;
    public final AlertDialogBuilder dialog;

    public TopicSubListFragment$CancelDialogListener(TopicSubListFragment$DeleteClickListener owner, AlertDialogBuilder dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
