package com.elnoren.mobile.app;

/**
 * A {@link FragmentContainerActivity} the user may swipe away.
 */
public class SwipeBackFragmentContainerActivity extends FragmentContainerActivity {
    @Override
    protected boolean isSwipeBackEnabled() {
        // Same container as its parent class; only this makes it swipeable.
        return true;
    }
}
