package com.elnoren.mobile.main.ui;

/**
 * Placeholder so that the settings screens compile; the lead's MainTabActivity replaces it.
 */
public class MainTabActivity extends com.elnoren.core.BaseActivity {
}
