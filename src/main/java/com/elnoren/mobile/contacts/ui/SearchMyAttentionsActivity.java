/*
 * Search over the user's attentions, built on BaseSearchActivity. Each non-blank keyword stacks a
 * SearchAttentionsFragment on the container and the back stack, carrying this intent's extras plus
 * the keyword. In choice mode the input field is hidden and a confirm button shows the selection
 * count the caller passed as selCount. Back hands any selectedItems extra back to the caller with
 * result code 11.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ShareExtras;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import lib.common.util.StringUtils2;

import app.core.common.base.immersive.ImmersiveHelper;

import java.util.ArrayList;

public class SearchMyAttentionsActivity extends BaseSearchActivity {
	/**
	 *	发起人类型
	 */
	private int sourceType	= -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These extras and requestType are set before super.onCreate because the base class reads
		// them while it sets up.
		getIntent().putExtra("isShowSearchHistory", false);
		getIntent().putExtra("isShowSearchButton", false);
		requestType = 11;

		super.onCreate(savedInstanceState);
		ImmersiveHelper.with(this).setSwipeBackEnabled(false);

		sourceType	= getIntent().getIntExtra(ShareExtras.KEY_SOURCE_TYPE, -1);
		boolean choiceModel = getIntent().getBooleanExtra("choiceModel", false);
		// Choice mode swaps the input field for the confirm button, whose label shows the caller's
		// count.
		if (choiceModel) {
			etContent.setVisibility(View.GONE);

			confirmButton.setVisibility(View.VISIBLE);
			updateConfirmButton();
		}
	}

	@Override
	public void doSearch(String kw) {
		Bundle b = getIntent().getExtras();
		// An intent with no extras still yields a bundle to carry the keyword.
		if (b == null) {
			b = new Bundle();
		}

		// A blank keyword shows the empty result without adding a page.
		if (StringUtils2.isBlank(kw)) {
			showEmptyResult();
		} else {
			SearchAttentionsFragment searchResultFragment = new SearchAttentionsFragment();
			b.putString("kw", kw);
			searchResultFragment.setArguments(b);
			getSupportFragmentManager().beginTransaction().add(R.id.container, searchResultFragment).addToBackStack(this.getClass().getName()).commit();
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
		ArrayList<ContactPersonInfo> list = getIntent().getParcelableArrayListExtra("selectedItems");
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
		// Falls back to 0 when the caller gave no count; e.g. a selCount of 3 puts 3 inside the
		// brackets.
		int size = getIntent().getIntExtra("selCount", 0);
		confirmButton.setText("确定(" + size + ")");
	}
}
