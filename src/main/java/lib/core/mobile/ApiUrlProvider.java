package lib.core.mobile;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import common.app.mobile.punch.org.dept.DeptHelper;

/**
 * Addresses of the mobile platform's APIs.
 */
public class ApiUrlProvider {
    /**
     * MOBILE_API, PASSPORT, CONTACTS_API, PUNCH_HOST, GROUP_API and COURSE_HOST end in "/", so the
     * paths after them start without one. NOTES_HOST, NOTICE_HOST and READER_HOST do not, so their
     * paths start with "/apis".
     */
    public static final String MOBILE_API = "https://mobile.example/";
    public static final String NOTES_HOST = "http://notes.example";
    public static final String NOTICE_HOST = "https://notice.portal.example";
    public static final String READER_HOST = "https://reader.example";
    public static final String PASSPORT = "https://passport.example/";
    public static final String CONTACTS_API = "https://contacts.example/";
    /** The attendance (Wi-Fi punch) service. */
    public static final String PUNCH_HOST = "http://punch-service.example/";
    /** The group (circle) service. */
    public static final String GROUP_API = "http://group.api.example/";

    /** The group's forum page of the given kind (6: the forum a topic links to), by its forum id and group id. */
    public static String buildUrl(Context context, int type, String bbsid, String groupId) {
        // Only the ids are encoded, and type is an int. Uri.encode returns null for null, so a
        // null id is sent as the text "null".
        return GROUP_API + "pages/circle/bbs?type=" + type + "&bbsid=" + Uri.encode(bbsid) + "&circleId=" + Uri.encode(groupId);
    }

    /** A page of a group's topics and the folders of folderId ("0" for the top), after lastValue. */
    public static String getTopicListUrl(int circleId, String uid, String keyword, int type, int order, int page,
                                         int withFolders, String folderId, String lastValue) {
        // Every string argument is encoded. A null one still reaches the query as "null", since
        // Uri.encode passes null through and concatenation prints it.
        return GROUP_API + "apis/topic/getTopicList?circleId=" + circleId + "&uid=" + Uri.encode(uid)
                + "&kw=" + Uri.encode(keyword) + "&type=" + type + "&order=" + order + "&page=" + page
                + "&withFolders=" + withFolders + "&folderId=" + Uri.encode(folderId) + "&lastValue=" + Uri.encode(lastValue);
    }

    /** The pinned topics and the top folders of a group's forum (bbsid), with the rights of puid. */
    public static String getTopTopicsUrl(String bbsid, String puid, String keyword, int limit, int type, int order,
                                         String tags, String folderUuid) {
        // limit, type and order are ints written as they are. keyword, tags and folderUuid are
        // encoded, so an empty one is sent as an empty value.
        return GROUP_API + "apis/topic/getTopTopics?bbsid=" + Uri.encode(bbsid) + "&puid=" + Uri.encode(puid)
                + "&kw=" + Uri.encode(keyword) + "&limit=" + limit + "&type=" + type + "&order=" + order
                + "&tags=" + Uri.encode(tags) + "&folder_uuid=" + Uri.encode(folderUuid);
    }

    /** A page (pageSize topics after lastValue) of a group's forum topics, with their folders. */
    public static String getTopicsUrl(String bbsid, String puid, String keyword, int limit, String lastValue,
                                      int pageSize, String order, String tags, String folderUuid) {
        // order is a String here, unlike the int in getTopTopicsUrl. The wrappers below pass ""
        // for it.
        return GROUP_API + "apis/topic/getTopics?bbsid=" + Uri.encode(bbsid) + "&puid=" + Uri.encode(puid)
                + "&kw=" + Uri.encode(keyword) + "&limit=" + limit + "&lastValue=" + Uri.encode(lastValue)
                + "&pageSize=" + pageSize + "&order=" + Uri.encode(order) + "&tags=" + Uri.encode(tags)
                + "&folder_uuid=" + Uri.encode(folderUuid);
    }

    /** Deletes a topic folder; confirmed 1 deletes one that holds topics (the first answer -1 asks). */
    public static String getDeleteFolderUrl(String groupId, String bbsid, String folderId, String folderUuid, int confirmed) {
        return GROUP_API + "apis/topic/deleteFolder?circleId=" + Uri.encode(groupId) + "&bbsid=" + Uri.encode(bbsid)
                + "&folderId=" + Uri.encode(folderId) + "&folder_uuid=" + Uri.encode(folderUuid) + "&confirm=" + confirmed;
    }

    /** One topic (uuid, id) with its newest replies (up to maxReplies), as the group's latest activity. */
    public static String getTopicDetailUrl(String uuid, String id, int maxReplies) {
        // maxReplies is sent as the maxW parameter.
        return GROUP_API + "apis/topic/getTopicDetail?uuid=" + Uri.encode(uuid) + "&topicId=" + Uri.encode(id)
                + "&maxW=" + maxReplies;
    }

