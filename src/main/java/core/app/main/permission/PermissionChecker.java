package core.app.main.permission;

import android.content.Context;

import lib.app.mobile.create.TopicCreateChecker;

/**
 * The sub-list's name for {@link TopicCreateChecker} before a topic is written: a guest may not
 * write, and is told unless silent.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /**
     * Passes on TopicCreateChecker's answer unchanged; silent only spares the user the message.
     */
    public static boolean check(Context context, boolean silent) {
        return TopicCreateChecker.checkCanCreate(context, silent);
    }
}
