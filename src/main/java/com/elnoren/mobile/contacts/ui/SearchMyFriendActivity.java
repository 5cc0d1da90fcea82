/*
 * Search over the user's friends, built on BaseSearchActivity, with the same setup, choice mode
 * and back handling as the attentions search. doSearch picks the result page by context. A share
 * or selection source type, or choice mode, gets a MyFriendsFragment, and a plain search gets a
 * SearchFriendsFragment. Both are stacked on the container and back stack with this intent's
 * extras plus kw.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ShareExtras;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import lib.common.util.StringUtils2;

import app.core.common.base.immersive.ImmersiveHelper;

import java.util.ArrayList;

public class SearchMyFriendActivity extends BaseSearchActivity {
	/**
	 *	发起人类型
	 */
	private int sourceType	= -1;
	/**
	 * Kept as a field because doSearch also uses it to choose the result page.
	 */
	private boolean choiceMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, which reads these extras and requestType.
		getIntent().putExtra("isShowSearchHistory", false);
		getIntent().putExtra("isShowSearchButton", false);
		requestType = 11;

		super.onCreate(savedInstanceState);
		ImmersiveHelper.with(this).setSwipeBackEnabled(false);

		// Stays -1 when the caller passed no source type; outside choice mode that sends results
		// to SearchFriendsFragment.
		sourceType	= getIntent().getIntExtra(ShareExtras.KEY_SOURCE_TYPE, -1);
		choiceMode = getIntent().getBooleanExtra("choiceModel", false);

		if (choiceMode) {
			etContent.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			updateConfirmButton();
		}
	}

	@Override
	public void doSearch(String kw) {
		Bundle b = getIntent().getExtras();
		if (b == null) {
			b = new Bundle();
		}

		// A blank keyword shows the empty result without adding a page.
		if (StringUtils2.isBlank(kw)) {
			showEmptyResult();
		} else {
			// E.g. arriving from FriendGroupEditActivity's chooser with SOURCE_FRIEND_GROUP and
			// choiceModel true lands here, so results appear in a MyFriendsFragment that gets the
			// same extras.
			if (sourceType == ShareExtras.SOURCE_ATTACHMENT || sourceType == ShareExtras.SOURCE_GROUP_CHAT || sourceType == ShareExtras.SOURCE_CHAT
					|| sourceType == ShareExtras.SOURCE_NOTE || sourceType == ShareExtras.SOURCE_TOPIC || sourceType == ShareExtras.SOURCE_COURSE
					|| sourceType == ShareExtras.SOURCE_FRIEND_GROUP || sourceType == ShareExtras.SOURCE_NOTE_BOOK || choiceMode
					) {
				MyFriendsFragment fragment = new MyFriendsFragment();
				b.putString("kw", kw);
				fragment.setArguments(b);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.container, fragment).addToBackStack(getClass().getName()).commit();
			} else {
				SearchFriendsFragment fragment = new SearchFriendsFragment();
				b.putString("kw", kw);
				fragment.setArguments(b);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.container, fragment).addToBackStack(this.getClass().getName()).commit();
			}
		}
	}

	/**
	 * The result page in front: each search stacks a new one over the container.
	 */
	@Override
	public Fragment getResultFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Override
	public void onBackPressed() {
		// With a selectedItems extra, back returns it under result code 11; without one, back
		// behaves as in the base class.
		ArrayList<ContactPersonInfo> list =getIntent().getParcelableArrayListExtra("selectedItems");
		if (list != null) {
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("selectedItems", list);
			setResult(11, intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	private void updateConfirmButton() {
		// Falls back to 0 when the caller gave no count.
		int size = getIntent().getIntExtra("selCount", 0);
		confirmButton.setText("确定(" + size + ")");
	}
}