    /** Pins (top 1) or unpins (0) a topic. */
    public static String getTopicTopUrl(String puid, String topicUuid, int top) {
        // The query ends with top, so getSetTopUrl and getTopicInfoUrl can append "&topicId="
        // after it.
        return GROUP_API + "apis/topic/setTop?puid=" + Uri.encode(puid) + "&uuid=" + Uri.encode(topicUuid) + "&top=" + top;
    }

    /** Highlights (choice 1) or dims (0) a topic. */
    public static String getTopicChoiceUrl(String puid, String topicUuid, int choice) {
        return GROUP_API + "apis/topic/setChoice?puid=" + Uri.encode(puid) + "&uuid=" + Uri.encode(topicUuid) + "&choice=" + choice;
    }

    /** Deletes a topic of a group. */
    public static String getDeleteTopicUrl(String puid, String groupId, String topicUuid) {
        // The five-argument getDeleteTopicUrl appends bbsid and topicId to this query.
        return GROUP_API + "apis/topic/deleteTopic?puid=" + Uri.encode(puid) + "&circleId=" + Uri.encode(groupId)
                + "&uuid=" + Uri.encode(topicUuid);
    }

    /** Saves a new order of topic folders: sorts is a JSON list of {id or folder_uuid, sort}. */
    public static String getSortFolderUrl(String puid, String sorts) {
        // sorts is JSON text encoded whole, so its braces and quotes arrive percent-escaped.
        return GROUP_API + "apis/topic/sortFolders?puid=" + Uri.encode(puid) + "&sorts=" + Uri.encode(sorts);
    }

    /** A group's details as the user sees them (the fields of the mask asked for): data is the group. */
    public static String getGroupInfoUrl(String groupId, String bbsId, String puid, int mask) {
        return GROUP_API + "apis/circle/getCircleInfo?circleId=" + Uri.encode(groupId) + "&bbsid=" + Uri.encode(bbsId)
                + "&puid=" + Uri.encode(puid) + "&mask=" + mask;
    }

    /** Joins the user to a group that needs no approval. */
    public static String getJoinGroupUrl(String puid, String groupId, String bbsId) {
        return GROUP_API + "apis/circle/joinCircle?puid=" + Uri.encode(puid) + "&circleId=" + Uri.encode(groupId)
                + "&bbsid=" + Uri.encode(bbsId);
    }

    /** Makes a group chat (POST owner, puids, utype, groupname); msg holds the chat's "groupid". */
    public static String getCreateChatGroupUrl() {
        return MOBILE_API + "apis/chatgroup/create";
    }

    /** Adds people to a group chat (POST chatgroupid, from, puids as "[a,b]"). */
    public static String getAddChatGroupMembersUrl() {
        return MOBILE_API + "apis/chatgroup/addMembers";
    }

    /** Asks the creator of a group to let the user in (POST puid, circleId, reason). */
    public static String getApplyJoinGroupUrl() {
        return GROUP_API + "apis/circle/applyJoin";
    }

    /** The scan API that resolves a scanned code's text; "result" 1 answers the page to open in "msg". */
    public static String getScanCodeApiUrl(String codeUrl) {
        // codeUrl is encoded whole, so a scanned address with its own query arrives as one value:
        // "a?b=c" becomes "a%3Fb%3Dc".
        return MOBILE_API + "apis/scan/resolveCode?codeUrl=" + Uri.encode(codeUrl);
    }

    /** Sets how far back (in days, 0 for no limit) the user's notes can be seen. */
    public static String getNoteLimitUrl(String puid, int limitTime) {
        // Locale.US keeps %d in ASCII digits whatever the device's locale, so limitTime 30 gives
        // "limitTime=30".
        return String.format(Locale.US, NOTES_HOST + "/apis/setting/setNoteLimit?puid=%s&limitTime=%d",
                Uri.encode(puid), limitTime);
    }

    /** Reads whether message notifications show the message's content. */
    public static String getNoticeDetailUrl(String uid) {
        return NOTICE_HOST + "/apis/setting/getNoticeDetail?uid=" + Uri.encode(uid);
    }

