package study.contacts.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The unit's departments and their contacts, for now a plain one showing what it was opened for.
 */
public class DeptContactsActivity extends ExtrasActivity {
    public DeptContactsActivity() {
        // Only the title is given here; the rest of the screen comes from ExtrasActivity.
        super(R.string.web_dept_contacts_title);
    }
}
