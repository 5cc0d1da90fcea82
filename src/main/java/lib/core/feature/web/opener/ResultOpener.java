package lib.core.feature.web.opener;

import android.app.Activity;

import app.core.widget.dialog.AlertDialogBuilder;

/**
 * Shows the message a server answered with, over the screen, until it is read.
 */
public class ResultOpener {

    public void open(Activity activity, String message) {
        // OK is given no listener, so anything that has to happen after the message is read must
        // be hooked up elsewhere.
        new AlertDialogBuilder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
