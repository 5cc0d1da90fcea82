/*
 * An AlertDialog whose button setters each return the dialog, so a call chain can set the message,
 * the buttons and then call show.
 */
package lib.app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A prompt with a message and up to two buttons.
 */
public class MessageDialog extends AlertDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    /**
     * Setting the positive button again replaces its text and listener; a null listener only
     * closes the dialog.
     */
    public MessageDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }

    public MessageDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
        return this;
    }

    /**
     * The text is looked up with the dialog's context when this is called.
     */
    public MessageDialog setPositiveButtonRes(int textRes, DialogInterface.OnClickListener listener) {
        return setPositiveButton(getContext().getString(textRes), listener);
    }

    public MessageDialog setNegativeButtonRes(int textRes, DialogInterface.OnClickListener listener) {
        return setNegativeButton(getContext().getString(textRes), listener);
    }
}
