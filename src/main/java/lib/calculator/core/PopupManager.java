/*
 * A single process-wide list of pop-ups: addPopup appends, and dismissAll closes those still
 * showing and then empties the list, so each registered pop-up is dismissed at most once.
 */
package lib.calculator.core;

import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The calculator pop-ups on screen, so that a confirmed result closes them all.
 */
public class PopupManager {
    private static final PopupManager INSTANCE = new PopupManager();

    public final List<PopupWindow> popups = new ArrayList<>();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    public void addPopup(PopupWindow popupWindow) {
        popups.add(popupWindow);
    }

    public void dismissAll() {
        for (PopupWindow popup : popups) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
        popups.clear();
    }
}
