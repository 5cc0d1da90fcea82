package shared.app.course.ui;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.ui.CourseChatActivity;

import lib.mobile.course.web.WebLauncher;

/** Opens the web viewer (as WebLauncher) and a class's chat group. */
public class ChatNavigator extends WebLauncher {
    /**
     * Each call builds a new navigator; no instance is shared between callers.
     */
    public static ChatNavigator getInstance() {
        return new ChatNavigator();
    }

    /** Opens the chat group of clazz (its chatid). */
    public void startClassChat(Activity activity, Clazz clazz, boolean fromSearch) {
        Intent intent = new Intent(activity, CourseChatActivity.class);
        // The chat screen gets the group through the "imGroupName" extra; clazz must not be null.
        intent.putExtra("imGroupName", clazz.chatid);
        CourseChatActivity.start(activity, intent);
    }
}
