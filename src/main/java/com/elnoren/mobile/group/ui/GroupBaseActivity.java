package com.elnoren.mobile.group.ui;

import com.elnoren.core.BaseActivity;

/**
 * Base of the group screens that only host a page of their own.
 */
public class GroupBaseActivity extends BaseActivity {
}
