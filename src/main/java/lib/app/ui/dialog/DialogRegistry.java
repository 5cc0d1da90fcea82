package lib.app.ui.dialog;

import android.widget.PopupWindow;

import app.core.widget.dialog.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The popups the app has open, so that they can be closed together (for example when the user
 * logs out or the screen goes away).
 */
public class DialogRegistry {
    private static final DialogRegistry INSTANCE = new DialogRegistry();
    public final List<PopupWindow> popups = new ArrayList<>();
    public final List<AlertDialogBuilder> dialogs = new ArrayList<>();

    public static DialogRegistry getInstance() {
        return INSTANCE;
    }

    public void register(PopupWindow popup) {
        // Popups not showing are dropped on each register, so a popup registered before it is
        // shown is lost at the next register unless it is showing by then.
        Iterator<PopupWindow> iterator = popups.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isShowing()) {
                iterator.remove();
            }
        }
        popups.add(popup);
    }

    /** Closes every registered popup still showing. */
    public void dismissAll() {
        // Walks a copy, since dismiss may run listeners that register popups while the loop runs.
        for (PopupWindow popup : new ArrayList<>(popups)) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
        popups.clear();
        for (AlertDialogBuilder builder : new ArrayList<>(dialogs)) {
            // Builders whose dialog is null are skipped.
            if (builder.dialog != null && builder.dialog.isShowing()) {
                builder.dialog.dismiss();
            }
        }
        dialogs.clear();
    }

    /** A dialog shown, to close with the popups. */
    public void add(AlertDialogBuilder builder) {
        dialogs.add(builder);
    }
}
