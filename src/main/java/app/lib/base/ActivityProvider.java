package app.lib.base;

import android.app.Activity;

/** Hands a presenter the screen it works for. */
public interface ActivityProvider {
    /**
     * NotePresenterImpl keeps this provider rather than an activity.
     */
    Activity getActivity();
}
