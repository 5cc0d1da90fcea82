package com.elnoren.mobile.contacts.data;

import android.content.Context;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.PersonGroup;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;
import com.gartetor.to.TDataList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.base.ThreadPools;
import core.common.task.AsyncCallback;
import lib.base.task.TaskCallback;
import lib.core.mobile.ApiUrlProvider;

/**
 * The signed-in user's person groups and friends on the contacts server. Each request runs in the
 * background and hands the platform's answer (a {@link TData} or {@link TDataList}) to the
 * callback on the main thread. The groups and friends last loaded are kept in memory.
 */
public class ContactManager {
    /**
     * One shared instance. The context passed to getInstance is not used, and the caches are
     * static, so every caller sees the same groups and friends.
     */
    private static final ContactManager INSTANCE = new ContactManager();

    /**
     * These lists are changed in place, never replaced, so a list already handed out by
     * getCachedGroups or getFriends shows later loads. MyFriendsFragment also refills friends,
     * locking the list while it does.
     */
    public static final List<PersonGroup> groups = new ArrayList<>();
    public static final List<ContactPersonInfo> friends = new ArrayList<>();

    public static ContactManager getInstance(Context context) {
        return INSTANCE;
    }

    /** The person groups last loaded (the same list each time). */
    public static List<PersonGroup> getCachedGroups() {
        return groups;
    }

    /** The friends last loaded. */
    public static List<ContactPersonInfo> getCachedFriends() {
        return friends;
    }

    /**
     * Every request sends this uid. It is an empty string when there is no account or uid.
     */
    private static String uid() {
        Account account = AccountManager.getInstance().getAccount();
        return account == null || account.getUid() == null ? "" : account.getUid();
    }

    /** The friends last loaded. */
    public List<ContactPersonInfo> getFriends() {
        return friends;
    }

    /** The cached friend with that uid, or null. */
    public ContactPersonInfo getContactByUid(String uid) {
        for (ContactPersonInfo friend : friends) {
            if (uid != null && uid.equals(friend.getUid())) {
                return friend;
            }
        }
        return null;
    }

    /** The cached person group with that id, or null. */
    public PersonGroup getGroup(String id) {
        for (PersonGroup group : groups) {
            // Ids are compared as text, so a group id 7 matches "7"; a null id never matches.
            if (String.valueOf(group.getId()).equals(id)) {
                return group;
            }
        }
        return null;
    }

    /**
     * The callback gets whatever DepDataLoader.load returns for the type, unchanged.
     */
    private static void post(final String url, final Map<String, String> fields, final Class<?> type, TaskCallback callback) {
        ThreadPools.execute(new Callable<Object>() {
            @Override
            public Object call() {
                return DepDataLoader.load(url, fields, null, type);
            }
        }, callback);
    }

