/*
 * Wraps an AlertDialog.Builder: each setter passes its value to the builder and returns this, so
 * calls chain, and show builds and shows the dialog in one step.
 */
package app.core.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * The app's plain dialog: a message with up to three buttons.
 */
public class CommonDialog {
    /**
     * Public, so a caller can set builder options the wrapper lacks before show.
     */
    public AlertDialog.Builder builder;

    public CommonDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public CommonDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public CommonDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public CommonDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public CommonDialog setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(text, listener);
        return this;
    }

    /**
     * Each call builds a new dialog from the builder's current settings.
     */
    public AlertDialog show() {
        return builder.show();
    }
}
