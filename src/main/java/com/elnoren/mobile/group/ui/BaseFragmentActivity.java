package com.elnoren.mobile.group.ui;

import com.elnoren.core.BaseActivity;

/**
 * A screen of the group part that shows its content in fragments.
 */
public class BaseFragmentActivity extends BaseActivity {
}
