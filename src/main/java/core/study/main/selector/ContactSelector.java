package core.study.main.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ui.ContactsPersonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks people from the contacts, for a group chat or a group's members: the contacts' people
 * open as a picker with the caller's extras, and the pick comes back in "selectedItems".
 */
public class ContactSelector {
    /**
     * Two separate instances with no state; both open the same picker.
     */
    private static final ContactSelector GROUP_CHAT = new ContactSelector();
    private static final ContactSelector GROUP = new ContactSelector();

    public static ContactSelector groupChatSelector() {
        return GROUP_CHAT;
    }

    public static ContactSelector groupSelector() {
        return GROUP;
    }

    /** Opens the picker from the fragment when given, else from the activity. */
    public void select(Activity activity, Fragment fragment, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, ContactsPersonActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Set after the caller's extras, so "choiceModel" is always true whatever the extras hold.
        intent.putExtra("choiceModel", true);
        // With a fragment, the result goes to the fragment's onActivityResult. The activity must
        // not be null either way, as it builds the intent.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Opens the same picker as select, with the same extras.
     */
    public void selectMembers(Activity activity, Fragment fragment, Bundle extras, int requestCode) {
        select(activity, fragment, extras, requestCode);
    }

    /** The people a pick gave back (none when its extras hold none). */
    public List<ContactPersonInfo> parseResult(Bundle extras) {
        ArrayList<ContactPersonInfo> persons = extras == null ? null : extras.<ContactPersonInfo>getParcelableArrayList("selectedItems");
        // Never returns null. Missing extras or a missing key give a new empty list.
        return persons == null ? new ArrayList<ContactPersonInfo>() : persons;
    }
}
