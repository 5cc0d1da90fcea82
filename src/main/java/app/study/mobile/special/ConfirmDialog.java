/*
 * Wraps AlertDialog.Builder for chained setup. Each setter forwards to the builder and returns
 * this, so a dialog is built by setters in any order and then shown.
 */
package app.study.mobile.special;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A question to confirm before a download: a title, a message and two buttons.
 */
public class ConfirmDialog {
    private final AlertDialog.Builder builder;

    public ConfirmDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public ConfirmDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public ConfirmDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public ConfirmDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public ConfirmDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Builds and displays the dialog and returns it so the caller can dismiss it; each call builds
     * a new dialog from the same settings.
     */
    public AlertDialog show() {
        return builder.show();
    }
}
