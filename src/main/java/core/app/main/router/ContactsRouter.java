package core.app.main.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.SelPersonInfo;
import com.elnoren.study.contacts.ui.ContactsPersonActivity;
import com.elnoren.study.contacts.ui.SelGroupSearchActivity;

import core.common.task.AsyncCallback;
import lib.common.util.ToastUtils2;

/**
 * Where the contacts lead: the people picker, the group picker, and making a group chat of the
 * picked people.
 */
public class ContactsRouter {
    private static final ContactsRouter INSTANCE = new ContactsRouter();
    /**
     * Neither instance holds state, so both act the same.
     */
    private static final ContactsRouter GROUP_INSTANCE = new ContactsRouter();

    public static ContactsRouter getInstance() {
        return INSTANCE;
    }

    public static ContactsRouter getGroupInstance() {
        return GROUP_INSTANCE;
    }

    /**
     * With a fragment the result goes to its onActivityResult; without one, to the activity's.
     */
    private static void start(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** Opens the contacts' people to pick from, with the caller's extras. */
    public void openPicker(Activity activity, Fragment fragment, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, ContactsPersonActivity.class);
        // The caller's extras go to the picker as they are; the router adds none.
        intent.putExtras(extras);
        start(activity, fragment, intent, requestCode);
    }

    /** Opens the user's groups to pick one, with the caller's extras. */
    public void openGroupPicker(Activity activity, Fragment fragment, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, SelGroupSearchActivity.class);
        intent.putExtras(extras);
        start(activity, fragment, intent, requestCode);
    }

    /**
     * Makes a group chat of the picked people (into the chat imGroupId when given); the callback
     * gets 1 when it was made. Chats (IM) are a service not part of this build, so none is made:
     * the user is told and the callback gets 0.
     */
    public void createGroup(Activity activity, SelPersonInfo selected, String imGroupId, AsyncCallback callback) {
        // Both callback steps run at once on the caller's thread, in this order, so whatever the
        // caller starts in onPreExecute ends here.
        callback.onPreExecute();
        ToastUtils2.show(activity, R.string.contacts_chat_not_available);
        callback.onPostExecute(0);
    }
}
