package lib.core.app.account.login;

import android.content.Context;

import lib.mobile.course.web.WebLauncher;

/**
 * Opens a login web page (an organisation's, or the platform's page for another account's token)
 * in the app's web viewer.
 */
public class LoginLauncher {
    public static void open(Context context, String title, String url) {
        // The title and url are passed to the web viewer as given.
        WebLauncher.open(context, title, url);
    }
}
