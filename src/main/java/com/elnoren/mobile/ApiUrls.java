package com.elnoren.mobile;

import android.content.Context;
import android.net.Uri;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

import lib.core.mobile.ApiUrlProvider;

/**
 * Addresses of the platform's APIs that the app's screens name through this class (the note
 * APIs on {@link ApiUrlProvider#NOTES_HOST}).
 */
public class ApiUrls {
    /**
     * Built once, when the class loads, from NOTES_HOST as it is at that time.
     */
    public static final String NOTE_API = ApiUrlProvider.NOTES_HOST + "/apis/note/";

    /**
     * The signed-in user's puid, or "" when there is no account or it has none. The URL then
     * carries an empty puid.
     */
    private static String puid() {
        Account account = AccountManager.getInstance().getAccount();
        return account == null || account.getPuid() == null ? "" : account.getPuid();
    }

    /**
     * Encodes the value for a query string. Null gives "" rather than the text "null".
     */
    private static String param(Object value) {
        return value == null ? "" : Uri.encode(String.valueOf(value));
    }

    /** Saves a notebook's settings (or deletes it), sending the version it was edited from. */
    public static String getUpdateNoteBookUrl(Context context, String cid, String name, String pcid,
                                              int openedState, int top, int sort, boolean delete,
                                              String friendsGroupIds, String circleGroupIds, int version,
                                              String introduce, String usersGroupId, String deptIds,
                                              String personIds) {
        // Numbers go unencoded, as their text is already URL-safe. delete is sent as 1 or 0.
        return NOTE_API + "updateNotebook?puid=" + param(puid()) + "&cid=" + param(cid)
                + "&name=" + param(name) + "&pcid=" + param(pcid) + "&openedState=" + openedState
                + "&top=" + top + "&sort=" + sort + "&delete=" + (delete ? 1 : 0)
                + "&friendsGroupIds=" + param(friendsGroupIds) + "&circleGroupIds=" + param(circleGroupIds)
                + "&version=" + version + "&introduce=" + param(introduce)
                + "&usersGroupId=" + param(usersGroupId) + "&deptIds=" + param(deptIds)
                + "&personIds=" + param(personIds);
    }

    /** Who a notebook is shared with: {"result":1,"data":{"list":[person...]}}. */
    public static String getNoteBookSharersUrl(String cid) {
        return NOTE_API + "notebookSharers?puid=" + param(puid()) + "&cid=" + param(cid);
    }

    /** The user's notebook for notes of a type (11: a course's): {"result":1,"data":{notebook}}. */
    public static String getNoteBookByTypeUrl(int type) {
        return NOTE_API + "notebookByType?puid=" + param(puid()) + "&type=" + type;
    }

    /** The user's notebooks: {"result":1,"data":{"list":[notebook...]}}. */
    public static String getNoteBookListUrl() {
        return NOTE_API + "notebooks?puid=" + param(puid());
    }

    /** One note of a user's: {"result":1,"data":{note, its creator and notebook's name}}. */
    public static String getNoteUrl(String uid, String cid) {
        return NOTE_API + "note?uid=" + param(uid) + "&cid=" + param(cid);
    }

    /** Who read a note: {"result":1,"data":{"list":[{"name","readTime"}]}}. */
    public static String getNoteReadersUrl(String cid) {
        return NOTE_API + "readers?cid=" + param(cid);
    }

    /** Notes others shared with the user, changed between the two times (ms, 0 for any). */
    public static String getSharedLogsUrl(long startTime, long endTime, String keyword, int page) {
        return NOTE_API + "sharedLogs?puid=" + param(puid()) + "&startTime=" + startTime + "&endTime=" + endTime
                + "&kw=" + param(keyword) + "&page=" + page;
    }

    /** The user's deleted notes whose text has the keyword. */
    public static String getRubbishSearchUrl(String keyword) {
        return NOTE_API + "rubbish?puid=" + param(puid()) + "&kw=" + param(keyword);
    }

    /** Dynamics of the user's friends' flowers (likes) whose text has the keyword. */
    public static String getFlowerDynamicSearchUrl(String keyword) {
        return ApiUrlProvider.MOBILE_API + "apis/dynamic/flowerSearch?puid=" + param(puid()) + "&kw=" + param(keyword);
    }

