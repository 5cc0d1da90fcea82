package lib.core.mobile.mycourse.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The resource authority of a user in a course, kept on the device (preferences
 * "course_authority", one entry a user and course); none kept answers "".
 */
public class AuthorityCache {
    private static AuthorityCache instance;
    private final SharedPreferences preferences;

    private AuthorityCache(Context context) {
        // The application context means the singleton holds no activity. Private mode keeps the
        // file to this app.
        preferences = context.getApplicationContext().getSharedPreferences("course_authority", Context.MODE_PRIVATE);
    }

    public static synchronized AuthorityCache getInstance(Context context) {
        if (instance == null) {
            instance = new AuthorityCache(context);
        }
        return instance;
    }

    public String getAuthority(String uid, String courseId) {
        // The key joins uid and course id with "_", e.g. "7_42"; with no entry the answer is "".
        return preferences.getString(uid + "_" + courseId, "");
    }
}
