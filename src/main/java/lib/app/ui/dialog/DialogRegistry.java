package lib.app.ui.dialog;

import android.widget.PopupWindow;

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

    public static DialogRegistry getInstance() {
        return INSTANCE;
    }

    public void register(PopupWindow popup) {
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
        for (PopupWindow popup : new ArrayList<>(popups)) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
        popups.clear();
    }
}
