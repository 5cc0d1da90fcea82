package lib.mobile.study.resource.identity;

import android.content.Context;

/**
 * The verification codes a user's pages of a course carry. No code is kept on the device, so the
 * code is empty and the page asks for it itself.
 */
public class IdentityHelper {
    private static final IdentityHelper INSTANCE = new IdentityHelper();

    /**
     * Ignores the context; every caller shares the one instance.
     */
    public static IdentityHelper getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The result does not depend on uid or courseId.
     */
    public String getVerifyCode(String uid, String courseId) {
        return "";
    }
}
