package lib.app.main.contact.attention;

import android.content.Context;

import lib.app.main.message.util.MessageHelper;

/**
 * What follows a request to follow a user: the user's profile page, where the follow shows.
 */
public class AttentionHelper {
    /**
     * @param uid  the followed user
     * @param puid the followed user's puid, or the text to show when it is not known
     */
    public static void showResult(Context context, String uid, String puid) {
        // The profile opens with the plain title and is looked up by uid.
        MessageHelper.showUserProfile(context, null, uid);
    }
}
