package com.elnoren.mobile.wifi;

import com.elnoren.core.BaseFragment;

/**
 * A punch page: once its listeners are registered it is told each time it shows
 * ({@link #onPageVisible()}), until they are unregistered.
 */
public class PunchBaseFragment extends BaseFragment {
    public boolean baseListenersRegistered;

    public void registerBaseListeners() {
        baseListenersRegistered = true;
    }

    public void unregisterBaseListeners() {
        baseListenersRegistered = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is told only while its listeners are registered and while getUserVisibleHint
        // says the user sees it.
        if (baseListenersRegistered && getUserVisibleHint()) {
            onPageVisible();
        }
    }

    /** The page shows. */
    public void onPageVisible() {
    }
}