    /** Loads the person groups into the cache; the callback gets the {@link TDataList}. */
    public void loadGroups(final TaskCallback callback) {
        ThreadPools.execute(new Callable<Object>() {
            @Override
            public Object call() {
                return DepDataLoader.loadList(ApiUrlProvider.getPersonGroupListUrl(uid()), null, PersonGroup.class);
            }
        }, new AsyncCallback() {
            @Override
            public void onPreExecute() {
                callback.onPreExecute();
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(Object result) {
                TDataList<PersonGroup> answer = (TDataList<PersonGroup>) result;
                // Result 1 marks success. On any other result the cache keeps its old groups, but
                // the callback still gets the answer.
                if (answer.getResult() == 1) {
                    groups.clear();
                    groups.addAll(answer.getData().getList());
                }
                callback.onPostExecute(answer);
            }
        });
    }

    /** Loads the friends into the cache; the callback gets the {@link TDataList}. */
    public void loadFriends(final TaskCallback callback) {
        ThreadPools.execute(new Callable<Object>() {
            @Override
            public Object call() {
                return DepDataLoader.loadList(ApiUrlProvider.getFriendListUrl(uid()), null, ContactPersonInfo.class);
            }
        }, new AsyncCallback() {
            @Override
            public void onPreExecute() {
                callback.onPreExecute();
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(Object result) {
                TDataList<ContactPersonInfo> answer = (TDataList<ContactPersonInfo>) result;
                // The cache is refilled only on result 1; otherwise the old friends stay.
                if (answer.getResult() == 1) {
                    friends.clear();
                    friends.addAll(answer.getData().getList());
                }
                callback.onPostExecute(answer);
            }
        });
    }

    /** Creates a person group with the name; the answer's data is the new group. */
    public void createGroup(String name, final TaskCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("uid", uid());
        fields.put("name", name);
        post(ApiUrlProvider.getCreatePersonGroupUrl(), fields, PersonGroup.class, new AsyncCallback() {
            @Override
            public void onPreExecute() {
                callback.onPreExecute();
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(Object result) {
                TData<PersonGroup> answer = (TData<PersonGroup>) result;
                // The new group is added to the cache only on success with data present, so
                // getGroup finds it without a reload.
                if (answer.getResult() == 1 && answer.getData() != null) {
                    groups.add(answer.getData());
                }
                callback.onPostExecute(answer);
            }
        });
    }

    /** Asks for the new group's name, then creates it (see {@link #createGroup(String, TaskCallback)}). */
    public void createGroup(Context context, TaskCallback callback) {
        GroupNameDialog.show(context, this, callback);
    }

    /** Like {@link #createGroup(Context, TaskCallback)}, with the current screen asking for the name. */
    public void createGroup(TaskCallback callback) {
        // The activity currently tracked as being on screen hosts the name dialog.
        createGroup(lib.base.common.app.ActivityLifecycleManager.getInstance().getCurrentActivity(), callback);
    }

    /** Renames the person group. */
    public void updateGroup(String id, String name, TaskCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("uid", uid());
        fields.put("id", id);
        fields.put("name", name);
        post(ApiUrlProvider.getUpdatePersonGroupUrl(), fields, String.class, callback);
    }

    /** Adds the people to person group toId (fromId the group they come from, or empty). */
    public void addPersons(String fromId, String toId, List<ContactPersonInfo> persons, TaskCallback callback) {
        // No name field is sent for this kind of add.
        addToGroup(fromId, toId, null, persons, callback);
    }

    /** Adds the people to the person group named groupName with id groupId. */
    public void addGroupMembers(String groupName, String groupId, List<ContactPersonInfo> persons, TaskCallback callback) {
        // fromId is sent as an empty string, and the group name goes along.
        addToGroup("", groupId, groupName, persons, callback);
    }

    private void addToGroup(String fromId, String toId, String name, List<ContactPersonInfo> persons,
                            final TaskCallback callback) {
        final Map<String, String> fields = new HashMap<>();
        fields.put("uid", uid());
        fields.put("fromId", fromId);
        fields.put("id", toId);
        // When name is null, the name field is left out entirely rather than sent empty.
        if (name != null) {
            fields.put("name", name);
        }
        fields.put("users", ApiUrlProvider.usersJson(persons));
        ThreadPools.execute(new Callable<Object>() {
            @Override
            public Object call() {
                // This bypasses post: the answer is parsed as a list of people and reaches the
                // callback unchanged.
                return DepDataLoader.loadList(ApiUrlProvider.getAddGroupPersonsUrl(), fields, ContactPersonInfo.class);
            }
        }, callback);
    }

    /** Moves the people from person group fromId to toId. */
    public void movePersons(String fromId, String toId, List<ContactPersonInfo> persons, TaskCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("uid", uid());
        fields.put("fromId", fromId);
        fields.put("id", toId);
        fields.put("users", ApiUrlProvider.usersJson(persons));
        post(ApiUrlProvider.getMoveGroupPersonsUrl(), fields, String.class, callback);
    }

    /**
     * Asks the user friendId (puid friendPid) to be a friend, sorted into the person groups teamIds
     * ("3,7,"); the callback gets a {@link TDataList}.
     */
    public void addFriend(String friendId, String friendPid, String teamIds, TaskCallback callback) {
        final Map<String, String> fields = new HashMap<>();
        fields.put("uid", uid());
        // Null ids are sent as empty strings so that both fields are always present.
        fields.put("friendid", friendId == null ? "" : friendId);
        fields.put("friendPid", friendPid == null ? "" : friendPid);
        // teamIds is sent as given, e.g. "3,7," for groups 3 and 7, trailing comma included.
        fields.put("teamIds", teamIds);
        ThreadPools.execute(new Callable<Object>() {
            @Override
            public Object call() {
                return DepDataLoader.loadList(ApiUrlProvider.getAddFriendUrl(), fields, ContactPersonInfo.class);
            }
        }, callback);
    }

    /** Stops being the friend of the user friendId (puid friendPid). */
    public void removeFriend(final String friendId, String friendPid, final TaskCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("uid", uid());
        fields.put("friendid", friendId == null ? "" : friendId);
        fields.put("friendPid", friendPid == null ? "" : friendPid);
        post(ApiUrlProvider.getRemoveFriendUrl(), fields, String.class, new AsyncCallback() {
            @Override
            public void onPreExecute() {
                callback.onPreExecute();
            }

            @Override
            public void onPostExecute(Object result) {
                // The cache changes only when the removal succeeded.
                if (((TData<?>) result).getResult() == 1) {
                    // The loop walks backwards so a removal does not shift entries not yet
                    // checked. Every entry with that uid goes, matched on uid only, not puid.
                    for (int i = friends.size() - 1; i >= 0; i--) {
                        if (friends.get(i).getUid() != null && friends.get(i).getUid().equals(friendId)) {
                            friends.remove(i);
                        }
                    }
                }
                callback.onPostExecute(result);
            }
        });
    }
}
