package com.elnoren.mobile.contacts.ui;

/**
 * The signed-in user's friends found by the "kw" keyword, to look at (never to pick).
 */
public class SearchFriendsFragment extends MyFriendsFragment {
    /**
     * Turns off picking, so search results can only be looked at.
     */
    @Override
    protected boolean isChoosing() {
        return false;
    }
}
