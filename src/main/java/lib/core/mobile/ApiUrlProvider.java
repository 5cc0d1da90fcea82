package lib.core.mobile;

import android.net.Uri;

import common.app.mobile.punch.org.dept.DeptHelper;

import java.util.Locale;

/**
 * Addresses of the mobile platform's APIs.
 */
public class ApiUrlProvider {
    public static final String MOBILE_API = "https://mobile.example/";
    public static final String NOTES_HOST = "http://notes.example";
    public static final String NOTICE_HOST = "https://notice.portal.example";
    /** The attendance (Wi-Fi punch) service. */
    public static final String PUNCH_HOST = "http://punch-service.example/";

    /** The scan API that resolves a scanned code's text; "result" 1 answers the page to open in "msg". */
    public static String getScanCodeApiUrl(String codeUrl) {
        return MOBILE_API + "apis/scan/resolveCode?codeUrl=" + Uri.encode(codeUrl);
    }

    /** Sets how far back (in days, 0 for no limit) the user's notes can be seen. */
    public static String getNoteLimitUrl(String puid, int limitTime) {
        return String.format(Locale.US, NOTES_HOST + "/apis/setting/setNoteLimit?puid=%s&limitTime=%d",
                Uri.encode(puid), limitTime);
    }

    /** Reads whether message notifications show the message's content. */
    public static String getNoticeDetailUrl(String uid) {
        return NOTICE_HOST + "/apis/setting/getNoticeDetail?uid=" + Uri.encode(uid);
    }

    /** Sets whether message notifications show the message's content (1) or not (0). */
    public static String getSetNoticeDetailUrl(String uid, int showDetail) {
        return String.format(Locale.US, NOTICE_HOST + "/apis/setting/setNoticeDetail?uid=%s&showDetail=%d",
                Uri.encode(uid), showDetail);
    }

    /** Reads whether messages are also sent through the WeChat official account. */
    public static String getWxNoticeUrl(String puid) {
        return NOTICE_HOST + "/apis/wx/getRemindState?puid=" + Uri.encode(puid);
    }

    /** Sets whether messages are also sent through the WeChat official account (1) or not (0). */
    public static String getSetWxNoticeUrl(String puid, int remindState) {
        return String.format(Locale.US, NOTICE_HOST + "/apis/wx/setRemindState?puid=%s&remindState=%d",
                Uri.encode(puid), remindState);
    }

    /** A person's public profile, by uid or puid: {"result":1,"data":{"name","schoolname","pic"}}. */
    public static String getUserInfoUrl(String uid, String puid) {
        return MOBILE_API + "apis/user/info?uid=" + Uri.encode(uid == null ? "" : uid)
                + "&puid=" + Uri.encode(puid == null ? "" : puid);
    }

    /** A person's profile page. */
    public static String getUserProfileUrl(String uid) {
        return MOBILE_API + "apis/user/profile?uid=" + Uri.encode(uid);
    }

    /** Today's punches of a user in a department; signed by enc. */
    public static String getPunchRecordUrl(String deptId, String uid, String clockinDate, String datetime, String enc) {
        return PUNCH_HOST + "apis/clockin/records?deptId=" + Uri.encode(deptId) + "&uid=" + Uri.encode(uid)
                + "&clockinDate=" + Uri.encode(clockinDate) + "&datetime=" + Uri.encode(datetime)
                + "&sign=officeApp&enc=" + Uri.encode(enc);
    }

    /**
     * The Wi-Fi networks found around the device (posted with the request) that the department
     * can add as attendance Wi-Fi, for the signed-in account's department; signed by enc.
     */
    public static String getNearWifiListUrl(String datetime, String enc) {
        return PUNCH_HOST + "apis/wifi/nearList?datetime=" + Uri.encode(datetime) + "&deptId=" + Uri.encode(DeptHelper.getDeptId())
                + "&sign=officeApp&enc=" + Uri.encode(enc);
    }

    /** Attaches red packets to a notice (form field "redpacketAttach", a JSON array). */
    public static String getRedPacketAttachUrl() {
        return NOTICE_HOST + "/apis/notice/redpacketAttach";
    }
}
