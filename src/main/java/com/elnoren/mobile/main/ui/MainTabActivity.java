/*
 * Hosts two tab fragments in one container and switches between them by hiding and showing them,
 * so each keeps its state. The launch intent picks the first tab, and a later intent to a running
 * instance can move it to the mine tab. Tapping either tab label calls showTab, and the selected
 * label follows the shown tab.
 */
package com.elnoren.mobile.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

import app.homepage.fragment.HomePageFragment;

/**
 * The main screen: the home page tab and the mine tab. An intent with "switchToMineTab" opens the
 * mine tab, also when it reaches a running instance.
 */
public class MainTabActivity extends BaseActivity {
    public static final String EXTRA_SWITCH_TO_MINE_TAB = "switchToMineTab";
    public static final String TAG_HOME = "home";
    public static final String TAG_MINE = "mine";

    public TextView homeTab;
    public TextView mineTab;
    public String currentTag;

    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than the mine label means the home tab.
            showTab(v == mineTab ? TAG_MINE : TAG_HOME);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        homeTab = findViewById(R.id.tab_home);
        mineTab = findViewById(R.id.tab_mine);
        homeTab.setOnClickListener(tabClickListener);
        mineTab.setOnClickListener(tabClickListener);
        showTab(getIntent().getBooleanExtra(EXTRA_SWITCH_TO_MINE_TAB, false) ? TAG_MINE : TAG_HOME);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so later getIntent calls see it. Without the extra, the current
        // tab stays.
        setIntent(intent);
        if (intent.getBooleanExtra(EXTRA_SWITCH_TO_MINE_TAB, false)) {
            showTab(TAG_MINE);
        }
    }

    public void showTab(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Fragments are looked up by tag, so fragments the system restored after recreation are
        // reused rather than added twice. The chosen tab's fragment is created on first use, and
        // the other one is hidden if it exists.
        for (String other : new String[]{TAG_HOME, TAG_MINE}) {
            Fragment fragment = manager.findFragmentByTag(other);
            if (other.equals(tag)) {
                if (fragment == null) {
                    transaction.add(R.id.main_tab_container, TAG_HOME.equals(tag) ? new HomePageFragment() : new MineFragment(), tag);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // The transaction runs at once, so the next showTab finds the added fragment by its tag.
        // With a deferred commit, a quick second tap could add another copy.
        transaction.commitNow();
        currentTag = tag;
        homeTab.setSelected(TAG_HOME.equals(tag));
        mineTab.setSelected(TAG_MINE.equals(tag));
    }
}
