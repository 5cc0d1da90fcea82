/*
 * Hosts a MyFriendsFragment in the content area and hands it the launching intent's extras as
 * arguments. After a restore the fragment manager already holds that fragment, so onCreate picks
 * it back up instead of adding a second one.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;

public class MyFriendsActivity extends BaseActivity {

    public MyFriendsFragment friendsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MyFriendsFragment) {
            friendsFragment = (MyFriendsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        Bundle b = getIntent().getExtras();
        friendsFragment = new MyFriendsFragment();
        friendsFragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, friendsFragment).commitAllowingStateLoss();
    }
}