    /** Sets whether message notifications show the message's content (1) or not (0). */
    public static String getSetNoticeDetailUrl(String uid, int showDetail) {
        // Locale.US for the same reason as getNoteLimitUrl: %d must give ASCII digits.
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

    /** Uploads a reader bookmark or note (form fields; "operation" 2 deletes it); answers "result" 1. */
    public static String getReaderMarkUploadUrl(String kind) {
        // kind becomes a path segment without encoding, so it must hold only URL characters. kind
        // "k" gives READER_HOST + "/apis/k/upload".
        return READER_HOST + "/apis/" + kind + "/upload";
    }

    /**
     * The user's reader bookmarks or notes of a book changed since a time (empty for all):
     * {"result":1,"data":{"time":..,"list":[..]}}.
     */
    public static String getReaderMarkListUrl(String kind, String puid, String bookId, String time) {
        // time is encoded even when empty, which gives "&time=" with no value for the full list.
        return READER_HOST + "/apis/" + kind + "/list?puid=" + Uri.encode(puid) + "&bookId=" + Uri.encode(bookId)
                + "&time=" + Uri.encode(time);
    }

    /** Records a user's reading time of a book (form fields puid, bookId, readingTime). */
    public static String getReadingRecordUrl() {
        return READER_HOST + "/apis/reading/record";
    }

    /** A person's public profile, by uid or puid: {"result":1,"data":{"name","schoolname","pic"}}. */
    public static String getUserInfoUrl(String uid, String puid) {
        // Unlike most builders here, a null uid or puid is turned into "" first, so the query
        // reads "uid=" rather than "uid=null".
        return MOBILE_API + "apis/user/info?uid=" + Uri.encode(uid == null ? "" : uid)
                + "&puid=" + Uri.encode(puid == null ? "" : puid);
    }

    /** Logs in with an account name and password (POST uname, password, fid). */
    public static String getLoginUrl() {
        return PASSPORT + "api/login";
    }

    /** Logs in with a phone number and a verification code (POST phone, countryCode, code). */
    public static String getLoginByCodeUrl() {
        return PASSPORT + "api/loginByCode";
    }

    /** Sends a login verification code to a phone number (POST phone, countryCode). */
    public static String getSendCodeUrl() {
        return PASSPORT + "api/sendCode";
    }

    /** Logs in with a WeChat token, signed. */
    public static String getWeixinLoginUrl(String accessToken, String unionid, String fid, String refer, String sign) {
        return PASSPORT + "api/login/weixin?access_token=" + Uri.encode(accessToken) + "&unionid=" + Uri.encode(unionid)
                + "&fid=" + Uri.encode(fid) + "&refer=" + Uri.encode(refer) + "&sign=" + Uri.encode(sign);
    }

    /** Logs in with a QQ token, signed. */
    public static String getQqLoginUrl(String accessToken, String expiresIn, String fid, String refer, String openid,
                                       String nickname, String sign, String unionid) {
        return PASSPORT + "api/login/qq?access_token=" + Uri.encode(accessToken) + "&expires_in=" + Uri.encode(expiresIn)
                + "&fid=" + Uri.encode(fid) + "&refer=" + Uri.encode(refer) + "&openid=" + Uri.encode(openid)
                + "&nickname=" + Uri.encode(nickname) + "&sign=" + Uri.encode(sign) + "&unionid=" + Uri.encode(unionid);
    }

    /** The page where the user binds another unit to the account. */
    public static String getAddUnitUrl() {
        return PASSPORT + "page/unit/add";
    }

    /** The account's units: data.fids. */
    public static String getUnitListUrl(String uid) {
        return PASSPORT + "api/unit/list?uid=" + Uri.encode(uid);
    }

    /** Removes a unit from the account (POST uid, fid). */
    public static String getDeleteUnitUrl() {
        return PASSPORT + "api/unit/delete";
    }

    /** The units removed from the account, which can be taken back: data.list. */
    public static String getDeletedUnitListUrl(String uid) {
        return PASSPORT + "api/unit/deleted?uid=" + Uri.encode(uid);
    }

    /** Takes a removed unit back (POST uid, recoverId). */
    public static String getRecoverUnitUrl() {
        return PASSPORT + "api/unit/recover";
    }

    /** Freezes (reports) a user, with a reason and pictures (multipart POST). */
    public static String getFreezeUserUrl() {
        return MOBILE_API + "apis/user/freeze";
    }

    /** A user's profile as another user sees it. */
    public static String getUserProfileUrl(String puid, String userId, String token) {
        return MOBILE_API + "apis/user/profile?puid=" + Uri.encode(puid) + "&userId=" + Uri.encode(userId)
                + "&token=" + Uri.encode(token);
    }

    /** How many subjects, notes, groups... a user has, as the viewer (uid) may see them. */
    public static String getUserFlowerUrl(String uid, String toUid, String toPuid) {
        return MOBILE_API + "apis/user/flower?uid=" + Uri.encode(uid) + "&touid=" + Uri.encode(toUid)
                + "&topuid=" + Uri.encode(toPuid);
    }

    /** Creates a friend group (POST uid, gid, name, fids); the group comes back in msg. */
    public static String getCreateGroupUrl() {
        return CONTACTS_API + "apis/friendGroup/create";
    }

    /** Renames the signed-in user's friend group. */
    public static String getRenameGroupUrl(Context context, String groupId, String name) {
        // The uid comes from the signed-in account, not from a parameter, and it is empty when no
        // one is signed in.
        return CONTACTS_API + "apis/friendGroup/rename?uid=" + Uri.encode(uid()) + "&id=" + Uri.encode(groupId)
                + "&name=" + Uri.encode(name);
    }

    /** People the user follows (isfollower 1) or who follow the user (0): data.list. */
    public static String getFollowListUrl(String uid, String puid, int isFollower) {
        return CONTACTS_API + "apis/follow/list?uid=" + Uri.encode(uid) + "&puid=" + Uri.encode(puid)
                + "&isfollower=" + isFollower;
    }

    /** A department's sub-departments (data.depts) and people (data.list); the root with no deptid. */
    public static String getDeptPersonsUrl(String uid, String deptId) {
        return CONTACTS_API + "apis/dept/persons?uid=" + Uri.encode(uid) + "&deptid=" + Uri.encode(deptId);
    }

    /** The people of a person group: data.list. */
    public static String getPersonGroupMembersUrl(String uid, String groupId) {
        return CONTACTS_API + "apis/personGroup/members?uid=" + Uri.encode(uid) + "&id=" + Uri.encode(groupId);
    }

    /** People of the whole platform found by a keyword: data.list. */
    public static String getSearchPersonUrl(String uid, String keyword) {
        return CONTACTS_API + "apis/person/search?uid=" + Uri.encode(uid) + "&kw=" + Uri.encode(keyword);
    }

    /** People of the user's courses: data.list. */
    public static String getCoursePersonsUrl(String uid) {
        return CONTACTS_API + "apis/course/persons?uid=" + Uri.encode(uid);
    }

    /** The user's courses: data.list. */
    public static String getMyCoursesUrl(String uid) {
        return CONTACTS_API + "apis/course/list?uid=" + Uri.encode(uid);
    }

    /** The groups the user is in: data.list. */
    public static String getMyGroupsUrl(String uid) {
        return CONTACTS_API + "apis/group/list?uid=" + Uri.encode(uid);
    }

    /** The user's person groups: data.list. */
    public static String getPersonGroupListUrl(String uid) {
        return CONTACTS_API + "apis/personGroup/list?uid=" + Uri.encode(uid);
    }

    /** Creates a person group (POST uid, name); the group comes back in data. */
    public static String getCreatePersonGroupUrl() {
        return CONTACTS_API + "apis/personGroup/create";
    }

    /** Renames a person group (POST uid, id, name). */
    public static String getUpdatePersonGroupUrl() {
        return CONTACTS_API + "apis/personGroup/update";
    }

    /** Adds people to a person group (POST uid, fromId, id, name, users as JSON). */
    public static String getAddGroupPersonsUrl() {
        return CONTACTS_API + "apis/personGroup/addPersons";
    }

    /** Moves people from one person group to another (POST uid, fromId, id, users as JSON). */
    public static String getMoveGroupPersonsUrl() {
        return CONTACTS_API + "apis/personGroup/movePersons";
    }

    /** Asks a user to be a friend, into person groups (POST uid, friendid, friendPid, teamIds). */
    public static String getAddFriendUrl() {
        return CONTACTS_API + "apis/friend/add";
    }

    /** Makes a resource folder (POST uid, cfname, pid or shareType, version): data is the folder as a resource. */
    public static String getCreateResourceFolderUrl() {
        return MOBILE_API + "apis/resource/folder/add";
    }

    /** Renames a resource folder or changes who may see it (POST uid, cfid, cfname, shareType, version). */
    public static String getUpdateResourceFolderUrl() {
        return MOBILE_API + "apis/resource/folder/update";
    }

    /** Asks, as the user puid, to be the friend of the user uid whose puid is friendPuid (GET). */
    public static String getAddFriendUrl(String puid, String friendPuid, String uid) {
        // This reuses the POST address of getAddFriendUrl() and adds a query. The puid argument is
        // sent as uid, and uid is sent as friendid.
        return getAddFriendUrl() + "?uid=" + Uri.encode(puid) + "&friendPid=" + Uri.encode(friendPuid)
                + "&friendid=" + Uri.encode(uid);
    }

    /** Stops being a user's friend (POST uid, friendid, friendPid). */
    public static String getRemoveFriendUrl() {
        return CONTACTS_API + "apis/friend/remove";
    }

    /** The user's friends: data.list. */
    public static String getFriendListUrl(String uid) {
        return CONTACTS_API + "apis/friend/list?uid=" + Uri.encode(uid);
    }

    /** Creates ("createDept") or renames ("updateDept") a department, name already URL-encoded. */
    public static String getDeptSubmitUrl(String path, String encodedName) {
        // encodedName is appended as given, because encoding it again would turn "%" into "%25":
        // "a b" encoded once is "a%20b", twice "a%2520b". path is also appended raw.
        return CONTACTS_API + "apis/dept/" + path + "?uid=" + Uri.encode(uid()) + "&name=" + encodedName;
    }

    /**
     * Never returns null. A missing account or uid gives "", so the URLs that use it still build,
     * with an empty uid.
     */
    private static String uid() {
        Account account = AccountManager.getInstance().getAccount();
        return account == null || account.getUid() == null ? "" : account.getUid();
    }

    /** The members of a friend group: data.list. */
    public static String getFriendGroupMemberListUrl(String uid, String groupId) {
        return CONTACTS_API + "apis/friendGroup/members?uid=" + Uri.encode(uid) + "&id=" + Uri.encode(groupId);
    }

    /** Makes these people the members of a friend group (POST uid, id, users as JSON). */
    public static String getFriendGroupMembersUrl() {
        return CONTACTS_API + "apis/friendGroup/setMembers";
    }

    /** People as the "users" JSON the contacts server takes: [{"uid", "puid", "name"}]. */
    public static String usersJson(List<ContactPersonInfo> persons) {
        // One JSON object per person, in list order, and an empty list gives "[]". Gson escapes
        // quotes and backslashes in the values.
        JsonArray users = new JsonArray();
        for (ContactPersonInfo person : persons) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", person.getUid());
            user.addProperty("puid", person.getPuid());
            user.addProperty("name", person.getName());
            users.add(user);
        }
        return users.toString();
    }

