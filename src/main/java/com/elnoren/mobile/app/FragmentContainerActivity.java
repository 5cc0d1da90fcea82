package com.elnoren.mobile.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

import app.core.common.base.immersive.ImmersiveHelper;

/**
 * Shows one page full screen: the fragment whose class name is the "fragment" extra, with all the
 * screen's extras as its arguments. A missing or unknown class closes the screen. Swipe-back is
 * off, as for any plain container.
 */
public class FragmentContainerActivity extends BaseActivity {
    public Fragment fragment;

    /** Whether the screen may be swiped away. */
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the choice is made before the base activity's own
        // onCreate runs.
        ImmersiveHelper.with(this).setSwipeBackEnabled(isSwipeBackEnabled());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_fragment);
        // After a restore the fragment manager has already put the fragment back; adding a new one
        // would stack a second copy in the container.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
            return;
        }
        try {
            // A null or unknown name, a class that is not a Fragment, or one without a public
            // no-argument constructor all throw here and close the screen.
            fragment = (Fragment) Class.forName(getIntent().getStringExtra("fragment")).newInstance();
        } catch (Exception e) {
            finish();
            return;
        }
        // Every extra, "fragment" included, becomes the fragment's arguments.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
    }
}
