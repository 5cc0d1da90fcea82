/*
 * Wraps an AlertDialog.Builder behind chainable setters that return this, then builds and shows
 * the dialog in show and keeps it for later isShowing and dismiss calls. Most settings go straight
 * to the platform builder; canceled-on-touch-outside is held until show because it applies to the
 * created dialog, not the builder. Setters called after show affect only dialogs built by a later
 * show.
 */
package app.core.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

/**
 * The app's confirmation dialog: a message with a positive and a negative button.
 */
public class AlertDialogBuilder {
    public AlertDialog.Builder builder;
    public AlertDialog dialog;
    /**
     * Boxed so that null means unset, leaving the dialog's own default untouched.
     */
    public Boolean canceledOnTouchOutside;

    public AlertDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setTitle(@StringRes int title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setMessage(@StringRes int message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(@StringRes int text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(@StringRes int text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** Shows this view as the dialog's content. */
    public AlertDialogBuilder setContentView(android.view.View view) {
        // Goes to the builder's setView, so it takes effect only on the next show.
        builder.setView(view);
        return this;
    }

    public AlertDialogBuilder setNeutralButton(@StringRes int text, DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialog show() {
        // Each call creates a new dialog and overwrites the stored one, so dismiss and isShowing
        // only see the latest.
        dialog = builder.create();
        if (canceledOnTouchOutside != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        dialog.show();
        return dialog;
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    /** Whether a touch outside the dialog closes it; applied when the dialog shows. */
    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    public boolean isShowing() {
        // False before the first show, when no dialog exists yet.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Dismissing before show does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