    /** A person's profile page. */
    public static String getUserProfileUrl(String uid) {
        return MOBILE_API + "apis/user/profile?uid=" + Uri.encode(uid);
    }

    /** Today's punches of a user in a department; signed by enc. */
    public static String getPunchRecordUrl(String deptId, String uid, String clockinDate, String datetime, String enc) {
        // sign is a fixed value. enc is only encoded here, so the caller has to compute it.
        return PUNCH_HOST + "apis/clockin/records?deptId=" + Uri.encode(deptId) + "&uid=" + Uri.encode(uid)
                + "&clockinDate=" + Uri.encode(clockinDate) + "&datetime=" + Uri.encode(datetime)
                + "&sign=officeApp&enc=" + Uri.encode(enc);
    }

    /**
     * The Wi-Fi networks found around the device (posted with the request) that the department
     * can add as attendance Wi-Fi, for the signed-in account's department; signed by enc.
     */
    public static String getNearWifiListUrl(String datetime, String enc) {
        // The department is read from DeptHelper at each call, so the URL follows the current
        // account's department.
        return PUNCH_HOST + "apis/wifi/nearList?datetime=" + Uri.encode(datetime) + "&deptId=" + Uri.encode(DeptHelper.getDeptId())
                + "&sign=officeApp&enc=" + Uri.encode(enc);
    }

