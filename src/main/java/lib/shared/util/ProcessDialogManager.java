package lib.shared.util;

import android.app.Dialog;
import android.content.Context;
import java.util.HashMap;
import java.util.Map;

/**
 * The progress dialogs shown while a note is saved, one a tag, so that the upload service can
 * close the editor's dialog when the saving ends.
 */
public class ProcessDialogManager {
    private static final ProcessDialogManager INSTANCE = new ProcessDialogManager();
    /**
     * Touched only inside synchronized methods.
     */
    private final Map<String, Dialog> dialogs = new HashMap<>();

    public static ProcessDialogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void dismiss(Context context, String tag) {
        // Removed before it is dismissed, so a second call for the same tag does nothing. A dialog
        // no longer showing is only forgotten.
        Dialog dialog = dialogs.remove(tag);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
