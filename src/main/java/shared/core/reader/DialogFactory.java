/*
 * Builds and shows the reader's confirm dialog from the lib_reader_dialog_confirm layout, with
 * both buttons wired to one listener through ReaderDialog.
 */
package shared.core.reader;

import android.app.Activity;
import android.view.View;

import com.elnoren.reader.R;

public class DialogFactory {
    /**
     * One shared instance. The factory keeps no state between dialogs.
     */
    private static final DialogFactory INSTANCE = new DialogFactory();

    public static DialogFactory getInstance() {
        return INSTANCE;
    }

    /** Asks to confirm deleting a note; the listener hears tv_confirm or tv_cancel. */
    public ReaderDialog showConfirmDialog(Activity activity, View.OnClickListener listener) {
        // The dialog is returned already showing, so the caller keeps the reference to close it.
        ReaderDialog dialog = new ReaderDialog(activity, R.layout.lib_reader_dialog_confirm, listener, R.id.tv_cancel, R.id.tv_confirm);
        dialog.show();
        return dialog;
    }
}
