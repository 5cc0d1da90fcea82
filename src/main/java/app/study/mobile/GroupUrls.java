package app.study.mobile;

import android.net.Uri;

/**
 * Addresses of the group service.
 */
public class GroupUrls {
    /** The group's newest topics for the user puid (bbsid, group id, and the class as tag). */
    public static String groupRecentUrl(String puid, String bbsid, String groupId, String tag) {
        // Every value goes through Uri.encode, so spaces, "&" and "=" in them are escaped.
        return "http://group.yd.example/apis/group/getGroupRecent?puid=" + Uri.encode(puid)
                + "&bbsid=" + Uri.encode(bbsid) + "&groupId=" + Uri.encode(groupId) + "&tag=" + Uri.encode(tag);
    }
}
