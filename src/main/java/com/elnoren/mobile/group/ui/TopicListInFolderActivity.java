package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/**
 * The screen of a folder's topic list: it shows TopicSubListFragment with the screen's extras as its
 * arguments, and hands it the back press.
 */
public class TopicListInFolderActivity extends BaseActivity {
    public TopicSubListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_fragment);
        // After recreation the fragment manager has already restored the fragment. Adding a new
        // one would stack two in fl_container, so the existing one is looked up instead.
        if (savedInstanceState != null) {
            fragment = (TopicSubListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
            return;
        }
        fragment = TopicSubListFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press only when attached and able to go back. If it does not
        // consume it, the activity closes as usual.
        if (fragment != null && fragment.isAdded() && fragment.canGoBack() && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
