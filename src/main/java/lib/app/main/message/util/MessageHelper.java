package lib.app.main.message.util;

import android.content.Context;

import com.elnoren.mobile.R;

import lib.core.mobile.ApiUrlProvider;
import lib.mobile.course.web.WebLauncher;

/**
 * Opens a person's profile page in the app's web viewer.
 */
public class MessageHelper {
    /**
     * @param name the person's name for the page title, or null for the plain title
     * @param uid  the person's id
     */
    /** Opens the signed-in user's own profile page. */
    public static void openOwnProfile(Context context, String uid, String puid) {
        // Opened like any other profile: by uid, with the plain title.
        showUserProfile(context, null, uid);
    }

    public static void showUserProfile(Context context, String name, String uid) {
        // Only a null name falls back to the user_profile string. An empty name is used as it is.
        String title = name == null ? context.getString(R.string.user_profile) : name;
        WebLauncher.open(context, title, ApiUrlProvider.getUserProfileUrl(uid));
    }
}
