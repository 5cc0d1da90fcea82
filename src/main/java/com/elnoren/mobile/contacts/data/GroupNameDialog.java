/*
 * Shows an alert dialog holding a single text field for a new group's name. On OK the typed name
 * is trimmed. An empty name gets a toast and goes no further. Any other name goes to
 * ContactManager.createGroup together with the caller's callback. Cancel has no listener.
 */
package com.elnoren.mobile.contacts.data;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.elnoren.mobile.R;

import app.core.widget.dialog.AlertDialogBuilder;
import lib.base.task.TaskCallback;
import lib.common.util.ToastUtils2;

/**
 * Asks for a new person group's name and creates the group with it.
 */
class GroupNameDialog {
    static void show(final Context context, final ContactManager manager, final TaskCallback callback) {
        final EditText input = new EditText(context);
        input.setHint(R.string.persongroup_create_hint);
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.builder.setTitle(R.string.myfriend_createGroup).setView(input);
        builder.setPositiveButton(R.string.account_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimming makes a name of only spaces count as empty, so "  " is refused just
                // like "".
                String name = input.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtils2.show(context, R.string.contacts_group_name_empty);
                    return;
                }
                // The caller's callback is passed straight to createGroup, so the caller hears the
                // outcome only through whatever createGroup reports to it.
                manager.createGroup(name, callback);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }
}
