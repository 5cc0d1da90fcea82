/*
 * Renders one department row in a contact list: the name, a checkbox that can be shown or hidden,
 * and a count view. Tapping the row opens ContactsPersonActivity for the bound department. Child
 * views and the current user id are looked up in onFinishInflate, so setDepartmentInfo or
 * bindDepartment must run after inflation. Binding also writes a can-delete flag into the
 * department object itself. The two margin methods set a negative right margin equal to the total
 * width of the action buttons that are shown.
 */
package com.elnoren.study.contacts.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.ui.ContactsPersonActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.study.ui.search.KeywordProvider;
import app.study.ui.text.TextHighlighter;
import com.gartetor.util.DensityUtil;

@NBSInstrumented
public class DeptItemHomeView extends LinearLayout implements View.OnClickListener {
    public ContactsDepartmentInfo departmentInfo;/*部门*/
    public TextView nameView;/*名称*/

    public View containerView;

    public CheckBox checkBox;
    public boolean showSelect = false;
    public boolean selected = false;

    /**
     * Numeric form of the logged-in account uid, compared with each department's creator id; it
     * stays 0 when the uid cannot be parsed.
     */
    public int currentUserId;
    /**
     * Button widths in dp; the margin methods add them up and convert the sum with
     * DensityUtil.dp2px.
     */
    public int deleteButtonWidth = 70;
    public int actionButtonWidth = 56;

    public TextView countView;

    public Context context;

    public DeptItemHomeView(Context context) {
        super(context);
        this.context = context;
    }

    public DeptItemHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        containerView = findViewById(R.id.itemContainer);
        nameView = (TextView) this.findViewById(R.id.tv_name);
        // A non-numeric uid is ignored here, so currentUserId keeps its earlier value, which is 0
        // on first inflation.
        try {
            currentUserId = Integer.parseInt(AccountManager.getInstance().getAccount().getUid());
        } catch (NumberFormatException e) {
        }
        checkBox = (CheckBox) findViewById(R.id.cb_selected);
        countView = (TextView) findViewById(R.id.tvCount);
        // Taps on the checkbox itself are disabled, so its state changes only through setChecked
        // or updateCheckState.
        checkBox.setClickable(false);
    }

    /**
     * Shows the name, highlighted against the keyword when the context implements KeywordProvider.
     * It marks the department deletable only if it is custom (getCustom() == 1) and was created by
     * the current user.
     */
    public void setDepartmentInfo(ContactsDepartmentInfo departmentInfo) {
        this.departmentInfo = departmentInfo;
        String name = departmentInfo.getName();
        if (getContext() instanceof KeywordProvider) {
            SpannableStringBuilder spname = TextHighlighter.highlight(name, ((KeywordProvider) getContext()).getKeyword());
            nameView.setText(spname);
        } else {
            nameView.setText(name);
        }
        if (departmentInfo.getCustom() == 1 && departmentInfo.getCreatorid() == currentUserId) {
            setCanDel(true);
        } else {
            setCanDel(false);
        }
    }


    /**
     * Does the same binding as setDepartmentInfo and also records whether selection is shown.
     */
    public void bindDepartment(ContactsDepartmentInfo department, boolean isShowSelect) {
        this.departmentInfo = department;
        this.showSelect = isShowSelect;
        String name = department.getName();
        if (getContext() instanceof KeywordProvider) {
            SpannableStringBuilder spname = TextHighlighter.highlight(name, ((KeywordProvider) getContext()).getKeyword());
            nameView.setText(spname);
        } else {
            nameView.setText(name);
        }

        if (department.getCustom() == 1 && department.getCreatorid() == currentUserId) {
            setCanDel(true);
        } else {
            setCanDel(false);
        }
    }

    public void setSelect(boolean select) {
        selected = select;
        if (select) {
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(GONE);
        }
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean check) {
        checkBox.setChecked(check);
    }

    /**
     * Writes the flag into departmentInfo, so a department must be bound before this is called.
     */
    public void setCanDel(boolean canDel) {
        departmentInfo.setCanDel(canDel);
    }

    public ContactsDepartmentInfo getDepartmentInfo() {
        return departmentInfo;
    }

    /**
     * 根据显示的按钮调整右边距
     */
    public void updateRightMargin(boolean isFriend, boolean showCall, boolean hasJobCircle) {
        // Example: with a job circle, friend status and the call button all shown, the sum is 56 +
        // 56 + 70 + 56 = 238 dp, so rightMargin becomes -dp2px(238).
        MarginLayoutParams lp = (MarginLayoutParams) containerView.getLayoutParams();
        int deremainBottonWidth = 0;
        if (hasJobCircle) {
            deremainBottonWidth += actionButtonWidth + actionButtonWidth;
        }
        if (isFriend) {
            deremainBottonWidth += deleteButtonWidth;
        } else {
            lp.rightMargin = 0;
        }
        if (showCall) {
            deremainBottonWidth += actionButtonWidth;
        } else {
            lp.rightMargin = 0;
        }
        lp.rightMargin = -DensityUtil.dp2px(getContext(), deremainBottonWidth);
        containerView.setLayoutParams(lp);
    }

    /**
     * 根据显示的按钮和类型调整右边距
     */
    public void updateRightMarginByType(boolean isFriend, boolean showCall, boolean hasJobCircle, int contactsType) {
        // Without a job circle and with contactsType other than 1, two delete-button widths are
        // reserved instead. For example, contactsType 2 with only the call button shown gives 70 +
        // 70 + 56 = 196 dp.
        MarginLayoutParams lp = (MarginLayoutParams) containerView.getLayoutParams();
        int deremainBottonWidth = 0;
        if (hasJobCircle) {
            deremainBottonWidth += actionButtonWidth + actionButtonWidth;
        } else if (contactsType != 1) {
            deremainBottonWidth += deleteButtonWidth + deleteButtonWidth;
        }
        if (isFriend) {
            deremainBottonWidth += deleteButtonWidth;
        } else {
            lp.rightMargin = 0;
        }
        if (showCall) {
            deremainBottonWidth += actionButtonWidth;
        } else {
            lp.rightMargin = 0;
        }
        lp.rightMargin = -DensityUtil.dp2px(getContext(), deremainBottonWidth);
        containerView.setLayoutParams(lp);
    }

    /**
     * Passing true clears the box and uses the state_unchecked drawable; passing false checks it
     * and uses group_member_checked.
     */
    public void updateCheckState(boolean check) {
        if (check) {
            checkBox.setChecked(false);
            checkBox.setButtonDrawable(R.drawable.state_unchecked);
        } else {
            checkBox.setChecked(true);
            checkBox.setButtonDrawable(R.drawable.group_member_checked);
        }
    }

    @Override
    public void onClick(View v) {
        // The NBS enter and exit calls bracket the handler for instrumentation. The most recently
        // bound department is passed as the department extra.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        Intent intent = new Intent(getContext(), ContactsPersonActivity.class);
        intent.putExtra("department", departmentInfo);
        getContext().startActivity(intent);
        NBSActionInstrumentation.onClickEventExit();
    }
}
