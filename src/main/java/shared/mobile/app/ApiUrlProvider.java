package shared.mobile.app;

import android.content.Context;
import android.net.Uri;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

/**
 * Addresses of the face-to-face groups (people nearby who enter the same digits), on the contacts
 * service.
 */
public class ApiUrlProvider {
    public static final String CONTACTS_API = lib.core.mobile.ApiUrlProvider.CONTACTS_API;

    /** The face-to-face group near the point with that code, made when none is there yet: data. */
    public static String getSearchGroupUrl(Context context, String code, double latitude, double longitude) {
        return CONTACTS_API + "apis/facegroup/search?uid=" + Uri.encode(uid()) + "&code=" + Uri.encode(code)
                + "&lat=" + latitude + "&lng=" + longitude;
    }

    /** The members of a face-to-face group, a page of them: data.userList. */
    public static String getGroupMembersUrl(String id, int page, int pageSize) {
        return CONTACTS_API + "apis/facegroup/members?uid=" + Uri.encode(uid()) + "&id=" + Uri.encode(id)
                + "&page=" + page + "&pageSize=" + pageSize;
    }

    /** Joins the signed-in user to a face-to-face group; its chat key comes back in data.dataKey. */
    public static String getJoinGroupUrl(String id, String datatype, String dataKey) {
        return CONTACTS_API + "apis/facegroup/join?uid=" + Uri.encode(uid()) + "&id=" + Uri.encode(id)
                + "&datatype=" + Uri.encode(datatype) + "&dataKey=" + Uri.encode(dataKey);
    }

    private static String uid() {
        Account account = AccountManager.getInstance().getAccount();
        return account == null || account.getUid() == null ? "" : account.getUid();
    }
}