    /** Attaches red packets to a notice (form field "redpacketAttach", a JSON array). */
    public static String getRedPacketAttachUrl() {
        return NOTICE_HOST + "/apis/notice/redpacketAttach";
    }

    // classroom-admin: the teacher's class and course management
    /** The teaching (course and class management) service. */
    public static final String COURSE_HOST = "https://mobilelearn.example/";

    /** The class's mission control page that a scanned classroom screen goes back to. */
    public static String getMissionControlBackUrl(String clazzId) {
        return COURSE_HOST + "widget/missionControl?clazzid=" + Uri.encode(clazzId);
    }

    // class task (classtask): the pages the class task screen opens
    /** The cloud disk's page that takes files from a computer into a folder (null: the top), at most max files. */
    public static String getLocalFileUrl(String folderId, int max) {
        // A null folderId gives "folder=" (the top) rather than the text "null". max is written as
        // a plain int.
        return "https://cloud-disk.example/pan/upload/local?folder=" + (folderId == null ? "" : Uri.encode(folderId)) + "&max=" + max;
    }

    /** The page that takes PPT files from a computer, at most max. */
    public static String getPcUploadUrl(int max) {
        return "https://cloud-disk.example/pan/upload/ppt?max=" + max;
    }

    /** A class's timer task. */
    public static String getTimerUrl(String courseId, String clazzId) {
        return COURSE_HOST + "widget/timer?courseId=" + Uri.encode(courseId) + "&classId=" + Uri.encode(clazzId);
    }

    /** A live class: course, class, the teacher's puid and the role (1 teacher). */
    public static String getLiveUrl(String courseId, String clazzId, String puid, int role) {
        return COURSE_HOST + "widget/live/create?courseId=" + Uri.encode(courseId) + "&classId=" + Uri.encode(clazzId)
                + "&puid=" + Uri.encode(puid) + "&role=" + role;
    }

    /** Teaching from the web page when no classroom screen is cast: the class's mission control. */
    public static String getTeachingUrl(String clazzId) {
        // Same address as getMissionControlBackUrl, so the two change together.
        return getMissionControlBackUrl(clazzId);
    }

    /** The students' feedback of a class. */
    public static String getFeedbackUrl(String courseId, String clazzId, String puid) {
        return COURSE_HOST + "widget/feedback?courseId=" + Uri.encode(courseId) + "&classId=" + Uri.encode(clazzId)
                + "&puid=" + Uri.encode(puid);
    }

    /** Renames a class activity (form fields "activeId", "newName"). */
    public static String getRenameTaskUrl() {
        return COURSE_HOST + "apis/active/rename";
    }

    /** Saves a course's introduction (form fields "infoContent", "courseId"). */
    public static String getUpdateCourseInfoUrl() {
        return COURSE_HOST + "apis/course/updateCourseInfo";
    }

