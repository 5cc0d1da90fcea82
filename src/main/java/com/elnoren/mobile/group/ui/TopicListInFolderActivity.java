package com.elnoren.mobile.group.ui;

import com.elnoren.core.BaseActivity;

/**
 * The screen of a folder's topic list; its page, TopicSubListFragment, is not in the build yet.
 */
public class TopicListInFolderActivity extends BaseActivity {
}
