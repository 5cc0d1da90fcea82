package core.app.contacts.person.data;

import android.content.Context;

import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.study.contacts.PersonGroup;

/**
 * What the user's contacts hold, for the screens that make chats.
 */
public class ChatRoomPresenter {
    private static final ChatRoomPresenter INSTANCE = new ChatRoomPresenter();

    /**
     * The context is unused; every caller shares the one instance.
     */
    public static ChatRoomPresenter getInstance(Context context) {
        return INSTANCE;
    }

    /** How many people the contacts loaded so far hold: the friends, and with groups the person groups' people. */
    public int getContactsCount(boolean withGroups) {
        // Reads only what ContactManager has cached; nothing is loaded here. A person in two
        // groups, or also a friend, is counted each time.
        int count = ContactManager.getCachedFriends().size();
        if (withGroups) {
            for (PersonGroup group : ContactManager.getCachedGroups()) {
                count += group.getCount();
            }
        }
        return count;
    }
}
