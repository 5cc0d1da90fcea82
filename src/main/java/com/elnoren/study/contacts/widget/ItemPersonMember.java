package com.elnoren.study.contacts.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.study.contacts.R;

/**
 * One entry of a person picker's list of places to pick from: an icon, a label and a divider
 * below; the caller listens to taps on its root view.
 */
public class ItemPersonMember extends LinearLayout {
    public View rootView;
    public ImageView iconView;
    public TextView labelView;
    public View dividerView;

    public ItemPersonMember(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Attaching to this view makes the layout's views its children, so the findViewById calls
        // below find them. The vertical orientation set above stacks them.
        LayoutInflater.from(context).inflate(R.layout.item_person_member, this, true);
        rootView = findViewById(R.id.rl_member_item);
        iconView = findViewById(R.id.iv_member_icon);
        labelView = findViewById(R.id.tv_member_label);
        dividerView = findViewById(R.id.v_member_divider);
    }

    /**
     * Sets only the text. The icon and divider are left for the caller to set.
     */
    public void setLabel(String label) {
        labelView.setText(label);
    }
}
