package com.elnoren.mobile.contacts.ui;

import app.core.module.contacts.page.AttentionMemberPage;

/**
 * The people the signed-in user follows, found by the "kw" keyword.
 */
public class SearchAttentionsFragment extends AttentionMemberPage {
}