    /** The face-to-face group near the point with that code, made when none is there yet: data. */
    public static String getSearchGroupUrl(Context context, String code, double latitude, double longitude) {
        // Doubles are appended with Double.toString, which always uses "." and switches to
        // exponent form below 0.001: 0.0001 gives "1.0E-4".
        return CONTACTS_API + "apis/facegroup/search?uid=" + Uri.encode(uid()) + "&code=" + Uri.encode(code)
                + "&lat=" + latitude + "&lng=" + longitude;
    }

    /** The members of a face-to-face group, a page of them: data.userList. */
    public static String getGroupMembersUrl(String id, int page, int pageSize) {
        return CONTACTS_API + "apis/facegroup/members?uid=" + Uri.encode(uid()) + "&id=" + Uri.encode(id)
                + "&page=" + page + "&pageSize=" + pageSize;
    }

    /** Joins the signed-in user to a face-to-face group; its chat key comes back in data.dataKey. */
    public static String getJoinFaceGroupUrl(String id, String datatype, String dataKey) {
        return CONTACTS_API + "apis/facegroup/join?uid=" + Uri.encode(uid()) + "&id=" + Uri.encode(id)
                + "&datatype=" + Uri.encode(datatype) + "&dataKey=" + Uri.encode(dataKey);
    }

    /** A chat group's link, the content of its QR code: the group and the pictures of a few members. */
    public static String buildGroupUrl(String groupId, String groupName, List<String> pics) {
        // The pictures are joined with commas and then encoded, so the commas arrive as "%2C":
        // ["a", "b"] gives "pics=a%2Cb". pics must not be null, and an empty list gives "pics=".
        return MOBILE_API + "apis/im/group/qrcode?groupId=" + Uri.encode(groupId) + "&name=" + Uri.encode(groupName)
                + "&pics=" + Uri.encode(TextUtils.join(",", pics));
    }

    /** Joins the signed-in user to a chat group found by its QR code. */
    public static String getJoinImGroupUrl(String groupId) {
        return MOBILE_API + "apis/im/group/join?uid=" + Uri.encode(uid()) + "&groupId=" + Uri.encode(groupId);
    }

    /** Creates a group of a course's tasks (form fields "name", "courseId"); "data" is the group. */
    public static String getCreateTaskGroupUrl() {
        return COURSE_HOST + "apis/active/group/create";
    }

    /** Recognizes the words of a recording (POST the file with its rate and format): data.text. */
    public static String getVoiceToTextUrl() {
        return MOBILE_API + "apis/voice/toText";
    }

    /** Orders the resources of a folder (POST cfid, and upper/channelList, lower2/channelList2 as JSON): data is a SortResult. */
    public static String getSortResourceUrl() {
        return MOBILE_API + "apis/resource/sort";
    }

    /** Moves resources into a folder (POST uid, cfid of the folder, -1 the top, resources: JSON array of cataid and key). */
    public static String getMoveResourceUrl() {
        return MOBILE_API + "apis/resource/move";
    }

    /** The user's resources (GET; data: a list of resources, each with cataid, key, content, cfid of its folder, -1 the top, and topsign). */
    public static String getResourceListUrl(String uid) {
        return MOBILE_API + "apis/resource/list?uid=" + Uri.encode(uid);
    }

    /** Pins (topsign 1) or unpins (0) a resource of the user (POST uid, cataid, key, topsign). */
    public static String getSetResourceTopUrl() {
        return MOBILE_API + "apis/resource/top";
    }

    /** Removes resources of the user (POST uid, resources: JSON array of cataid and key). */
    public static String getDeleteResourceUrl() {
        return MOBILE_API + "apis/resource/delete";
    }

    /** A class's invitation code and the address of its QR code (the answer's "data" list). */
    public static String getClassQrCodeUrl(String clazzId) {
        return "https://mooc-api.example/gas/clsInviteCode?clazzid=" + Uri.encode(clazzId) + "&fields=id,inviteCode,createTime,validTime,cls2dbcurl";
    }

    /** Publishes a class topic (a task started in the class at once). */
    public static String getPublishTopicUrl() {
        return "https://mobilelearn.example/v2/apis/active/addTopicDiscuss";
    }

    /** Saves a class topic as a task to start later, or updates one (activePriId). */
    public static String getSaveTopicUrl() {
        return "https://mobilelearn.example/v2/apis/active/saveTopicDiscuss";
    }

    /** A class topic of the task (activity) aid, to edit. */
    public static String getTopicDetailUrl(int aid) {
        // aid is an int, so it needs no encoding.
        return "https://mobilelearn.example/v2/apis/active/getTopicDiscussDetail?activeId=" + aid;
    }
    /** The web page that shows a cloud PPT file (POST pptData: the file's JSON). */
    public static String getPptViewerUrl() {
        return "https://cloud-disk.example/pan/ppt/view";
    }

    /** The page of a cloud file's copyright. */
    public static String getCopyRightUrl(String objectId) {
        // objectId is appended without encoding, so it must hold only characters allowed in a
        // query.
        return "https://cloud-disk.example/pan/copyright/view?objectid=" + objectId;
    }

