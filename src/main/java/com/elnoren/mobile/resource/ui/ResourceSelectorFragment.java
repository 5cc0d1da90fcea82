package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.ExtrasFragment;
import com.elnoren.library.app.FragmentContainerActivity;
import com.elnoren.mobile.R;

/**
 * The picker of the user's own content (resources), for now a plain page showing what it was
 * opened for, as the resource home's pages are not rebuilt: it picks nothing.
 */
public class ResourceSelectorFragment extends ExtrasFragment {
    /**
     * Callers pass the ordinal, so reordering these constants changes what every openMode already
     * passed means.
     */
    public enum OPEN_MODE {
        LOCAL_SELECT, LOCAL_SELECT_SPECIAL_CHAPTER
    }

    public ResourceSelectorFragment() {
        super(R.string.class_task_my_content);
    }

    /** The picker in the fragment host: openMode an OPEN_MODE's ordinal, multiple whether several may be picked. */
    public static Intent newIntent(Context context, int openMode, boolean multiple) {
        Bundle args = new Bundle();
        // For example, LOCAL_SELECT is 0 and LOCAL_SELECT_SPECIAL_CHAPTER is 1.
        args.putInt("openMode", openMode);
        args.putBoolean("multiple", multiple);
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra(FragmentContainerActivity.FRAGMENT_KEY, ResourceSelectorFragment.class);
        intent.putExtra(FragmentContainerActivity.EXTRAS_KEY, args);
        return intent;
    }
}
