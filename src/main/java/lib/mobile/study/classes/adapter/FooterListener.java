package lib.mobile.study.classes.adapter;

import android.view.View;

/**
 * Told when a list's footer comes into view (to load the next page).
 */
public interface FooterListener {
    /**
     * Gets the footer view itself, at the moment it has come into view.
     */
    void onFooterVisible(View footer);
}