    /** The page of a stored cloud object. */
    public static String getObjectUrl(String objectId) {
        // As in getCopyRightUrl, objectId is not encoded.
        return "https://cloud-disk.example/pan/object/view?objectid=" + objectId;
    }

    /** Deletes a course (status true, msg); the class, time, type and code narrow what is deleted. */
    public static String getDeleteCourseUrl(String courseId, String clazzId, long time, int type, String enc) {
        // Locale.US keeps %d in ASCII digits for time and type. time is a long, and %d takes it
        // without narrowing.
        return String.format(Locale.US, COURSE_HOST + "apis/course/deleteCourse?courseid=%s&clazzid=%s&time=%d&type=%d&enc=%s",
                Uri.encode(courseId), Uri.encode(clazzId), time, type, Uri.encode(enc));
    }

    /** Takes a teacher or assistant (their id in the team) out of a course's team (status true, msg or errorMsg). */
    public static String getDeleteTeacherUrl(String courseId, String teacherId) {
        return COURSE_HOST + "apis/course/deleteTeacher?courseid=" + Uri.encode(courseId) + "&id=" + Uri.encode(teacherId);
    }

    /** Sets a course's chapters to numbers or dots (form: courseId, isHiddenVal; answers succ, msg). */
    public static String getBulletFormatUrl() {
        return COURSE_HOST + "apis/course/bulletFormat";
    }

    /** A page of the notices with a tag, for the signed-in user (result, data.allCount). */
    public static String getNoticeListUrl(Context context, String type, int limit, String lastValue, String tag, int page, int pageSize) {
        Account account = AccountManager.getInstance().getAccount();
        // The puid is read from the signed-in account at each call. With no account it is sent
        // empty.
        return String.format(Locale.US, NOTICE_HOST + "/apis/notice/getNoticeList?type=%s&limit=%d&lastValue=%s&tag=%s&page=%d&pageSize=%d&puid=%s",
                Uri.encode(type), limit, Uri.encode(lastValue), Uri.encode(tag), page, pageSize,
                Uri.encode(account == null ? "" : account.getPuid()));
    }

    /** A group's announcement (the sub-list's notice): data.announcementUrl. */
    public static String getGroupTopicUrl(String puid, String groupId) {
        return GROUP_API + "apis/circle/getAnnouncement?puid=" + Uri.encode(puid) + "&circleId=" + Uri.encode(groupId);
    }

    /** A page of the notices tagged with tag (a group's: "circleId" and its id), of the given kind. */
    public static String buildTopicListUrl(Context context, String keyword, int type, String lastValue, String tag,
                                           int pageSize, int page, int limit) {
        // The uid is the signed-in one from uid(), empty when no one is signed in.
        return NOTICE_HOST + "/apis/notice/getNoticesByTag?uid=" + Uri.encode(uid()) + "&kw=" + Uri.encode(keyword)
                + "&type=" + type + "&lastValue=" + Uri.encode(lastValue) + "&tag=" + Uri.encode(tag)
                + "&pageSize=" + pageSize + "&page=" + page + "&limit=" + limit;
    }

    /** A group found by the resource it belongs to (stype and sinfo), with the fields of the mask: data is the group. */
    public static String getGroupDetailBySinfoUrl(String groupId, String uid, int mask, int stype, String sinfo) {
        return GROUP_API + "apis/circle/getCircleInfoBySinfo?circleId=" + Uri.encode(groupId) + "&uid=" + Uri.encode(uid)
                + "&mask=" + mask + "&stype=" + stype + "&sinfo=" + Uri.encode(sinfo);
    }

    /** The settings of a group for the user (its topic list's options). */
    public static String getGroupConfigUrl(String puid, String groupId) {
        return GROUP_API + "apis/circle/getCircleConfig?puid=" + Uri.encode(puid) + "&circleId=" + Uri.encode(groupId);
    }

    /** Praises (praise 1) a group or takes the praise back (-1): data.count is the new count. */
    public static String getPraiseUrl(String groupId, String uid, int praise, int type) {
        // praise goes in as a signed int, so -1 arrives as "praise=-1".
        return GROUP_API + "apis/circle/praise?circleId=" + Uri.encode(groupId) + "&uid=" + Uri.encode(uid)
                + "&praise=" + praise + "&type=" + type;
    }

    /** Praises a topic. */
    public static String getPraiseUrl(String topicUuid, String puid) {
        return GROUP_API + "apis/topic/praise?uuid=" + Uri.encode(topicUuid) + "&puid=" + Uri.encode(puid);
    }

    /** Takes the user's praise of a topic back. */
    public static String getCancelPraiseUrl(String topicUuid, String puid) {
        return GROUP_API + "apis/topic/cancelPraise?uuid=" + Uri.encode(topicUuid) + "&puid=" + Uri.encode(puid);
    }

    /** Changes a group's information (POST its fields, and its picture as a file). */
    public static String getUpdateGroupInfoUrl() {
        return GROUP_API + "apis/circle/updateCircle";
    }

