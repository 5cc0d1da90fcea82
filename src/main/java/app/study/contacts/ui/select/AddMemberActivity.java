package app.study.contacts.ui.select;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The screen picking persons among the user's contacts, for now a plain one showing what it was opened for (from, isAddMember, selectedItems).
 */
public class AddMemberActivity extends ExtrasActivity {
    public AddMemberActivity() {
        // The title comes from this string resource; everything else is ExtrasActivity's.
        super(R.string.add_member_title);
    }
}
