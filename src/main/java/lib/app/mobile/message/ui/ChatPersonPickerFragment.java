package lib.app.mobile.message.ui;

import com.elnoren.mobile.R;

import lib.app.contacts.ui.select.PersonPickPage;
import lib.core.mobile.ApiUrlProvider;

/**
 * Picks people the user chats with (the IM service is not rebuilt, so the user's friends); they
 * are given back as "selectedPersonItems".
 */
public class ChatPersonPickerFragment extends PersonPickPage {
    @Override
    public int getTitle() {
        return R.string.group_pick_chat_title;
    }

    @Override
    public String getPath() {
        // The choices come from the signed-in user's friend list.
        return ApiUrlProvider.getFriendListUrl(uid());
    }

    @Override
    public String getResultKey() {
        // PersonExtrasParser reads this same key; change both together.
        return "selectedPersonItems";
    }
}