    /** Pins a topic (uuid, id) for the signed-in user. */
    public static String getSetTopUrl(String topicUuid, long topicId) {
        // Builds on getTopicTopUrl with top 1 and appends topicId: uuid "u" and id 7 give
        // ".../setTop?puid=...&uuid=u&top=1&topicId=7". puid() is "" when no one is signed in.
        return getTopicTopUrl(puid(), topicUuid, 1) + "&topicId=" + topicId;
    }

    /** Unpins a topic (uuid, id) for the signed-in user. */
    public static String getTopicInfoUrl(String topicUuid, long topicId) {
        // Same as getSetTopUrl but with top 0, so this unpins.
        return getTopicTopUrl(puid(), topicUuid, 0) + "&topicId=" + topicId;
    }

    /** Dims a highlighted topic. */
    public static String getTopicActionUrl(String topicUuid, String puid) {
        // Choice 0 dims. getTopicChoiceUrl takes puid first, then the topic.
        return getTopicChoiceUrl(puid, topicUuid, 0);
    }

    /** Answers an invitation into a group (first: the invitation, second: 1 accept): data is the response. */
    public static String getResponseResultUrl(Context context, String first, String second) {
        // second is a string that is encoded, not an int like the other flags here.
        return GROUP_API + "apis/circle/responseInvite?uid=" + Uri.encode(uid()) + "&inviteId=" + Uri.encode(first)
                + "&accept=" + Uri.encode(second);
    }

    /** Deletes a topic (uuid and id) of a group's forum (bbsid). */
    public static String getDeleteTopicUrl(String puid, String groupId, String bbsid, String topicUuid, String topicId) {
        // Appends bbsid and topicId to the three-argument form's query. topicId is a string here
        // and is encoded.
        return getDeleteTopicUrl(puid, groupId, topicUuid) + "&bbsid=" + Uri.encode(bbsid) + "&topicId=" + Uri.encode(topicId);
    }

    /** A user's latest activity in a course (cpi) or anywhere, up to limit items: msg is the data. */
    public static String getDynamicDataUrl(String cpi, String userId, int limit) {
        return MOBILE_API + "apis/dynamic/getDynamicData?cpi=" + Uri.encode(cpi) + "&userId=" + Uri.encode(userId)
                + "&limit=" + limit;
    }

    /** A page of a folder's topics (its id and uuid) in a group's forum. */
    public static String getFolderTopicsUrl(String groupId, String bbsid, String folderId, String folderUuid, int page) {
        return GROUP_API + "apis/topic/getFolderTopics?circleId=" + Uri.encode(groupId) + "&bbsid=" + Uri.encode(bbsid)
                + "&folderId=" + Uri.encode(folderId) + "&folder_uuid=" + Uri.encode(folderUuid) + "&page=" + page;
    }

    /** A page of a folder's (folderUuid) topics after lastValue, pictures sized to imageWidth, with the class tags. */
    public static String getTopicListUrl(String bbsid, String puid, String keyword, int imageWidth, String lastValue,
                                         int pageSize, String folderUuid, String tags) {
        // imageWidth fills the limit slot of getTopicsUrl, and order is passed as "", so the query
        // holds "order=" with no value.
        return getTopicsUrl(bbsid, puid, keyword, imageWidth, lastValue, pageSize, "", tags, folderUuid);
    }

    /** A page of a folder's topics after lastValue (folder: its uuid, or its id when it has none), with the class tags. */
    public static String getFolderTopicListUrl(String bbsid, String puid, String keyword, int imageWidth, String lastValue,
                                               int pageSize, String folder, String tags, String folderUuid) {
        // Both folder and folder_uuid are sent, with folder appended last.
        return getTopicsUrl(bbsid, puid, keyword, imageWidth, lastValue, pageSize, "", tags, folderUuid)
                + "&folder=" + Uri.encode(folder);
    }

    /** The first page of a group's topics at its top level or in a folder (its id and uuid), with the class tags. */
    public static String getTopicListUrl(String bbsid, String puid, String keyword, int imageWidth, int type,
                                         int folderId, String tags, String folderUuid) {
        // lastValue "" and pageSize 20 fix this to the first page of 20. type and folderId are
        // appended because getTopicsUrl takes neither.
        return getTopicsUrl(bbsid, puid, keyword, imageWidth, "", 20, "", tags, folderUuid) + "&type=" + type
                + "&folderId=" + folderId;
    }

    /** The pinned topics of a folder (folderUuid), pictures sized to imageWidth, with the class tags. */
    public static String getFolderTopicListUrl(String bbsid, String puid, int imageWidth, int type, String folderUuid,
                                               String tags) {
        // imageWidth fills the limit slot of getTopTopicsUrl, with an empty keyword and order 0.
        return getTopTopicsUrl(bbsid, puid, "", imageWidth, type, 0, tags, folderUuid);
    }

    /**
     * Like uid(), never null: a missing account or puid gives "".
     */
    private static String puid() {
        Account account = AccountManager.getInstance().getAccount();
        return account == null || account.getPuid() == null ? "" : account.getPuid();
    }
}
