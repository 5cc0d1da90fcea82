/*
 * List adapter that mixes two kinds of header rows into a contact list. Rows whose type is 19
 * become a teacher header and type 20 a student header. Every other row is drawn by the parent
 * ContactPersonAdapter with its action view hidden.
 */
package com.elnoren.study.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.widget.FriendItemView;

import app.core.contacts.ui.list.ContactPersonAdapter;

import java.util.List;

public class MyCoursePersonNewAdapter extends ContactPersonAdapter {

	/**
	 * The ordinals 0, 1 and 2 serve as the view type ids, so reordering the constants changes the
	 * ids handed to the list.
	 */
	public enum ItemType {
		TYPE_TAGT, TYPE_TAGS, TYPE_ITEM
	}

	public MyCoursePersonNewAdapter(Context c, List<ContactPersonInfo> list) {
		super(c, list);
	}

	@Override
	public int getItemViewType(int position_of_items) {
		ContactPersonInfo recentUserInfo = getItem(position_of_items);
		// type 19 is the teacher header row, type 20 the student header row
		if (recentUserInfo.getType() == 19) {
			return ItemType.TYPE_TAGT.ordinal();
		} else if (recentUserInfo.getType() == 20) {
			return ItemType.TYPE_TAGS.ordinal();
		} else {
			return ItemType.TYPE_ITEM.ordinal();
		}
	}

	/**
	 * Returns 3, which matches the ordinals; the list requires every id from getItemViewType to be
	 * below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return ItemType.values().length;
	}

	@Override
	public View getView(int position_of_items, View convertView, ViewGroup parent) {
		int iType = getItemViewType(position_of_items);
		View view = null;
		if (iType == ItemType.TYPE_TAGT.ordinal()) {
			// Header rows are inflated anew on each call, and convertView is ignored for them.
			view = LayoutInflater.from(context).inflate(R.layout.item_tag_rv_student_classlib, parent, false);

			TextView tvTag = (TextView) view.findViewById(R.id.tvTag);
			ContactPersonInfo userInfo = getItem(position_of_items);

			if (userInfo != null) {
				// A count above zero is appended: for example, resCount 12 gives 教师(12人). Zero or
				// less shows the bare label.
				if (userInfo.getResCount() > 0)
					tvTag.setText("教师" + "(" + userInfo.getResCount() + "人)");
				else
					tvTag.setText("教师");

			}
		} else if (iType == ItemType.TYPE_TAGS.ordinal()) {
			view = LayoutInflater.from(context).inflate(R.layout.item_tag_rv_student_classlib, parent, false);

			TextView tvTag = (TextView) view.findViewById(R.id.tvTag);
			ContactPersonInfo userInfo = getItem(position_of_items);
			if (userInfo != null) {
				if (userInfo.getResCount() > 0)
					tvTag.setText("学生" + "(" + userInfo.getResCount() + "人)");
				else
					tvTag.setText("学生");
			}
		} else if (iType == ItemType.TYPE_ITEM.ordinal()) {
			// Ordinary rows have their own type id, so the list passes only ordinary-row views in
			// as convertView here. The cast below assumes the parent returns a FriendItemView.
			view = super.getView(position_of_items, convertView, parent);
			FriendItemView friendItemView = (FriendItemView) view;

			friendItemView.actionView.setVisibility(View.GONE);
		}
		return view;
	}
}
