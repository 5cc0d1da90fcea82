package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/**
 * Shows one page full screen: the fragment class named by the "class" extra, with the "data"
 * extra as its arguments. A missing or unknown class closes the screen.
 */
public class ContainerFragmentActivity extends BaseActivity {
    public Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_fragment);
        // On a restore the fragment manager has already put the page back, so adding another would
        // stack a second one.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
            return;
        }
        // A null or unknown class name, a class without a public no-argument constructor, or one
        // that is not a Fragment all end the screen.
        try {
            fragment = (Fragment) Class.forName(getIntent().getStringExtra("class")).newInstance();
        } catch (Exception e) {
            finish();
            return;
        }
        fragment.setArguments(getIntent().getBundleExtra("data"));
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
    }
}
