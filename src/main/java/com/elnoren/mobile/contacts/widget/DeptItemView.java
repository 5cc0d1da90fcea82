package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elnoren.study.contacts.ContactsDepartmentInfo;

/**
 * A department's row in a list of people to pick from.
 */
public class DeptItemView extends LinearLayout {
    /**
     * The department this row shows, set by whoever fills the row.
     */
    public ContactsDepartmentInfo departmentInfo;

    public DeptItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