    /** The user's classes whose name has the keyword. */
    public static String getMyClassSearchUrl(String keyword) {
        return ApiUrlProvider.MOBILE_API + "apis/course/myClasses?puid=" + param(puid()) + "&kw=" + param(keyword);
    }

    /** Saves a note (a form POST of its fields); answers the saved version or what to do locally. */
    public static String getSyncUrl() {
        // No query here: all the note's fields go in the POST form.
        return NOTE_API + "submit";
    }

    /** Uploads images (multipart "files"); answers the stored images. */
    public static String getUploadImageUrl() {
        return NOTE_API + "uploadImage";
    }

    /** Uploads a video (multipart "file"); answers {"result":true,"objectId":..,"resid":..}. */
    public static String getUploadVideoUrl() {
        return NOTE_API + "uploadVideo?puid=" + param(puid());
    }

    /** Uploads a voice recording (multipart "file"); answers {"result":true,"objectId":..}. */
    public static String getUploadVoiceUrl() {
        return NOTE_API + "uploadVoice?puid=" + param(puid());
    }

    /** One page of the user's notes; the notes to fetch are posted as "noteCids". */
    public static String getNoteListUrl(Context context, String notebookCid, String keyword, int page,
                                        int pageSize, int contentLength) {
        return NOTE_API + "notes?puid=" + param(puid()) + "&notebookCid=" + param(notebookCid)
                + "&kw=" + param(keyword) + "&page=" + page + "&pageSize=" + pageSize
                + "&contentLength=" + contentLength;
    }

    /** One page of the versions of the user's notes changed since lastUpdateTime. */
    public static String getNoteVersionsUrl(Context context, String lastUpdateTime, String page, String pageSize) {
        // page and pageSize come as text and are encoded like the other strings.
        return NOTE_API + "versions?puid=" + param(puid()) + "&lastUpdateTime=" + param(lastUpdateTime)
                + "&page=" + param(page) + "&pageSize=" + param(pageSize);
    }

    /**
     * Like puid(), but the account's uid; "" when there is no account.
     */
    private static String uid() {
        Account account = AccountManager.getInstance().getAccount();
        return account == null || account.getUid() == null ? "" : account.getUid();
    }

    /** Creates a friend group of the signed-in user; the group comes back in data. */
    public static String getCreateFriendGroupUrl(Context context, String name) {
        return ApiUrlProvider.CONTACTS_API + "apis/friendGroup/add?uid=" + Uri.encode(uid()) + "&name=" + Uri.encode(name);
    }

    /** Renames a friend group of the signed-in user. */
    public static String getRenameFriendGroupUrl(Context context, String id, String name) {
        return ApiUrlProvider.getRenameGroupUrl(context, id, name);
    }

    /** Whether a user has files shared with others: data.isExists 1. */
    public static String getSharedFileExistsUrl(String uid, String puid) {
        return ApiUrlProvider.MOBILE_API + "apis/share/exists?uid=" + Uri.encode(uid) + "&puid=" + Uri.encode(puid);
    }

    /** A user's privacy settings of the given kinds: data.list of {code, status}. */
    public static String getPersonalPrivacyUrl(String uid, String puid, String type) {
        return ApiUrlProvider.MOBILE_API + "apis/privacy/list?uid=" + Uri.encode(uid) + "&puid=" + Uri.encode(puid)
                + "&type=" + Uri.encode(type);
    }

    /** Adds people to the department pid (POST users as JSON). */
    public static String getAddPersonUrl(String pid) {
        return ApiUrlProvider.CONTACTS_API + "apis/dept/addPersons?uid=" + Uri.encode(uid()) + "&pid=" + Uri.encode(pid);
    }

    /** Persons' contact details by uid (POST uid, a comma separated list). */
    public static String getContactInfoUrl() {
        return ApiUrlProvider.CONTACTS_API + "apis/user/getContactPersonInfo";
    }

    /** The form fields of names[i] = values[i]. */
    public static ArrayList<NameValuePair> buildParams(String[] names, Object[] values) {
        // Names and values are paired by index. values must be at least as long as names, or this
        // throws, and extra values are ignored. String.valueOf sends a null value as the text
        // "null".
        ArrayList<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            params.add(new BasicNameValuePair(names[i], String.valueOf(values[i])));
        }
        return params;
    }
}
