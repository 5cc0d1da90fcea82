/*
 * Binds one contact person into a row whose child views come from an inflated layout.
 * onFinishInflate looks the views up once, then bind fills them for each person, so bind must only
 * run after inflation has finished. The row keeps the bound person and exposes its views as public
 * fields for the list that owns it.
 */
package com.elnoren.study.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.R;

import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;

/**
 * A person's row: picture, name and department, a check box while picking, and an action
 * button at the end.
 */
public class FriendItemView extends LinearLayout {
    public ImageView avatarView;
    public TextView nameView;
    public TextView deptView;
    public CheckBox checkBox;
    public View actionView;
    public ContactPersonInfo person;

    public FriendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        deptView = findViewById(R.id.tv_dept);
        checkBox = findViewById(R.id.cb_selected);
        actionView = findViewById(R.id.btn_action);
        // The check box only mirrors the selection passed to bind; making it unclickable leaves
        // taps to the row itself.
        checkBox.setClickable(false);
    }

    /** Shows the person, with the check box when choosing (checked when selected). */
    public void bind(ContactPersonInfo person, boolean choosing, boolean selected) {
        this.person = person;
        nameView.setText(person.getName());
        deptView.setText(person.getDept());
        // An empty department hides its line, so the name is not followed by a blank line.
        deptView.setVisibility(StringUtils2.isEmpty(person.getDept()) ? GONE : VISIBLE);
        // Both branches set the avatar, so a reused row never keeps the previous person's picture;
        // without a pic the default drawable shows.
        if (!StringUtils2.isEmpty(person.getPic())) {
            ActivityUtils.loadImage(getContext(), person.getPic(), avatarView);
        } else {
            avatarView.setImageResource(R.drawable.ic_contacts_avatar);
        }
        checkBox.setVisibility(choosing ? VISIBLE : GONE);
        // The checked state is set even while the box is hidden, so a reused row never carries the
        // previous person's tick.
        checkBox.setChecked(selected);
    }
}
