package com.elnoren.mobile.main.ui;

/**
 * Placeholder so the start's screens compile; the lead's MainTabActivity replaces it.
 */
public class MainTabActivity extends com.elnoren.core.BaseActivity {
}
