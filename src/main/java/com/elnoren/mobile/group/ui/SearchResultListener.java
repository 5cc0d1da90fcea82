package com.elnoren.mobile.group.ui;

/**
 * Tells the group search screen that the groups chosen among the results changed, so that its
 * confirm button counts them.
 */
public class SearchResultListener implements GroupSelectFragment.SearchSelectListener {
    public final GroupSelectorSearchActivity activity;

    public SearchResultListener(GroupSelectorSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged() {
        // The changed flag is set before the button is redrawn, so the redraw sees the new
        // selection.
        activity.changed = true;
        activity.updateConfirmButton();
    }
}
