package study.contacts.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The contacts list, for now a plain one showing what it was opened for.
 */
public class ContactsListActivity extends ExtrasActivity {
    public ContactsListActivity() {
        // Only the title is given here; the rest of the screen comes from ExtrasActivity.
        super(R.string.web_contacts_list_title);
    }
}
