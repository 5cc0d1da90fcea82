package lib.core.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/** The editor's dialog for taking a picture or a video. */
public class MediaPickerDialog extends Dialog {
    public MediaPickerDialog(Context context) {
        // Uses the platform dialog's default theme for the given context.
        super(context);
    }
}
