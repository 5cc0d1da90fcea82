/*
 * Builds an explicit intent for the push-message screen, carrying a message's title and content as
 * string extras under "title" and "message".
 */
package core.common.feature.message;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.messagecenter.MessageProfile;
import com.elnoren.mobile.push.PushNotificationActivity;

/**
 * The screen that shows a pushed message.
 */
public class MessageIntentFactory {
    public static Intent createIntent(Context context, MessageProfile message) {
        Intent intent = new Intent(context, PushNotificationActivity.class);
        intent.putExtra("title", message.title);
        intent.putExtra("message", message.content);
        return intent;
    }
}
