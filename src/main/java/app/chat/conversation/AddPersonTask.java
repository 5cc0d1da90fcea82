/*
 * Adds members to an IM group the device already knows and reports the outcome through a
 * SimpleCallback, all on the caller's thread. addToGroup calls onPreExecute and looks up the group
 * and the signed-in account. It then either sets result 0 with a message, or appends uids to the
 * group's member list and sets result 1 with the group id, and ends with onPostExecute.
 */
package app.chat.conversation;

import android.app.Activity;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.gartetor.to.TData;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import common.task.SimpleCallback;

/**
 * Adds the picked persons (the signed-in user when none is picked) to an IM group the device
 * knows; the callback gets a TData with result 1, or 0 and the reason.
 */
public class AddPersonTask {
    public final Activity activity;
    public final SelPersonInfo persons;
    public final SimpleCallback callback;

    public AddPersonTask(Activity activity, SelPersonInfo persons, SimpleCallback callback) {
        this.activity = activity;
        this.persons = persons;
        this.callback = callback;
    }

    public void addToGroup(String groupId) {
        callback.onPreExecute();
        TData<String> answer = new TData<>();
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        Account account = AccountManager.getInstance().getAccount();
        // An unknown group id is checked first, so it wins over a missing account.
        if (group == null) {
            answer.setResult(0);
            answer.errorMsg = activity.getString(R.string.web_im_group_unavailable);
        } else if (persons.list_person.isEmpty() && account == null) {
            answer.setResult(0);
            answer.errorMsg = activity.getString(R.string.web_login_first);
        } else {
            // With no one picked, the signed-in user is added; account is non-null here because
            // the branch above caught the empty-and-signed-out case.
            if (persons.list_person.isEmpty()) {
                add(group, account.getUid());
            }
            for (ContactPersonInfo person : persons.list_person) {
                add(group, person.uid);
            }
            answer.setResult(1);
            answer.data = groupId;
        }
        callback.onPostExecute(answer);
    }

    /**
     * Skips a uid already in the member list, so picking someone who is already a member adds
     * nothing twice.
     */
    private static void add(EMGroup group, String uid) {
        if (!group.getMembers().contains(uid)) {
            group.getMembers().add(uid);
        }
    }
}
