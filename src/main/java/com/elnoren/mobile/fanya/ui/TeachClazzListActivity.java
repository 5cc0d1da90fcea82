/*
 * Shows a class-list fragment inside the shared fragment-container layout, built from the "args"
 * bundle of the launching intent.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

public class TeachClazzListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        Bundle param = getIntent().getBundleExtra("args");
        ClazzListFragment clazzListFragment = ClazzListFragment.newInstance(param);
        // replace is used, so on recreation a restored fragment in flContainer is swapped for the
        // freshly built one rather than stacked.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, clazzListFragment).commitAllowingStateLoss();
    }
}
