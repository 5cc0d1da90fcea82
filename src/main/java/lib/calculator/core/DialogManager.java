package lib.calculator.core;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The calculator dialogs on screen, so that a confirmed result closes them all.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();

    public final List<Dialog> dialogs = new ArrayList<>();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Duplicates are not checked; a dialog added twice is dismissed once, because the second check
     * finds it closed.
     */
    public void addDialog(Dialog dialog) {
        dialogs.add(dialog);
    }

    /**
     * Only dialogs passed to addDialog are closed. The list is then emptied, so no dialog is
     * dismissed twice.
     */
    public void dismissAll() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }
}
