/*
 * Opens a person's profile by passing the context and user id to the message helper, with null as
 * its second argument.
 */
package lib.core.mobile.contact.profile;

import android.content.Context;

import lib.app.main.message.util.MessageHelper;

/**
 * Opens a person's profile page.
 */
public class UserProfileLauncher {
    public static void open(Context context, String userId) {
        MessageHelper.showUserProfile(context, null, userId);
    }
}
