package app.study.contacts.ui.select;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The screen picking departments of the unit's contacts, for now a plain one showing what it was opened for (deptMode, selectedDeptItems, fromNotice).
 */
public class SelectDeptActivity extends ExtrasActivity {
    public SelectDeptActivity() {
        // The title comes from this string resource; everything else is ExtrasActivity's.
        super(R.string.select_dept_title);
    }
}
