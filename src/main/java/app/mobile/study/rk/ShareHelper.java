package app.mobile.study.rk;

import android.app.Activity;

/** Shares a live room's link into a chat. */
public class ShareHelper {
    public final Activity activity;
    public final String link;

    /**
     * The activity is held for as long as the helper is kept.
     */
    public ShareHelper(Activity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    public void share() {
        lib.common.core.ShareHelper.open(activity, null, 0, link);
    }
}
