package com.elnoren.mobile.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elnoren.core.BaseActivity;

import app.resource.list.ResourceListFragment;

/** One folder of the resource list: hosts ResourceListFragment with the intent's extras as its arguments. */
public class ResourceActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding here again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ResourceListFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }
}
