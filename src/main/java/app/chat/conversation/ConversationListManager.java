/*
 * Builds and keeps up to date the chat conversation list, the group list and the contact ordering
 * from the chat SDK's local conversations, cached group data, contacts, drafts and message
 * categories. Entry points such as refreshConversations, loadConversations and
 * buildConversationsLive turn each conversation entry into a ConversationInfo through
 * buildConversationInfoFull or the group and course builders. Any group or user id that is not
 * known locally is collected into "unknown" lists, which are then fetched in the background. When
 * that data arrives, EventBus events or LiveData posts tell the UI to rebuild. The shared
 * currentTask field lets a caller cancel long searches and builds midway, and pendingGroupIds
 * keeps concurrent fetches from asking for the same group twice. sortConversations then orders the
 * result by pinned type, top flag, time and id, and moves some system items into fixed slots.
 */
package app.chat.conversation;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ChatMessageTip;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.MessageSpecies;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.course.persistence.db.ClazzCache;
import com.elnoren.mobile.course.persistence.db.ClazzCacheDatabase;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.task.MyAsyncTask;
import com.gartetor.to.TMsgList;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ApiUrls;
import app.chat.event.ChatRefreshEvent;
import app.chat.event.ContactsUpdateEvent;
import app.chat.event.ConversationChangedEvent;
import app.chat.event.GroupSyncEvent;
import app.chat.event.GroupsUpdateEvent;
import app.chat.event.UnreadCountEvent;
import app.chat.model.ConversationEntry;
import app.chat.model.GroupInfoWrapper;
import app.chat.util.ChatListStore;
import app.chat.util.ChatMessageTipParser;
import app.chat.util.CompletionTracker;
import app.chat.util.ConversationSource;
import app.chat.util.MessageFilter;
import app.chat.util.TextEmojiParser;
import course.persistence.dao.ClazzCacheDao;
import resource.db.CourseResourceDao;
import app.thread.ThreadPools;
import note.image.upload.GroupExtraParser;
import async.AsyncRunner;
import async.ThrowingCallable;
import common.json.GsonProvider;
import common.task.ApiRequestTask;
import common.task.ResultCallback;
import common.task.SimpleCallback;
import common.util.HttpUtils;
import common.util.StringUtils2;
import contacts.ContactFetchTask;
import contacts.ContactRepository;
import contacts.loader.UserInfoLoader;
import contacts.manager.ContactManager;
import remind.RemindBeanLoader;
import res.ResourceUtils;
import session.SessionCounter;

/**
 * A single process-wide instance is handed out by getInstance. Its mutable fields (loading,
 * currentTask, groupTask, pendingGroupIds) are read and written from the main thread, the worker
 * executors and AsyncTask callbacks.
 */
@NBSInstrumented
public class ConversationListManager {

    /**
     * Ninety days: 90 * 24 * 3600 = 7,776,000 seconds. The trailing 1000L makes the product a
     * long, 7,776,000,000 ms, which is larger than an int can hold.
     */
    public static final long EXPIRE_TIME_MILLIS = 90 * 24 * 3600 * 1000L;// 3个月

    /**
     * Shared pool for background work: group fetches and updates, phone-contact checks, group-list
     * LiveData builds, per-conversation content building and contact loading.
     */
    public static Executor workerExecutor = ThreadPools.newPool(3, 3, 9999);

    public static final String SP_CHAT_GROUP_VERSION_KEY = "sp_chat_group_version";

    /**
     * Set lazily by getInstance and never cleared in this class.
     */
    public static ConversationListManager instance;

    public static final int MAX_RETRY_COUNT = 1;

    public static final int MAX_ITEM_COUNT = 1000;

    /**
     * Group ids with a fetch in progress. Access is guarded by synchronizing on the list itself.
     * fetchGroupsInBackground adds an id before fetching and removes it after the attempt or on
     * cancellation, so a second request for the same id is dropped while the first is running.
     */
    public List<String> pendingGroupIds = new ArrayList<>();

    /**
     * Holds the application context when the instance comes from getInstance, so no Activity is
     * kept alive by the singleton.
     */
    public Context context;

    public ConversationStore conversationStore;
    public ContactManager contactManager;
    public CourseClazzManager chatCourseCache;
    public SpeciesManager speciesManager;
    /**
     * These two DAOs are static but are assigned only in the constructor, so they stay null until
     * the first instance has been created.
     */
    public static ClazzCacheDao clazzCacheDao;
    public static CourseResourceDao resourceManager;
    public SharedPreferences chatPrefs;
    public ConversationFolderManager folderManager;
    public RemindManager remindManager;
    public UserInfoLoader userInfoLoader;

    /**
     * Throttle state for scheduleRefresh. loading is true while the unread-count task runs, and
     * lastLoadTime records when it last finished.
     */
    public boolean loading = false;
    public long lastLoadTime = 0;

    /**
     * Main-thread handler used as a debounce timer: message 1 re-enters scheduleRefresh after the
     * delay that scheduleRefresh itself posted.
     */
    public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    scheduleRefresh();
                    break;
            }
        }
    };

    /**
     * Executor that runs the unread-count task started by scheduleRefresh.
     */
    public static Executor serialExecutor = ThreadPools.newSerialPool();

    /**
     * Executor for the per-conversation build jobs that refreshConversations fans out through
     * CompletionTracker.
     */
    public static Executor loadExecutor = ThreadPools.newPool(5, 5, 9999);


    /**
     * Collects the singletons this manager depends on and opens the "chat_info" preferences.
     * Drafts and draft times are read from these preferences under keys "message_<id>" and
     * "message_time_<id>".
     */
    public ConversationListManager(Context context) {
        this.context = context;
        contactManager = ContactManager.getInstance(context);
        conversationStore = ConversationStore.getInstance(context);
        chatCourseCache = CourseClazzManager.getInstance(context);
        speciesManager = new SpeciesManager(context);
        folderManager = ConversationFolderManager.getInstance(context);
        remindManager = RemindManager.getInstance(context);
        userInfoLoader = UserInfoLoader.getInstance(context);
        chatPrefs = context.getSharedPreferences("chat_info", Context.MODE_PRIVATE);
        clazzCacheDao = ClazzCacheDatabase.getInstance(context).clazzCacheDao();
        resourceManager = CourseResourceDao.getInstance(context);
    }

    /**
     * Wraps the application context rather than the caller's context, so the instance does not
     * hold a reference to the calling component.
     */
    public static ConversationListManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConversationListManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Delegates to ConversationStore, the same store sortConversations and
     * updateConversationPosition use for top (pinned) state.
     */
    public void clearConversationStore() {
        conversationStore.clear();
    }

    /**
     * Recomputes the total unread badge and posts it as an UnreadCountEvent. If a count is already
     * running, or the last one ended less than 300 ms ago, any pending retry is dropped and a
     * single new one is posted 300 ms later, so a burst collapses into one run. Example: a run
     * ends at t=1000 and calls arrive at t=1100 and t=1200. The first call posts a retry for
     * t=1400; the second removes it and posts one for t=1500, which then runs because 1500 - 1000
     * >= 300.
     */
    public void scheduleRefresh() {
        long now = System.currentTimeMillis();
        if (loading || now - lastLoadTime < 300) {
            refreshHandler.removeMessages(1);
            refreshHandler.sendEmptyMessageDelayed(1, 300);
            return;
        }
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                List<ConversationEntry> entries = null;
                try {
                    // A failure while reading the conversations is only logged. It is treated like
                    // an empty list, so the task returns 0 and onPostExecute still posts the
                    // species and session counts.
                    entries = ConversationSource.getAll();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (entries == null || entries.isEmpty()) {
                    return 0;
                }

                int unreadCount = 0;
                List<String> groupIds = new ArrayList<>();// 获取未知组信息
                for (ConversationEntry entry : entries) {
                    EMConversation conversation = entry.getConversation();
                    // Chat rooms and muted conversations add nothing to the badge and trigger no
                    // group lookups. isNoDisturbing can also persist a mute flag as a side effect.
                    if (conversation.getType() == EMConversation.EMConversationType.ChatRoom || isNoDisturbing(entry)) {
                        continue;
                    }
                    // 未缓存的群
                    if (entry.isGroup() && GroupCache.getGroup(entry.getId()) == null) {
                        // Only groups that have no cached info are queued here. loadGroupInfos
                        // then fetches them without a callback and posts ChatRefreshEvent when
                        // done.
                        groupIds.add(entry.getId());
                    }
                    // 未读消息数
                    if (entry.getUnreadCount() > 0) {
                        // Negative or zero counts are ignored, so the sum only includes positive
                        // per-conversation counts.
                        unreadCount += entry.getUnreadCount();
                    }
                }
                // 从服务器获取群信息
                loadGroupInfos(groupIds);
                return unreadCount;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = true;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                loading = false;
                lastLoadTime = System.currentTimeMillis();
                // onPostExecute runs on the main thread, so the throttle fields are reset there.
                // Total = conversation unread + species unread (+ session-counter unread when
                // group notices are included). Example: 3 + 2 + 4 = 9.
                int unreadCount = integer + speciesManager.getUnreadCount();

                if (speciesManager.isGroupNoticeIncluded()) {
                    unreadCount += SessionCounter.getInstance(context).getUnreadCount();
                }
                EventBus.getDefault().post(new UnreadCountEvent(unreadCount));
            }
        }.executeOnExecutor(serialExecutor);
    }

    /**
     * 搜索群组
     *
     * @param key 查询内容
     */
    public List<GroupInfoWrapper> searchGroups(final List<GroupInfoWrapper> groups, String key) {
        // Returns the input list untouched for an empty key. It returns null for a null or empty
        // group list, and also null when currentTask has been cancelled, which callers must tell
        // apart from an empty result. A group matches when its name contains the key. Otherwise it
        // matches when any member uid equals the uid of a contact whose search by key succeeded.
        // Example: key "Li" matches contact uid 42, so a group named "Team" with members [7, 42]
        // is returned.
        if (TextUtils.isEmpty(key)) {
            return groups;
        }
        if (groups == null || groups.isEmpty()) {
            return null;
        }
        List<GroupInfoWrapper> result = new ArrayList<>();
        // The contact search runs once, before the loop, and its result is reused for every
        // group's member check.
        List<ContactPersonInfo> contactList = contactManager.search(key);// 原始的联系人列表
        for (GroupInfoWrapper group : groups) {
            if (currentTask != null && currentTask.isCancelled()) {
                return null;
            }
            // 群组
            if (!TextUtils.isEmpty(group.getGroupName()) && group.getGroupName().contains(key)) {
                result.add(group);
                continue;
            }
            // 群成员
            List<String> memberIds = group.getMembers();// 获取成员
            if (!(memberIds == null || memberIds.isEmpty()) && !(contactList == null || contactList.isEmpty())) {
                for (String memberId : memberIds) {
                    if (currentTask != null && currentTask.isCancelled()) {
                        return null;
                    }
                    // exit carries the inner match out of the contact loop so the member loop also
                    // stops, and each group is added at most once.
                    boolean exit = false;
                    for (ContactPersonInfo contactPerson : contactList) {
                        if (memberId.equals(contactPerson.getUid())) {
                            result.add(group);
                            exit = true;
                            break;
                        }
                    }
                    if (exit) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 查询会话
     *
     * @param key 查询内容
     */
    public List<ConversationEntry> searchConversations(List<ConversationEntry> entries, String key) {
        return searchConversationsFiltered(entries, key, false);
    }

    /**
     * 查询会话
     *
     * @param key              查询内容
     * @param createGroupsOnly 是否只查询我创建的群
     */
    public List<ConversationEntry> searchConversationsFiltered(List<ConversationEntry> entries, String key, boolean createGroupsOnly) {
        // An empty key returns the input list itself; a null or empty list returns null; a
        // cancelled currentTask returns null. Groups need cached info to be considered at all. A
        // named group is judged only by its name: a non-matching name ends the check without
        // trying members. Unnamed groups fall back to the same member-uid match as searchGroups.
        if (TextUtils.isEmpty(key)) {
            return entries;
        }
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        // Read before the loop; used only when createGroupsOnly restricts the search to groups
        // owned by the current account.
        String ownerUid = AccountManager.getInstance().getAccount().getUid();
        List<ConversationEntry> result = new ArrayList<>();
        List<ContactPersonInfo> contactList = contactManager.search(key);// 原始的联系人列表
        for (ConversationEntry entry : entries) {
            if (currentTask != null && currentTask.isCancelled()) {
                return null;
            }
            // 群组
            if (entry.isGroup()) {
                GroupInfoWrapper group = GroupCache.getGroup(entry.getId());
                if (group == null) {
                    continue;
                }
                if(createGroupsOnly){// 只查询我创建的群
                    if(!group.getOwner().equals(ownerUid)){
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(group.getGroupName())) {
                    if (group.getGroupName().contains(key)) {
                        result.add(entry);
                    }
                    continue;
                }
                // 群成员
                List<String> memberIds = group.getMembers();// 获取成员
                if (!(memberIds == null || memberIds.isEmpty()) && !(contactList == null || contactList.isEmpty())) {
                    for (String memberId : memberIds) {
                        if (currentTask != null && currentTask.isCancelled()) {
                            return null;
                        }
                        boolean exit = false;
                        for (ContactPersonInfo contactPerson : contactList) {
                            if (memberId.equals(contactPerson.getUid())) {
                                result.add(entry);
                                exit = true;
                                break;
                            }
                        }
                        if (exit) {
                            break;
                        }
                    }
                }
                continue;
            }

            // With createGroupsOnly every non-group entry is dropped, so only owned groups can be
            // returned.
            if(createGroupsOnly){
                continue;
            }

            // 私聊
            ContactPersonInfo person = getContactPersonInfo(entry.getId());
            if (person == null) {
                continue;
            }
            String showName = person.getShowName(context);
            if (showName != null && showName.contains(key)) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * 排序群
     */
    public void sortGroupsById(List<GroupInfoWrapper> groups) {
        // Orders groups by id, descending. Any id of 18 or more characters sorts after every
        // shorter id. Within the same length class, ids that both parse as long are compared
        // numerically, larger first. Otherwise, or when the numbers are equal, the strings are
        // compared in reverse. Example: "123" comes before "99" (123 > 99 gives -1), and "abd"
        // comes before "abc".
        Comparator<GroupInfoWrapper> comparator = new Comparator<GroupInfoWrapper>() {
            @Override
            public int compare(GroupInfoWrapper group, GroupInfoWrapper group2) {
                /**
                 * 按id降序排序
                 */
                String groupId = group.getGroupId();
                String groupId2 = group2.getGroupId();
                //如果是服务器存储，则规则是long类型值的从大到小排序
                //如果是本地存储，则是字母降序逆向排序
                if (groupId.length() >= 18 && groupId2.length() < 18) {
                    return 1;
                }
                if (groupId.length() < 18 && groupId2.length() >= 18) {
                    return -1;
                }
                if (!group.getGroupId().equals(group2.getGroupId())) {
                    try {
                        long uid = Long.parseLong(group.getGroupId());
                        long uid2 = Long.parseLong(group2.getGroupId());
                        if (uid != uid2) {
                            return uid < uid2 ? 1 : -1;
                        }
                    } catch (Exception e) {
                    }
                    return group2.getGroupId().compareTo(group.getGroupId());
                }
                return 0;
            }
        };
        // Sets a process-wide system property before sorting; it stays set for every later sort in
        // the process. On a JDK this property selects the legacy merge sort for object arrays.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(groups, comparator);
    }

    /**
     * 按id降序排序会话
     */
    public void sortConversationsById(List<ConversationInfo> conversations) {
        // Same id ordering as sortGroupsById, applied to ConversationInfo ids: long ids go last,
        // then numeric descending, then reverse string order.
        Comparator<ConversationInfo> comparator = new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo conversation, ConversationInfo conversation2) {
                String id = conversation.getId();
                String id2 = conversation2.getId();
                if (id.length() >= 18 && id2.length() < 18) {
                    return 1;
                }
                if (id.length() < 18 && id2.length() >= 18) {
                    return -1;
                }
                if (!conversation.getId().equals(conversation2.getId())) {
                    try {
                        long uid = Long.parseLong(conversation.getId());
                        long uid2 = Long.parseLong(conversation2.getId());
                        if (uid != uid2) {
                            return uid < uid2 ? 1 : -1;
                        }
                    } catch (Exception e) {
                    }
                    return conversation2.getId().compareTo(conversation.getId());
                }
                return 0;
            }
        };
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(conversations, comparator);
    }


    /**
     * 排序消息
     */
    public void sortConversationList(List<ConversationInfo> conversations) {
        // byType is false here, so type 21 items are not forced ahead of the other types.
        sortConversations(conversations, false);
    }

    /**
     * 查询本地是否有此用户
     */
    public static ContactPersonInfo getContactPersonInfo(String id) {
        // Looks only at the local ContactRepository and triggers no network load. Callers queue
        // the id as unknown when this returns null.
        ContactPersonInfo contactPersonInfo = ContactRepository.getInstance().findContact(id);
        if (contactPersonInfo != null) {
            return contactPersonInfo;
        }
        return null;
    }

    private List<ConversationInfo> buildGroupConversations(List<GroupInfoWrapper> groups, List<String> unknownGroupIds, List<String> unknownUserIds) {
        // Returns null for a null group list. A null unknown-id list is replaced by a throwaway
        // list, so callers can pass null when they do not need the ids. A cached GroupInfoWrapper,
        // when one exists, replaces the passed one so titles and avatars use the freshest data. A
        // group is queued as unknown when it has no avatar list (its member list is null) or a
        // member count of 0.
        if (groups == null) {
            return null;
        }
        if (unknownGroupIds == null) {
            unknownGroupIds = new ArrayList<>();
        }
        if (unknownUserIds == null) {
            unknownUserIds = new ArrayList<>();
        }
        List<ConversationInfo> conversations = new ArrayList<>();
        for (GroupInfoWrapper group : groups) {
            GroupInfoWrapper cachedGroup = GroupCache.getGroup(group.getGroupId());
            if (cachedGroup != null) {
                group = cachedGroup;
            }
            ConversationInfo conversation = buildGroupConversation(group, unknownUserIds);
            if (conversation == null) {
                continue;
            }
            // showNum carries the total member count for display in the group list.
            conversation.setShowNum(group.getMemberCount());// 显示成员总数
            conversations.add(conversation);
            // 构建头像
            if (conversation.getListPic() == null || group.getMemberCount() == 0) {
                if (unknownGroupIds != null) {
                    unknownGroupIds.add(group.getGroupId());
                }
            }
        }
        return conversations;
    }

    public List<ContactPersonInfo> searchContacts(String key) {
        // Builds a contact list from private conversations whose title contains the key, ordered
        // like the message list. The key must not be null, because String.contains throws on null.
        // When the conversation's tag is a ContactPersonInfo, that same object is modified and
        // returned. Otherwise a new one is made from the conversation id and title. Each result
        // gets type 19 and the last message time as its last read time.
        List<ContactPersonInfo> contactList = new ArrayList<>();
        List<ConversationInfo> list = new ArrayList<>();
        // loadPrivateConversations also queues background loads for any unknown users it meets.
        loadPrivateConversations(list);// 加载私信

        List<ConversationInfo> matchedList = new ArrayList<>();
        for (ConversationInfo conversation : list) {
            // 过滤关键字
            if (!TextUtils.isEmpty(conversation.getTitle()) && conversation.getTitle().contains(key)) {
                matchedList.add(conversation);
            }
        }
        if (matchedList.isEmpty()) {
            return contactList;
        }
        sortConversationList(matchedList);

        for (ConversationInfo conversation : matchedList) {
            Parcelable tagObj = conversation.getTagObj();
            ContactPersonInfo contactPersonInfo;
            if (tagObj == null || !(tagObj instanceof ContactPersonInfo)) {
                contactPersonInfo = new ContactPersonInfo();
                contactPersonInfo.setUid(conversation.getId());
                contactPersonInfo.setName(conversation.getTitle());
            } else {
                contactPersonInfo = (ContactPersonInfo) tagObj;
            }
            contactPersonInfo.setType(19);
            contactPersonInfo.setLastReadTime(conversation.getLastMsgTime());
            contactList.add(contactPersonInfo);
        }
        return contactList;
    }

    /**
     * 按关键字过滤会话
     *
     * @param key              查询内容
     * @param createGroupsOnly 是否只查询我创建的群
     */
    public List<ConversationInfo> filterConversationsBySearch(List<ConversationInfo> list, String key, boolean createGroupsOnly) {
        // A null list is replaced by an empty one. An empty key returns the whole list unfiltered.
        // Unlike the other search methods, a cancelled currentTask returns the matches found so
        // far, not null.
        if (list == null) {
            list = new ArrayList<>();
        }
        List<ConversationInfo> filterlist = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            return list;
        }
        if (list == null || list.isEmpty()) {
            return filterlist;
        }
        String ownerUid = AccountManager.getInstance().getAccount().getUid();

        for (int i = 0; i < list.size(); i++) {
            ConversationInfo item = list.get(i);
            if (currentTask != null && currentTask.isCancelled()) {
                return filterlist;
            }

            // Types 11 and 21 are matched on the title that is already built, without a chat SDK
            // lookup.
            if (item.getType() == 11 || item.getType() == 21) {
                // 过滤关键字
                if (!TextUtils.isEmpty(item.getTitle()) && item.getTitle().contains(key)) {
                    filterlist.add(item);
                }
                continue;
            }

            // 非私聊、非群聊直接保留
            if (item.getType() != 1 && item.getType() != 2) {
                filterlist.add(item);
            }

            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(item.getId());
            // 群组判断
            if (conversation != null) {
                if (conversation.isGroup()) {
                    // A group without cached info is skipped. A group with an empty name is also
                    // not added, because no member matching is done on this path.
                    GroupInfoWrapper group = GroupCache.getGroup(conversation.conversationId());
                    if (group == null) {
                        continue;
                    }
                    if(createGroupsOnly){
                        if(!group.getOwner().equals(ownerUid)){
                            continue;
                        }
                    }

                    // 过滤关键字
                    if (!TextUtils.isEmpty(group.getGroupName())) {
                        if (group.getGroupName().contains(key)) {
                            filterlist.add(item);
                        }
                        continue;
                    }
                } else {

                    // 非创建群信息过滤
                    if(createGroupsOnly){
                        continue;
                    }

                    // The contact is loaded through AsyncRunner.call with a null first argument. A
                    // null result skips the conversation.
                    ContactPersonInfo person = AsyncRunner.call(null, new ThrowingCallable<ContactPersonInfo>() {
                        @Override
                        public ContactPersonInfo run() throws Throwable {
                            return contactManager.loadContact(conversation.conversationId());
                        }
                    });
                    if (person == null) {
                        continue;
                    }
                    String showName = person.getShowName(context);
                    if (showName != null && showName.contains(key)) {
                        filterlist.add(item);
                    }
                    continue;
                }
            }
        }
        return filterlist;
    }

    /**
     * 仅查询会话最后消息内容
     */
    public List<ConversationInfo> filterConversationsByLastMessage(final List<ConversationInfo> conversations, String key) {
        // Matches only on the last message. It must be a text message with a non-empty body and no
        // "attachment" attribute, so previews such as "[file]" never match on their raw text. An
        // empty key returns the input list, an empty or null list gives null, and cancellation
        // gives null.
        if (TextUtils.isEmpty(key)) {
            return conversations;
        }
        if (conversations == null || conversations.isEmpty()) {
            return null;
        }
        List<ConversationInfo> result = new ArrayList<>();
        for (ConversationInfo conversationInfo : conversations) {
            if (currentTask != null && currentTask.isCancelled()) {
                return null;
            }
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationInfo.getId());
            if (conversation == null) {
                continue;
            }
            EMMessage emMessage = conversation.getLastMessage();
            if (emMessage == null || emMessage.getType() != EMMessage.Type.TXT) {
                continue;
            }
            String content = ((EMTextMessageBody) emMessage.getBody()).getMessage();
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            String attachment = emMessage.getStringAttribute("attachment", null);
            if (!TextUtils.isEmpty(attachment)) {
                continue;
            }
            if (content.contains(key)) {
                result.add(conversationInfo);
            }
        }
        return result;
    }

    /**
     * 仅查询会话最后消息内容
     */
    private void filterEmConversations(final List<EMConversation> emConversations, String key, List<EMConversation> result) {
        // Appends matches to the caller's result list instead of returning a new one. Unlike
        // filterConversationsByLastMessage, it has no attachment check and no cancellation check.
        for (EMConversation conversation : emConversations) {
            EMMessage emMessage = conversation.getLastMessage();
            if (emMessage == null || emMessage.getType() != EMMessage.Type.TXT) {
                continue;
            }
            String content = ((EMTextMessageBody) emMessage.getBody()).getMessage();
            if (content == null) {
                continue;
            }
            if (content.contains(key)) {
                result.add(conversation);
            }
        }
    }

    /**
     * 收集群聊会话的ID
     */
    private List<String> collectGroupIds(List<ConversationInfo> conversations) {
        // Type 2 is the value buildConversationInfoFull and buildGroupConversation give group
        // conversations.
        List<String> groupIds = new ArrayList<>();
        for (ConversationInfo conversation : conversations) {
            if (conversation.getType() == 2) {
                groupIds.add(conversation.getId());
            }
        }
        return groupIds;
    }

    private void loadGroupInfos(List<String> groupIds) {
        // isConversation false: the fetch posts ChatRefreshEvent rather than GroupSyncEvent, and
        // it is not stored in groupTask, so cancelGroupTask does not affect it.
        loadGroupInfoQuiet(groupIds, false);
    }

    private void loadUsers(List<String> userIds) {
        // contactType false means GroupsUpdateEvent is posted once contacts load. Unresolved ids
        // then go on to UserInfoLoader.
        loadUsersWithCallback(userIds, false);
    }

    private void removeSpecialGroups(List<GroupInfoWrapper> groups) {
        // Walks the list backwards so that removing index i does not shift the indices still to be
        // visited.
        if (groups != null) {
            for (int i = groups.size() - 1; i >= 0; i--) {
                GroupInfoWrapper group = groups.get(i);
                if (isType101Group(group)) {
                    groups.remove(i);
                }
            }
        }
    }

    /**
     * 加载消息列表
     */
    public void loadConversations(List<ConversationInfo> list, String key) {
        // Appends to the caller's list without clearing it. Mode 1 passed to
        // buildConversationInfoFull keeps group conversations and drops every private chat,
        // because that builder returns null for non-groups when search is non-zero. Type-101
        // groups are also excluded since loadCourse is false. Folders are applied only when there
        // is no key. With a key the list is filtered by name and its contents are replaced.
        List<ConversationInfo> conversationList = list;
        List<String> unknownUserIds = Collections.synchronizedList(new ArrayList<String>());
        List<String> unknownGroupIds = new ArrayList<>();
        List<ConversationEntry> conversations = null;
        try {
            conversations = ConversationSource.getAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        boolean hasKey = !TextUtils.isEmpty(key);
        for (ConversationEntry conversation : conversations) {
            // Builders return the instance cached in ConversationInfoCache, so the list holds
            // shared objects that later builds will modify again.
            ConversationInfo item = buildConversationInfoFull(conversation, unknownGroupIds, unknownUserIds, false, 1);
            if (item == null || item.getType() <= 0 || item.getType() == 11) {
                continue;
            }
            conversationList.add(item);
        }

        updateFolders(conversationList, !hasKey);// 加入文件夹
        if (hasKey) {
            List<ConversationInfo> temp = filterConversationsBySearch(conversationList, key, false);
            conversationList.clear();
            conversationList.addAll(temp);// 搜索过滤器
        }
        loadGroupInfos(unknownGroupIds);//加载数据
        loadUsers(unknownUserIds);
    }

    /**
     * 加载搜索的消息列表
     */
    public void loadSearchedConversations(List<ConversationInfo> list, String key) {
        // Filters the raw entries by key first, then builds with mode 2. Only groups owned by the
        // current account survive, and private chats are dropped. No folders are applied here.
        List<String> unknownUserIds = Collections.synchronizedList(new ArrayList<String>());
        List<String> unknownGroupIds = new ArrayList<>();
        List<ConversationEntry> conversations = null;
        try {
            conversations = ConversationSource.getAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }

        boolean hasKey = !TextUtils.isEmpty(key);
        // searchConversations can return null when the task is cancelled. Nothing is loaded then.
        List<ConversationEntry> targetEntries = hasKey ? searchConversations(conversations, key) : conversations;
        if (targetEntries == null) {
            return;
        }
        for (ConversationEntry conversation : targetEntries) {
            ConversationInfo item = buildConversationInfoFull(conversation, unknownGroupIds, unknownUserIds, false, 2);
            if (item == null || item.getType() <= 0 || item.getType() == 11) {
                continue;
            }
            list.add(item);
        }

        loadGroupInfos(unknownGroupIds);//加载数据
        loadUsers(unknownUserIds);
    }

    /**
     * 加载私聊消息
     */
    public void loadPrivateConversations(List<ConversationInfo> list) {
        // Groups are skipped before building, and mode 0 turns each remaining entry into a type 1
        // private conversation. Its title is the contact name, or the raw id when the user is
        // unknown.
        List<String> unknownUserIds = Collections.synchronizedList(new ArrayList<String>());
        List<String> unknownGroupIds = new ArrayList<>();
        List<ConversationEntry> conversations = null;
        try {
            conversations = ConversationSource.getAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (conversations == null) {
            return;
        }

        for (ConversationEntry conversation : conversations) {
            // 去掉群
            if (conversation.isGroup()) {
                continue;
            }
            ConversationInfo item = buildConversation(conversation, unknownGroupIds, unknownUserIds);
            if (item == null || item.getType() <= 0 || item.getType() == 11) {
                continue;
            }
            list.add(item);
        }
        //加载数据
        loadGroupInfos(unknownGroupIds);
        loadUsers(unknownUserIds);
    }

    /**
     * Cancellation flag shared by the search and build methods. When the task set here is
     * cancelled, they stop early and return null, an empty list or a partial result, depending on
     * the method. Callers are responsible for replacing or clearing it.
     */
    public AsyncTask currentTask;

    public void setCurrentTask(AsyncTask task) {
        currentTask = task;
    }

    /**
     * 刷新消息列表
     * 异步获取消息列表
     */
    public void refreshConversations(final List<ConversationInfo> list, String key) {
        // Builds the full message list in parallel. Each conversation is built on loadExecutor and
        // added under the list's lock. The caller's thread waits on the same lock for up to 10 s,
        // then continues with whatever has arrived. Workers that finish later can still add to the
        // list afterwards. Type-101 groups, which buildConversation skips, are then built
        // separately and merged in by id. After that come folders and the optional key filter. The
        // unknown-id lists are synchronized because many workers append to them at once.
        final List<String> unknownUserIds = Collections.synchronizedList(new ArrayList<String>());
        final List<String> unknownGroupIds = Collections.synchronizedList(new ArrayList<String>());
        List<ConversationEntry> conversations = null;
        try {
            conversations = ConversationSource.getAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (conversations == null) {
            conversations = new ArrayList<>();
        }
        if (conversations.isEmpty()) {
            // When nothing is loaded yet, the SDK is asked to load every conversation and the list
            // is read again. That second read is outside the try, so an exception there reaches
            // the caller.
            EMClient.getInstance().chatManager().loadAllConversations();
            conversations = ConversationSource.getAll();
        }
        if (conversations == null) {
            return;
        }
        ConversationHolder.getInstance().reload();
        boolean hasKey = !TextUtils.isEmpty(key);
        if (conversations.size() > 0) {
            final CompletionTracker tracker = new CompletionTracker(conversations.size());
            for (final ConversationEntry conversation : conversations) {
                // Returning here on cancellation leaves any jobs already submitted still running.
                if (currentTask != null && currentTask.isCancelled()) {
                    return;
                }
                tracker.submit(new CompletionTracker.CompletionListener() {
                    @Override
                    public void doWork() {
                        // Renames the pool thread for the duration of this job.
                        Thread.currentThread().setName("conversation_list_loadhelper");
                        ConversationInfo item = buildConversation(conversation, unknownGroupIds, unknownUserIds);
                        if (item != null && item.getType() > 0) {
                            synchronized (list) {
                                list.add(item);
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        synchronized (list) {
                            // onFinished wakes the caller that is waiting on the list's monitor
                            // below.
                            list.notifyAll();
                        }
                    }
                }, loadExecutor);
            }
            // 最多等待10秒
            synchronized (list) {
                // isDone is checked under the same lock that onFinished holds when notifying, so
                // the caller waits only if the tracker has not yet finished. The wait is bounded
                // at 10000 ms.
                if (!tracker.isDone()) {
                    try {
                        list.wait(10000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // 类型101群的会话
        List<ConversationInfo> remainList = buildConversationsFromList(conversations, unknownGroupIds, unknownUserIds);
        synchronized (list) {
            mergeConversations(list, remainList);
            // 更新消息文件夹
            updateFolders(list, !hasKey);// 搜索不加入文件夹
            if (hasKey) {
                List<ConversationInfo> temp = filterConversationsBySearch(list, key, false);
                list.clear();
                if (temp != null) {
                    list.addAll(temp);// 搜索过滤器
                }
            }
        }
        //加载数据
        loadGroupInfos(unknownGroupIds);
        loadUsers(unknownUserIds);
    }

    /**
     * 处理和更新
     */
    private void upsertConversation(List<ConversationInfo> conversations, ConversationInfo conversation) {
        // Replaces the first item with the same id at the same index, so the position is kept.
        // Otherwise it appends. Null items in the target list are skipped, and a null conversation
        // is ignored.
        if (conversation == null) {
            return;
        }
        for (int i = 0; i < conversations.size(); i++) {
            ConversationInfo item = conversations.get(i);
            if (item == null) {
                continue;
            }
            String id1 = conversation.getId();
            String id2 = item.getId();
            if (TextUtils.equals(id1, id2)) {
                conversations.remove(i);
                conversations.add(i, conversation);
                return;
            }
        }
        conversations.add(conversation);
    }

    /**
     * 处理和更新，解决数据重复
     */
    private void mergeConversations(List<ConversationInfo> conversations, List<ConversationInfo> remainConversations) {
        // Merging by id means an item from the second list overrides an earlier item for the same
        // conversation instead of duplicating it.
        for (int i = 0; i < remainConversations.size(); i++) {
            ConversationInfo conversation = remainConversations.get(i);
            upsertConversation(conversations, conversation);
        }
    }

    /**
     * 会话排序
     */
    public void sortConversations(final List<ConversationInfo> conversations, final boolean byType) {
        // Top values are loaded from the store first, because the comparator and the top count
        // below both read getTop().
        conversationStore.applyTopStates(conversations);

        // Priority order: type 21 first when byType is set; then types 13, 26 and 3, in that
        // order, ahead of everything else; then higher top first; then newer lastSortTime first.
        // Two groups tied on all of these are ordered by id, the same way sortGroupsById does it.
        // Any other tie returns 0, so Collections.sort, being stable, keeps the input order.
        Comparator<ConversationInfo> comparator = new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo item, ConversationInfo item2) {
                if (byType && (item.getType() != item2.getType())) {
                    if (item.getType() == 21) {
                        return -1;
                    }
                    if (item2.getType() == 21) {
                        return 1;
                    }
                }
                if (item.getType() == 13) {
                    return -1;
                }
                if (item2.getType() == 13) {
                    return 1;
                }

                if (item.getType() == 26) {
                    return -1;
                }
                if (item2.getType() == 26) {
                    return 1;
                }

                if (item.getType() == 3) {
                    return -1;
                }
                if (item2.getType() == 3) {
                    return 1;
                }

                // 优先排序
                if (item.getTop() != item2.getTop()) {
                    return item.getTop() > item2.getTop() ? -1 : 1;
                }
                if (item.getLastSortTime() != item2.getLastSortTime()) {
                    return item.getLastSortTime() >= item2.getLastSortTime() ? -1 : 1;
                }

                // ID排序
                if (item.getType() == 2 && item2.getType() == 2) {
                    /**
                     * 按id降序排序
                     */
                    String groupId = item.getId();
                    String groupId2 = item2.getId();
                    //如果是服务器存储，则规则是long类型值的从大到小排序
                    //如果是本地存储，则是字母降序逆向排序
                    if (groupId.length() >= 18 && groupId2.length() < 18) {
                        return 1;
                    }
                    if (groupId.length() < 18 && groupId2.length() >= 18) {
                        return -1;
                    }
                    if (!item.getId().equals(item2.getId())) {
                        try {
                            long uid = Long.parseLong(item.getId());
                            long uid2 = Long.parseLong(item2.getId());
                            if (uid != uid2) {
                                return uid >= uid2 ? -1 : 1;
                            }
                        } catch (Exception e) {
                        }
                        return item2.getId().compareTo(item.getId());
                    }
                }

                return 0;
            }
        };
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(conversations, comparator);

        // 计算优先会话个数
        int topNum = 0;
        // Counts the leading run of pinned items. The sort has put every item with top > 0 first
        // unless a fixed-priority type came before it, and such an item would end this count
        // early.
        for (int i = 0; i < conversations.size() && conversations.get(i).getTop() > 0; i++)
            topNum++;

        // 调整系统会话位置
        int specialNum = 20;
        if (conversations.size() <= topNum + specialNum)// 消息过少
            return;

        // SparseArray keeps keys in ascending order, so keyAt(i) is the i-th system item's
        // original index and each item's target slot can be worked out from i.
        SparseArray<ConversationInfo> localConversationList = new SparseArray<>();
        for (int i = topNum; i < conversations.size(); i++) {
            ConversationInfo conversation = conversations.get(i);
            if (conversation.getType() == 3 || conversation.getType() == 15
                    || conversation.getType() == 22 || conversation.getType() == 23) {
                localConversationList.put(i, conversation);
            }
        }
        int localConversationListSize = localConversationList.size();
        for (int i = 0; i < localConversationListSize; i++) {
            // Target slot = 20 + topNum - count + i. Example: topNum 2, 30 items, system items at
            // 5 and 27. Item 0's target is 20, and 5 <= 20, so it stays. Item 1's target is 21,
            // and 27 > 21, so it moves to 21. Moving an item up never shifts the earlier items,
            // which sit above it.
            if (localConversationList.keyAt(i) > specialNum + topNum - localConversationListSize + i) {
                ConversationInfo conversation = localConversationList.valueAt(i);
                conversations.remove(conversation);
                conversations.add(specialNum + topNum - localConversationListSize + i, conversation);
            }
        }

        // A second pass does the same for type 22 items, using a much tighter bound: no lower than
        // topNum + 5 - count + i. Example: topNum 2, one type-22 item at 21, moved to 6. This scan
        // starts at index 0, so it also sees the pinned run.
        int aiIndex = topNum + 5;
        localConversationList.clear();
        for (int i = 0; i < conversations.size(); i++) {
            ConversationInfo conversation = conversations.get(i);
            if (conversation.getType() == 22) {
                localConversationList.put(i, conversation);
            }
        }
        localConversationListSize = localConversationList.size();
        for (int i = 0; i < localConversationListSize; i++) {
            if (localConversationList.keyAt(i) > aiIndex - localConversationListSize + i) {
                ConversationInfo conversation = localConversationList.valueAt(i);
                conversations.remove(conversation);
                conversations.add(aiIndex - localConversationListSize + i, conversation);
            }
        }
    }

    public void updateConversationPosition(ConversationInfo conversation) {
        // A top value of zero or more is saved as the pinned position; a negative value removes
        // the pin.
        if (conversation.getTop() >= 0) {
            conversationStore.saveTop(conversation);
        } else {
            conversationStore.removeTop(conversation);
        }
    }

    /**
     * The most recent group fetch started with isConversation true, kept so cancelGroupTask can
     * stop it.
     */
    public AsyncTask<String, Void, Boolean> groupTask;

    private void fetchGroupsInBackground(final List<String> groupIds, final boolean isConversation, final ResultCallback callback) {
        // Removes from the caller's list, in place, every id already being fetched, and marks the
        // rest as pending. Walking backwards also removes duplicates inside the list. Example:
        // ["a","b","a"] with nothing pending becomes ["b","a"]. The surviving ids are fetched one
        // by one, 30 ms apart, on workerExecutor.
        if (groupIds == null || groupIds.isEmpty()) {
            return;
        }
        // 不要请求重复组
        synchronized (pendingGroupIds) {
            for (int i = groupIds.size() - 1; i >= 0; i--) {
                String gid = groupIds.get(i);
                if (pendingGroupIds.contains(gid)) {
                    groupIds.remove(i);
                } else {
                    pendingGroupIds.add(gid);
                }
            }
        }
        if (groupIds.isEmpty()) {
            return;
        }
        final AsyncTask<String, Void, Boolean> groupTask = new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                int updatedNum = 0;
                for (String groupId : groupIds) {
                    try {
                        Thread.sleep(30);
                        // After cancellation every remaining id is still visited, with its sleep.
                        // Each one is only released from pendingGroupIds and skipped, so none is
                        // left marked as pending.
                        if (isCancelled()) {
                            synchronized (pendingGroupIds) {
                                pendingGroupIds.remove(groupId);
                            }
                            continue;
                        }
                        EMGroup group = GroupCache.fetchGroup(groupId);
                        if (group != null) {
                            GroupCache.cacheGroup(group);
                            updatedNum++;
                        }
                        // Progress event every 20 successful fetches (20, 40, ...). It also fires
                        // while the count is still 0, so earlier failures trigger it too. This
                        // runs on the worker thread, so the callback can be invoked off the main
                        // thread here and again on the main thread in onPostExecute.
                        if (updatedNum % 20 == 0) {
                            if (isConversation) {
                                EventBus.getDefault().post(new GroupSyncEvent());
                            } else {
                                EventBus.getDefault().post(new ChatRefreshEvent());
                            }
                            if (callback != null) {
                                callback.onPostExecute(true);
                            }
                        }
                    } catch (HyphenateException ex) {
                        ex.printStackTrace();
                        // For error codes 600, 602 and 605 the group is removed from the local
                        // cache. Any other error leaves the cached entry untouched.
                        if (ex.getErrorCode() == 605 || ex.getErrorCode() == 602 || ex.getErrorCode() == 600) {
                            GroupCache.removeGroup(context, groupId);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Releasing the id after each attempt, whether it succeeded or failed, lets a
                    // later call request it again.
                    synchronized (pendingGroupIds) {
                        pendingGroupIds.remove(groupId);
                    }
                }
                return updatedNum > 0 ? true : false;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean updated) {
                // The final event and callback are sent only when at least one group was cached.
                // With no success, callers hear nothing from this step.
                if (updated) {
                    if (isConversation) {
                        EventBus.getDefault().post(new GroupSyncEvent());
                    } else {
                        EventBus.getDefault().post(new ChatRefreshEvent());
                    }
                    if (callback != null) {
                        callback.onPostExecute(updated);
                    }
                }
            }
        };
        groupTask.executeOnExecutor(workerExecutor);
        if (isConversation) {
            // Only conversation-list fetches are stored, so cancelGroupTask leaves chat-page
            // fetches running.
            ConversationListManager.this.groupTask = groupTask;
        }
    }

    public void cancelGroupTask() {
        // cancel(false) does not interrupt the worker. The fetch loop notices through
        // isCancelled() and skips its remaining ids.
        if (groupTask == null || groupTask.isCancelled()) {
            return;
        }
        groupTask.cancel(false);
    }

    /**
     * Keeps the group's current name and max user count, and replaces only its extension with
     * extra, through the update URL. When the JSON reply has result 1, it fetches the group again
     * and caches it before reporting true. Any other reply, a JSON error or a chat SDK error
     * reports false. The callback runs on the main thread.
     */
    private void updateGroupInfo(final String groupId, final String extra, final ResultCallback callback) {
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    EMGroup group = GroupCache.loadGroup(groupId);
                    if (group == null) {
                        return false;
                    }
                    String url = ApiUrls.getUpdateGroupUrl(groupId, group.getGroupName(), extra, group.getMaxUserCount());
                    String result = HttpUtils.getString(url);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = NBSJSONObjectInstrumentation.init(result);
                        int resultCode = json.optInt("result", 0);
                        if (resultCode == 1) {
                            group = GroupCache.fetchGroup(groupId);
                            //缓存群组
                            GroupCache.cacheGroup(group);
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (callback != null) {
                    callback.onPostExecute(result);
                }
            }

        }.executeOnExecutor(workerExecutor);
    }

    public void updateCourseInfo(String groupId, JSONObject courseInfo, ResultCallback callback) {
        // A null courseInfo sends an empty extension. Otherwise the nested "courseInfo" object of
        // the caller's JSON is modified in place, losing its imageUrl, before the whole object is
        // serialized.
        String extra = "";
        if (courseInfo != null) {
            // 去掉imageUrl
            JSONObject courseJson = courseInfo.optJSONObject("courseInfo");
            if (courseJson != null) {
                courseJson.remove("imageUrl");
            }
            extra = NBSJSONObjectInstrumentation.toString(courseInfo);
        }
        updateGroupInfo(groupId, extra, callback);
    }

    /**
     * Fetches contacts with ContactFetchTask. An empty or non-list result ends with
     * callback(null). Otherwise the list goes on to checkPhoneContacts, which reports back through
     * the same callback.
     */
    public void loadContactsFromServer(final ResultCallback callback) {
        final MyAsyncTask<String, Void, List<ContactPersonInfo>> task = new ContactFetchTask(context);
        task.setCallback(new SimpleCallback() {
            @Override
            public void onPreExecute() {
                if (callback != null) {
                    callback.onPreExecute();
                }
            }

            @Override
            public void onPostExecute(Object result) {
                if (!(result instanceof List) || ((List<ContactPersonInfo>) result).isEmpty()) {
                    if (callback != null) {
                        callback.onPostExecute(null);
                    }
                    return;
                }
                checkPhoneContacts((List<ContactPersonInfo>) result, callback);
            }
        });
        task.start();
    }

    /**
     * Returns without calling the callback when the list is empty or no phone parses as a long.
     * For example, "12-34" is skipped because of the hyphen. The server reply lists registered
     * users. For each one with status 1, the first local contact whose phone isSamePhone is
     * removed from the caller's list, so a local contact pairs with at most one user. The current
     * account is skipped, and every other match becomes a type 17 item whose text is the
     * phone-contact label plus the local name.
     */
    public void checkPhoneContacts(final List<ContactPersonInfo> contacts, ResultCallback callback) {
        String url = ApiUrls.getCheckPhonesUrl(1);
        List<NameValuePair> kvs = new ArrayList<>();
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        for (ContactPersonInfo contact : contacts) {
            try {
                if (!TextUtils.isEmpty(contact.getPhone())) {
                    array.put(Long.parseLong(contact.getPhone()));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (array.length() == 0) {
            return;
        }
        kvs.add(new BasicNameValuePair("phones", NBSJSONArrayInstrumentation.toString(array)));
        ApiRequestTask<ContactPersonInfo> task = new ApiRequestTask<ContactPersonInfo>(context, url, kvs, ContactPersonInfo.class, new SimpleCallback() {
            @Override
            public void onPostExecute(Object result) {
                // The reply is cast straight to TMsgList, so the request task must deliver that
                // type.
                TMsgList<ContactPersonInfo> tMsgList = (TMsgList) result;
                List<ContactPersonInfo> phoneFriendList = tMsgList.getMsg();
                List<ConversationInfo> conversations = new ArrayList<>();
                if (tMsgList.getResult() == 1 && phoneFriendList != null) {
                    for (ContactPersonInfo phoneFriend : phoneFriendList) {
                        if (phoneFriend.getStatus() != 1) {
                            continue;
                        }
                        String myId = AccountManager.getInstance().getAccount().getUid();
                        for (int i = 0; i < contacts.size(); i++) {
                            ContactPersonInfo contact = contacts.get(i);
                            if (!TextUtils.isEmpty(contact.getPhone()) && StringUtils2.isSamePhone(contact.getPhone(), phoneFriend.getPhone())) {
                                // 检测到手机联系人
                                contacts.remove(i);
                                if (phoneFriend.getUid().equals(myId)) {// 排除自己
                                    continue;
                                }
                                ConversationInfo conversation = buildContactConversation(phoneFriend);
                                conversation.setType(17);
                                SpannableString content = new SpannableString(context.getString(R.string.message_phone_contact) + contact.getName());
                                conversation.setContent(content);
                                conversations.add(conversation);
                                break;
                            }
                        }
                    }
                }
                if (callback != null) {
                    callback.onPostExecute(conversations);
                }
            }
        });
        task.executeOnExecutor(workerExecutor);
    }

    public static boolean isType103Group(EMGroup group) {
        // Wraps the raw group so both overloads share one extension check.
        return isType103Group(new GroupInfoWrapper(group));
    }

    public static boolean isType103Group(GroupInfoWrapper group) {
        // Reads "groupType" from the group's extension string and compares it as text. A null
        // group or an empty extension gives false.
        if (group == null) {
            return false;
        }
        String extra = group.getExtension();
        if (!TextUtils.isEmpty(extra)) {
            String type = GroupExtraParser.getString(extra, "groupType");
            return "103".equals(type);
        }
        return false;
    }

    public static boolean isType101Group(EMGroup group) {
        return isType101Group(new GroupInfoWrapper(group));
    }

    public static boolean isType101Group(GroupInfoWrapper group) {
        // Same check as isType103Group, for the value "101". This type is left out of the main
        // list by buildConversationInfoFull and built separately by buildConversationsFromList.
        if (group == null) {
            return false;
        }
        String extra = group.getExtension();
        if (!TextUtils.isEmpty(extra)) {
            String type = GroupExtraParser.getString(extra, "groupType");
            return "101".equals(type);
        }
        return false;
    }

    public List<ConversationInfo> buildConversationsFromList(List<ConversationEntry> entries, List<String> unknownGroupIds, List<String> unknownUserIds) {
        // Builds only the type-101 group conversations. An entry needs a last message and cached
        // group info. Course info comes from the course cache or, failing that, is parsed from the
        // group extension. With course info the item is a type 11 course conversation, and its
        // JSON is stored on the entry. Without it, stored JSON is refreshed in place; with none
        // stored, a full build with loadCourse true is done. Cancellation returns an empty list.
        List<ConversationInfo> list = new ArrayList<>();
        for (ConversationEntry conversation : filterType101Conversations(entries)) {
            if (currentTask != null && currentTask.isCancelled()) {
                return new ArrayList<>();
            }
            if (conversation.getLastMessage() == null) {
                continue;
            }
            GroupInfoWrapper group = GroupCache.getGroup(conversation.getId());
            if (group == null) {
                continue;
            }
            ConversationInfo item;
            ChatCourseInfo chatCourseInfo = chatCourseCache.getCourseInfo(group.getGroupId());
            if (chatCourseInfo == null) {
                chatCourseInfo = getCourseInfo(group);
            }
            if (chatCourseInfo != null) {
                item = buildCourseConversation(conversation, chatCourseInfo, unknownUserIds);
                // The serialized item is stored on the entry, so a later run without course info
                // can rebuild it through ConversationInfo.fromJsonStr.
                conversation.setCachedInfo(item.toJsonStr());// 缓存会话
            } else {
                String conversationJson = conversation.getCachedInfo();
                ConversationInfo conversationInfo = ConversationInfo.fromJsonStr(conversationJson);
                item = conversationInfo == null ? buildConversationInfoFull(conversation, unknownGroupIds, unknownUserIds, true, 0) : updateConversationFromMessage(conversation, conversationInfo);
            }
            if (item != null)
                list.add(item);
        }
        return list;
    }

    /**
     * Returns an empty list for null or empty input and on cancellation. Groups without cached
     * info are dropped because isType101Group returns false for null.
     */
    public List<ConversationEntry> filterType101Conversations(List<ConversationEntry> entries) {
        List<ConversationEntry> filteredEntries = new ArrayList<>();
        if (entries == null || entries.isEmpty()) {
            return filteredEntries;
        }
        for (ConversationEntry entry : entries) {
            if (currentTask != null && currentTask.isCancelled()) {
                return new ArrayList<>();
            }
            if (entry.isGroup() && isType101Group(GroupCache.getGroup(entry.getId()))) {
                filteredEntries.add(entry);// 只保留类型101群
            }
        }
        return filteredEntries;
    }

    public ConversationInfo updateConversationFromMessage(ConversationEntry entry, ConversationInfo conversation) {
        // Refreshes only the fields that change with new messages on a conversation restored from
        // JSON: time, unread count, logo and, when a class name is known, the content line.
        // Returns null when the entry has no last message.
        EMMessage lastMessage = entry.getLastMessage();
        if (lastMessage == null) {
            return null;
        }
        // 获取最后消息的当地时间
        conversation.setLastMsgTime(lastMessage.getMsgTime());
        conversation.setUnReadCount(entry.getUnreadCount());
        conversation.setImageResourse(R.drawable.resource_course_logo);
        ChatCourseInfo chatCourseInfo = conversation.getChatCourseInfo();
        if (chatCourseInfo != null && !TextUtils.isEmpty(chatCourseInfo.getClazzName())) {
            conversation.setContent(new SpannableString(chatCourseInfo.getClazzName()));// 更新消息内容
        }
        if (isNoDisturbing(entry)) {
            conversation.setNoDisturbing(true);
        }
        return conversation;
    }

    public ConversationInfo buildClazzConversation(ConversationEntry entry, Clazz clazz, List<String> unknownUserIds) {
        // Builds a type 11 course conversation from a local Clazz. It returns null when the class
        // has no course or the conversation has no last message. For a teacher (state 1) the
        // preview line is the class name instead of the last message.
        ConversationInfo conversation = new ConversationInfo();
        conversation.setType(11);
        conversation.setImageResourse(R.drawable.resource_course_logo);// 课程默认图片
        conversation.setId(clazz.chatid);
        Course course = clazz.course;
        if (course != null) {
            conversation.setTitle(course.name);
            EMMessage lastMessage = entry.getLastMessage();
            if (lastMessage == null) {
                return null;
            }
            ChatCourseInfo chatCourseInfo = buildChatCourseInfo(clazz);
            conversation.setChatCourseInfo(chatCourseInfo);
            conversation.setLastMsgTime(lastMessage.getMsgTime());
            conversation.setUnReadCount(entry.getUnreadCount());
            if (chatCourseInfo.isTeacher()) {
                conversation.setContent(new SpannableString(clazz.name));// 课程教师默认消息为班级名
            } else {
                conversation.setContent(buildContentSpannable(entry, unknownUserIds, conversation));
            }
            if (isNoDisturbing(entry)) {
                conversation.setNoDisturbing(true);
            }
        } else {
            return null;
        }
        return conversation;
    }

    /**
     * Requires clazz.course to be non-null, since its fields are read unconditionally. isTeacher
     * is true only for state 1.
     */
    public static ChatCourseInfo buildChatCourseInfo(Clazz clazz) {
        ChatCourseInfo chatCourseInfo = new ChatCourseInfo();
        chatCourseInfo.setIsTeacher(clazz.state == 1);
        chatCourseInfo.setChatid(clazz.chatid);
        chatCourseInfo.setClassid(clazz.id);
        chatCourseInfo.setCourseid(clazz.course.id);
        chatCourseInfo.setTeacherfactor(clazz.course.teacherfactor);
        chatCourseInfo.setCoursename(clazz.course.name);
        chatCourseInfo.setBbsid(clazz.bbsid);
        chatCourseInfo.setImageUrl(clazz.course.imageurl);
        chatCourseInfo.setClassscore(clazz.classscore);
        chatCourseInfo.setClazzName(clazz.name);
        return chatCourseInfo;
    }

    public LiveData<List<ConversationInfo>> loadConversationsLive(final String key, final boolean special) {
        // Runs on workerExecutor and returns the LiveData at once. When the group list or the
        // search result is null, nothing is posted and observers receive no value.
        final MutableLiveData<List<ConversationInfo>> liveData = new MutableLiveData<>();
        workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<GroupInfoWrapper> groups = ConversationHolder.getInstance().getGroups();
                if (special) {
                    // Modifies the list ConversationHolder returned, dropping type-101 groups,
                    // before searching.
                    removeSpecialGroups(groups);
                }
                List<GroupInfoWrapper> seleted = searchGroups(groups, key);
                buildConversationsLive(seleted, liveData);
            }
        });
        return liveData;
    }

    public LiveData<List<ConversationInfo>> refreshGroupConversations(final boolean cleanCache, final boolean special) {
        // With cleanCache the SDK's group list is reloaded locally and from the server before
        // building. If that fails, null is posted so observers can stop waiting.
        final MutableLiveData<List<ConversationInfo>> liveData = new MutableLiveData<>();
        workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (cleanCache) {
                    try {
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                        ConversationHolder.getInstance().reload();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        liveData.postValue(null);
                        return;
                    }
                }
                List<GroupInfoWrapper> groups = ConversationHolder.getInstance().getGroups();
                if (special) {
                    removeSpecialGroups(groups);
                }
                buildConversationsLive(groups, liveData);
            }
        });
        return liveData;
    }

    public List<ConversationInfo> buildConversations(List<GroupInfoWrapper> groups) {
        // Passing null LiveData still starts the background fetches, but their rebuilt lists are
        // not posted anywhere.
        return buildConversationsLive(groups, null);
    }

    public List<ConversationInfo> buildConversationsLive(final List<GroupInfoWrapper> groups, final MutableLiveData<List<ConversationInfo>> lifeData) {
        // Sorts the caller's list in place, builds the list once and posts it. It then starts two
        // background paths. The unknown-group fetch rebuilds and posts, then loads users still
        // unknown after that, and rebuilds again. The unknown-user load rebuilds once more after
        // contacts arrive. Observers can therefore receive several successive lists.
        if (groups == null) {
            return null;
        }
        sortGroupsById(groups);

        List<String> unknownGroupIds = new ArrayList<>();
        List<String> unknownUserIds = new ArrayList<>();
        final List<ConversationInfo> conversations = buildGroupConversations(groups, unknownGroupIds, unknownUserIds);

        fetchGroupsInBackground(unknownGroupIds, true, new SimpleCallback() {
            @Override
            public void onPostExecute(Object result) {
                if (lifeData != null) {
                    List<String> stillUnknownUserIds = new ArrayList<>();
                    // stillUnknownUserIds collects the uids still unknown after the group refresh. Those
                    // are then loaded, and the list is rebuilt once more.
                    List<ConversationInfo> list = buildGroupConversations(groups, null, stillUnknownUserIds);
                    lifeData.postValue(list);
                    loadContactsAndNotify(stillUnknownUserIds, true, new SimpleCallback() {
                        @Override
                        public void onPostExecute(Object result) {
                            if (lifeData != null) {
                                // Rebuilds using unknownUserIds, which lets that list grow with
                                // repeat entries.
                                List<ConversationInfo> list = buildGroupConversations(groups, null, unknownUserIds);
                                lifeData.postValue(list);
                            }
                        }
                    });
                }
            }
        });

        // Shares unknownUserIds with the group-fetch callback above. loadContactsAndNotify copies
        // the list before working on it.
        loadContactsAndNotify(unknownUserIds, true, new SimpleCallback() {
            @Override
            public void onPostExecute(Object result) {
                if (lifeData != null) {
                    List<ConversationInfo> list = buildGroupConversations(groups, null, unknownUserIds);
                    lifeData.postValue(list);
                }
            }
        });

        if (lifeData != null) {
            lifeData.postValue(conversations);
        }
        return conversations;
    }

    public void markConversationRead(EMConversation conversation) {
        // The unread count is read before marking, so the acknowledgement carries the count as it
        // was before being read.
        sendReadAck(conversation, conversation.getUnreadMsgCount());
        conversation.markAllMessagesAsRead();
    }

    public void markAllConversationsRead() {
        // Marks every conversation known to the chat SDK, then resets the species and session
        // counters that scheduleRefresh adds into the badge.
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            markConversationRead(conversation);
        }

        speciesManager.clearUnread();
        SessionCounter.getInstance(context).clearUnread();
    }

    public void sendReadAck(EMConversation conversation, int unread) {
        // Zero unread sends nothing. Otherwise the conversation must have a last message, because
        // its id and time are placed in the command. The command goes to the current user's own
        // account as a one-to-one chat. conversationType is 1 for group chats and 0 for everything
        // else.
        if (unread == 0) {
            return;
        }
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody body = new EMCmdMessageBody("CMD_READ_ACK");
        cmdMsg.addBody(body);
        cmdMsg.setTo(EMClient.getInstance().getCurrentUser());
        cmdMsg.setChatType(EMMessage.ChatType.Chat);
        cmdMsg.setAttribute("unreadCount", unread);
        EMMessage lastMsg = conversation.getLastMessage();
        cmdMsg.setAttribute("messageId", lastMsg.getMsgId());
        cmdMsg.setAttribute("timestamp", lastMsg.getMsgTime());
        cmdMsg.setAttribute("conversationId", conversation.conversationId());
        cmdMsg.setAttribute("conversationType", conversation.getType() == EMConversation.EMConversationType.GroupChat ? 1 : 0);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    public ConversationInfo getGroupConversation(String emGroupId) {
        // Builds one type 2 item for a group chat. It returns null when the SDK has no such
        // conversation or when the group is not cached. In that case the group is not fetched by
        // this method. Unknown members and incomplete groups found while building avatars are
        // loaded in the background before the item is returned.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(emGroupId, EMConversation.EMConversationType.GroupChat);
        if (conversation == null) {
            return null;
        }
        ConversationEntry entry = new ConversationEntry(conversation);
        ConversationInfo info = new ConversationInfo();
        info.setId(emGroupId);
        info.setType(2);

        // 是否开启免打扰
        if (isNoDisturbing(entry)) {
            info.setNoDisturbing(true);
        }
        info.setUnReadCount(entry.getUnreadCount());

        EMMessage lastMessage = entry.getLastMessage();
        if (hasAtMe(info.getId())) {
            info.setAtMe(true);
        }

        List<String> unknownUserIds = Collections.synchronizedList(new ArrayList<String>());
        List<String> unknownGroupIds = Collections.synchronizedList(new ArrayList<String>());
        GroupInfoWrapper group = GroupCache.getGroup(conversation.conversationId());
        if (group != null) {
            info.setListPic(getGroupAvatars(group, unknownUserIds));
            info.setTitle(getGroupTitle(group));
            int memberCount = group.getMemberCount();
            // Same completeness test as in buildConversationInfoFull, where a worked example is
            // traced.
            if (group.getMembers() == null || memberCount == 0 || memberCount != group.getMembers().size() + 1 && group.getMembers().size() < 4) {// 未知群聊
                if (unknownGroupIds != null) {
                    unknownGroupIds.add(conversation.conversationId());
                }
            }
            if (lastMessage != null) {
                // 获取最后消息的当地时间
                info.setLastMsgTime(lastMessage.getMsgTime());
                info.setContent(buildContentSpannable(entry, unknownUserIds, info));
            }
        } else {
            info.setTitle("未命名");
            if (unknownGroupIds != null) {
                unknownGroupIds.add(conversation.conversationId());
            }
            return null;
        }

        //加载数据
        loadGroupInfos(unknownGroupIds);
        loadUsers(unknownUserIds);
        return info;
    }

    public ChatCourseInfo getCourseInfo(GroupInfoWrapper group) {
        // Parses the "courseInfo" object of the group extension into ChatCourseInfo, then fills in
        // class details. It looks first for the class resource (student view). If that is missing,
        // it looks in the teacher's course resource ("tea_" + courseid) for a class with the same
        // id (teacher view). Failing both, it uses the local class cache, where roles 1 to 3 count
        // as teacher. Only JSON errors are caught. The result is saved to the course cache only
        // when one of these lookups filled it.
        ChatCourseInfo chatCourseInfo = null;
        if (group == null) {
            return null;
        }
        String extra = group.getExtension();
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = NBSJSONObjectInstrumentation.init(extra);
                if (json != null) {
                    JSONObject objJson = json.optJSONObject("courseInfo");// 解析课程信息
                    if (objJson != null) {
                        Gson gson = GsonProvider.get();
                        chatCourseInfo = NBSGsonInstrumentation.fromJson(gson, NBSJSONObjectInstrumentation.toString(objJson), ChatCourseInfo.class);
                        if (chatCourseInfo != null) {
                            String courseId = objJson.optString("courseid ");
                            if (!TextUtils.isEmpty(courseId)) {
                                chatCourseInfo.setCourseid(courseId);// 补充课程Id
                            }

                            // 获取班级信息
                            boolean updated = false;
                            if (!TextUtils.isEmpty(chatCourseInfo.getClassid())) {
                                Resource istQuery = resourceManager.getResource(chatCourseInfo.getClassid());
                                if (istQuery == null) {
                                    istQuery = resourceManager.getResource("tea_" + chatCourseInfo.getCourseid());
                                    // A teacher resource counts only when its contents are a
                                    // Course whose class list contains this class id. That match
                                    // is what sets isTeacher to true.
                                    if (istQuery != null && istQuery.getContents() instanceof Course) {
                                        Course course = (Course) istQuery.getContents();
                                        if (course != null && course.clazzList != null) {
                                            boolean isTeacher = false;
                                            for (Clazz c : course.clazzList) {
                                                if (c != null && TextUtils.equals(c.id, chatCourseInfo.getClassid())) {
                                                    updated = true;
                                                    isTeacher = true;
                                                    fillCourseInfo(chatCourseInfo, c.name, course.teacherfactor, course.name, course.imageurl, isTeacher);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else if (istQuery.getContents() instanceof Clazz) {
                                    Clazz clazz = (Clazz) istQuery.getContents();
                                    if (clazz != null) {
                                        updated = true;
                                        boolean isTeacher = false;
                                        fillCourseInfo(chatCourseInfo, clazz.name, clazz.course.teacherfactor, clazz.course.name, clazz.course.imageurl, isTeacher);
                                    }
                                }
                                if (!updated) {
                                    // 本地数据
                                    ClazzCache clazzCache = clazzCacheDao.getClazz(AccountManager.getInstance().getAccount().getPuid(), chatCourseInfo.getClassid());
                                    if (clazzCache != null) {
                                        updated = true;
                                        // Roles 1, 2 and 3 from the local class cache are treated
                                        // as teacher roles.
                                        boolean isTeacher = clazzCache.getRole() == 1 || clazzCache.getRole() == 2 || clazzCache.getRole() == 3;
                                        fillCourseInfo(chatCourseInfo, clazzCache.getClazzName(), clazzCache.getTeacherfactor(),
                                                clazzCache.getCourseName(), clazzCache.getImgUrl(), isTeacher);
                                    }
                                }
                            }
                            // The chat id is always overwritten with the group id, whatever the
                            // extension held.
                            chatCourseInfo.setChatid(group.getGroupId());

                            // With no teacher name from any source, the group owner's display name
                            // from local contacts is used instead.
                            if (TextUtils.isEmpty(chatCourseInfo.getTeacherfactor())) {
                                // 更新课程老师名称
                                ContactPersonInfo contact = getContactPersonInfo(group.getOwner());
                                if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                                    chatCourseInfo.setTeacherfactor(contact.getShowName());
                                }
                            }

                            if (updated) {
                                //缓存课程信息
                                chatCourseCache.saveCourseInfo(chatCourseInfo);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return chatCourseInfo;
    }

    /**
     * 填充课程
     */
    private void fillCourseInfo(ChatCourseInfo chatCourseInfo, String name, String teacherfactor, String coursename, String imageurl, boolean isTeacher) {
        // Empty strings never overwrite a value already present, but isTeacher is always replaced.
        // A null target is ignored.
        if (chatCourseInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            chatCourseInfo.setClazzName(name);
        }
        if (!TextUtils.isEmpty(teacherfactor)) {
            chatCourseInfo.setTeacherfactor(teacherfactor);
        }
        if (!TextUtils.isEmpty(coursename)) {
            chatCourseInfo.setCoursename(coursename);
        }
        if (!TextUtils.isEmpty(imageurl)) {
            chatCourseInfo.setImageUrl(imageurl);
        }
        chatCourseInfo.setIsTeacher(isTeacher);
    }

    public ConversationInfo buildCourseConversation(ConversationEntry entry, ChatCourseInfo chatCourseInfo, List<String> unknownUserIds) {
        // Like buildClazzConversation, but driven by an already built ChatCourseInfo, and the id
        // comes from the conversation entry. It returns null when there is no last message.
        ConversationInfo conversation = new ConversationInfo();
        conversation.setType(11);
        conversation.setImageResourse(R.drawable.resource_course_logo);// 课程默认图片
        conversation.setId(entry.getId());
        conversation.setTitle(chatCourseInfo.coursename);
        EMMessage lastMessage = entry.getLastMessage();
        if (lastMessage == null) {
            return null;
        }
        conversation.setChatCourseInfo(chatCourseInfo);
        conversation.setLastMsgTime(lastMessage.getMsgTime());
        conversation.setUnReadCount(entry.getUnreadCount());
        if (chatCourseInfo.isTeacher()) {
            conversation.setContent(new SpannableString(chatCourseInfo.getClazzName()));// 课程教师默认消息为班级名
        } else {
            conversation.setContent(buildContentSpannable(entry, unknownUserIds, conversation));
        }
        if (isNoDisturbing(entry)) {
            conversation.setNoDisturbing(true);
        }
        return conversation;
    }

    private ConversationInfo buildConversation(ConversationEntry entry, List<String> unknownGroupIds, List<String> unknownUserIds) {
        // Mode 0 with loadCourse false: private chats are included, while type-101 groups and chat
        // rooms are excluded.
        return buildConversationInfoFull(entry, unknownGroupIds, unknownUserIds, false, 0);
    }

    private ConversationInfo buildConversationInfoFull(final ConversationEntry entry, List<String> unknownGroupIds, final List<String> unknownUserIds, boolean loadCourse, int search) {
        // search selects what is kept: 0 keeps groups and private chats, 1 keeps only groups, 2
        // keeps only groups owned by the current account. loadCourse lets type-101 groups through.
        // The ConversationInfo is taken from, or created in, ConversationInfoCache by id, so every
        // build updates the same shared object. The object is cached even when the method then
        // returns null.
        if (entry.getConversation().getType() == EMConversation.EMConversationType.ChatRoom) {
            return null;
        }
        ConversationInfo conversation = ConversationInfoCache.getInstance().get(entry.getId());
        if (conversation == null) {
            conversation = new ConversationInfo();
            conversation.setId(entry.getId());
            ConversationInfoCache.getInstance().put(conversation);
        }
        EMMessage lastMessage = entry.getLastMessage();
        if (lastMessage == null) {
            return null;
        }
        // 获取最后消息的当地时间
        conversation.setLastMsgTime(lastMessage.getMsgTime());
        // 是否开启免打扰
        if (isNoDisturbing(entry)) {
            conversation.setNoDisturbing(true);
        }
        conversation.setUnReadCount(entry.getUnreadCount());

        // 查询@我的消息
        if (hasAtMe(conversation.getId())) {
            conversation.setAtMe(true);
        }

        final ConversationInfo finalConversation = conversation;
        // The preview text is built on workerExecutor, after which ConversationChangedEvent is
        // posted. The object returned here can still show the previous content until that event
        // fires.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Spannable content = buildContentSpannable(entry, unknownUserIds, finalConversation);
                finalConversation.setContent(content);
                EventBus.getDefault().post(new ConversationChangedEvent());
                return null;
            }
        };
        task.executeOnExecutor(workerExecutor);
        if (task.isCancelled()) {
            return null;
        }
        if (entry.isGroup()) {
            conversation.setType(2);
            GroupInfoWrapper group = GroupCache.getGroup(entry.getId());
            // With no unread messages and the read-state store marking the group as read, the
            // count badge is cleared.
            if (conversation.getUnReadCount() == 0 && ReadStateStore.getInstance(context).isRead(conversation.getId())) {
                conversation.setShowNum(0);
            }
            if (group == null) {
                conversation.setTitle("未命名");
                // An uncached group is given a placeholder title and queued for fetching, but is
                // left out of this list until its data is cached.
                if (unknownGroupIds != null) {
                    unknownGroupIds.add(entry.getId());
                }
                return null;
            }

            // 搜索模式只筛选我创建群
            if (search == 2) {
                String ownerUid = AccountManager.getInstance().getAccount().getUid();
                if (!group.getOwner().equals(ownerUid)) {
                    return null;
                }
            }

            // 主消息列表移除类型101群(筛选使用)
            if (!loadCourse && isType101Group(group)) {
                return null;
            }

            // 排除特殊群
            if (shouldSkipGroup(group, conversation)) {
                return null;
            }

            // 构建头像
            conversation.setListPic(getGroupAvatars(group, unknownUserIds));// 有可能缺头像
            conversation.setTitle(getGroupTitle(group));
            int memberCount = group.getMemberCount();
            // && binds tighter than ||. The group is incomplete if it has no member list, a count
            // of 0, or a count that differs from members + 1 while fewer than 4 members are held.
            // Example: count 10 with 3 members gives 10 != 4 and 3 < 4, so it is queued. Count 10
            // with 9 members matches (10 == 9 + 1), and count 10 with 5 members fails 5 < 4;
            // neither is queued.
            if (group.getMembers() == null || memberCount == 0 || memberCount != group.getMembers().size() + 1 && group.getMembers().size() < 4) {// 未知群聊
                if (unknownGroupIds != null) {
                    unknownGroupIds.add(entry.getId());
                }
            }
            return conversation;
        }

        // 非群组
        if (search != 0) {
            // Every non-zero mode drops private chats.
            return null;
        }

        conversation.setType(1);
        ContactPersonInfo contactPersonInfo = getContactPersonInfo(entry.getId());
        if (contactPersonInfo != null) {
            conversation.setPic(contactPersonInfo.getPic());
            String name = contactPersonInfo.getShowName(context);
            conversation.setTitle(name);
            conversation.setTagObj(contactPersonInfo);
        } else {
            conversation.setTitle(entry.getId());
            // The raw id stands in as the title until the user loads, and the id is queued only
            // once.
            if (!unknownUserIds.contains(entry.getId())) {
                unknownUserIds.add(entry.getId());
            }
        }
        return conversation;
    }

    public static boolean shouldSkipGroup(GroupInfoWrapper group, ConversationInfo conversation) {
        // Returns false for every group. No conversation is excluded through this check, and
        // isGroupHidden is always false.
        return false;
    }


    /**
     * 加载联系人
     *
     * @param userIds 用户ID
     */
    private void loadUsersWithCallback(List<String> userIds, boolean contactType) {
        // Despite its name, it passes no callback. Ids go through contacts first and then
        // UserInfoLoader, and only events are posted.
        loadContactsAndNotify(userIds, contactType, null);
    }

    private void loadUsersQuiet(List<String> userIds, boolean contactType) {
        // Skips the contact step and asks UserInfoLoader directly.
        loadUsersAndNotify(userIds, contactType, null);
    }

    private void loadUsersAndNotify(List<String> userIds, final boolean contactType, final ResultCallback callback) {
        // A null or empty list does nothing. A null result from the loader posts no event and does
        // not call the callback. contactType picks ContactsUpdateEvent or GroupsUpdateEvent.
        if (userIds == null || userIds.isEmpty()) {
            return;
        }
        userInfoLoader.load(userIds, new SimpleCallback() {
            @Override
            public void onPostExecute(Object result) {
                if (result == null) {
                    return;
                }
                if (contactType) {
                    EventBus.getDefault().post(new ContactsUpdateEvent());
                } else {
                    EventBus.getDefault().post(new GroupsUpdateEvent());
                }
                if (callback != null) {
                    callback.onPostExecute(result);
                }
            }
        });
    }

    // 先加载联系人，仍未找到的再通过用户信息加载
    private void loadContactsAndNotify(final List<String> userIds, final boolean contactType, final ResultCallback callback) {
        // userIds must not be null. The ids are copied so the callback works on a fixed snapshot,
        // even while other threads keep adding to a synchronized list. The callback can fire
        // twice: once when some contacts were found, and again after UserInfoLoader resolves the
        // rest. Example: 5 ids with 3 found locally post an event and call back, then 2 go to the
        // loader, which posts and calls back again.
        if (userIds.isEmpty()) {
            return;
        }
        final List<String> tuserIds = new ArrayList<>(userIds);
        contactManager.loadContacts(tuserIds, new SimpleCallback() {
            @Override
            public void onPostExecute(Object result) {
                List<String> remainUserIds = new ArrayList<>();
                int loadedCount = 0;
                for (String uid : tuserIds) {
                    ContactPersonInfo contactPersonInfo = ContactRepository.getInstance().findContact(uid);
                    if (contactPersonInfo == null) {
                        remainUserIds.add(uid);
                    } else {
                        loadedCount++;
                    }
                }
                if (loadedCount > 0) {
                    if (contactType) {
                        EventBus.getDefault().post(new ContactsUpdateEvent());
                    } else {
                        EventBus.getDefault().post(new GroupsUpdateEvent());
                    }
                    if (callback != null) {
                        callback.onPostExecute(result);
                    }
                }
                loadUsersAndNotify(remainUserIds, contactType, callback);
            }
        }, workerExecutor);
    }

    private void loadGroupInfoQuiet(List<String> groupIds, boolean isConversation) {
        // Fetches without a callback. isConversation decides which event is posted and whether
        // groupTask is replaced.
        fetchGroupsInBackground(groupIds, isConversation, null);
    }

    public List<ConversationInfo> buildMessageSpeciesList() {
        // The inbox item (type 3) always comes first. Its id is the species id, or a fresh random
        // UUID when that id is 0, so it differs on every call. Species with no messages are
        // skipped, and those whose type maps to 0 or below are dropped. Types 1, 7 and 13 get
        // special handling: type 1 uses its unique id and list type 10, type 7 takes its counts
        // from SessionCounter, and type 13 takes them from the remind count and the latest
        // reminder.
        List<MessageSpecies> specieses = speciesManager.getSpeciesList();
        List<ConversationInfo> conversations = new ArrayList<>();
        ConversationInfo inBox = new ConversationInfo();
        inBox.setTitle(context.getString(R.string.in_box));
        inBox.setImageResourse(R.drawable.icon_in_box);
        inBox.setType(3);

        // 收件箱没有ID时使用随机ID
        MessageSpecies inboxInfo = speciesManager.getInboxSpecies();
        if (inboxInfo.getId() != 0) {
            inBox.setId(inboxInfo.getId() + "");
        } else {
            inBox.setId(UUID.randomUUID().toString());
        }
        inBox.setUnReadCount(inboxInfo.getNoRead());
        inBox.setLastMsgTime(inboxInfo.getUpdateTime());
        inBox.setShowNum(inboxInfo.getShowNum());
        conversations.add(inBox);
        if (specieses == null || specieses.isEmpty()) {
            return conversations;
        }
        // Iterates over a copy, so changes to the manager's list during the loop do not affect it.
        List<MessageSpecies> speciesSnapshot = new ArrayList<>(specieses);
        for (MessageSpecies species : speciesSnapshot) {
            if (species == null || species.getAllCount() == 0) {
                continue;
            }
            ConversationInfo conversation = new ConversationInfo();
            conversation.setId(species.getId() + "");
            conversation.setPic(species.getLogo());
            conversation.setTitle(species.getName());
            conversation.setShowNum(species.getShowNum());
            if (!TextUtils.isEmpty(species.getSubtitle())) {
                conversation.setContent(new SpannableString(species.getSubtitle()));
            }
            conversation.setUnReadCount(species.getNoRead());
            conversation.setLastMsgTime(species.getUpdateTime());
            conversation.setType(ConversationInfo.convertFromMessageSpeciesType(species.getType()));
            conversation.setTagObj2(species);
            if (species.getType() == 1) {// 使用UniqueId
                conversation.setId(species.getUniqueId());
                conversation.setType(10);
            } else if (species.getType() == 7) {
                int allCount = SessionCounter.getInstance(context).getUnreadCount();
                conversation.setUnReadCount(allCount);
                conversation.setLastMsgTime(SessionCounter.getInstance(context).getLastTime());
                // The species object is also updated, so its stored unread count follows the
                // session counter.
                species.setNoRead(allCount);
            } else if (species.getType() == 13) {
                species.setNoRead(speciesManager.getRemindUnreadCount());
                conversation.setUnReadCount(speciesManager.getRemindUnreadCount());
                RemindBean remindBean = null;
                try {
                    remindBean = RemindBeanLoader.getLatest(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (remindBean != null) {
                    conversation.setContent(new SpannableString(remindBean.getRemindContent()));
                    conversation.setLastMsgTime(remindBean.getCreatTime());
                }
            }
            if (conversation.getType() <= 0) {
                continue;
            }
            conversations.add(conversation);
        }
        return conversations;
    }

    /**
     * 是否开启免打扰
     */
    private boolean isNoDisturbing(ConversationEntry entry) {
        // A group is muted if it is in the muted list, or if isGroupHidden reports it. In the
        // second case the mute is also written to ChatListStore. Private chats check only the
        // muted-user list. A null list counts as not muted.
        if (entry.isGroup()) {
            List<String> mutedGroupIds = ChatListStore.getMutedGroupIds();
            if (mutedGroupIds != null && mutedGroupIds.contains(entry.getId())) {
                return true;
            }
            if (isGroupHidden(entry.getId())) {
                ChatListStore.setGroupMuted(context, entry.getId(), true);
                return true;
            }
            return false;
        }
        List<String> mutedUserIds = ChatListStore.getMutedUserIds();
        return mutedUserIds != null && mutedUserIds.contains(entry.getId());
    }

    /**
     * 是否有@我的消息
     */
    private boolean hasAtMe(String conversationId) {
        // True when the group cache holds at least one @-mention message id for this conversation.
        List<String> atMessageIds = GroupCache.getInstance(context.getApplicationContext()).getAtMessageIds(conversationId);
        return atMessageIds != null && !atMessageIds.isEmpty();
    }

    /**
     * 构建消息内容
     */
    private Spannable buildContentSpannable(ConversationEntry entry, List<String> unknownUserIds, ConversationInfo conversation) {
        // A saved draft takes precedence over the last message: it sets the draft flag and the
        // draft time from preferences. Without a draft, the preview comes from the last message.
        // Message status defaults to SUCCESS and is changed only for the user's own last message.
        // Returns null on cancellation.
        if (currentTask != null && currentTask.isCancelled()) {
            return null;
        }
        // 检查消息草稿
        Spannable content = getDraftText(entry.getId());
        conversation.setMsgStatus(EMMessage.Status.SUCCESS.ordinal());
        if (content == null) {
            // 消息预览判断
            EMMessage lastMessage = entry.getLastMessage();
            if (lastMessage != null && lastMessage.direct() == EMMessage.Direct.SEND) {
                long currentTime = System.currentTimeMillis();
                long msgTime = lastMessage.getMsgTime();
                // A sent message still in progress is marked FAIL, on the message itself, once it
                // is more than 60 s old or older than GroupCache.startTime. Example: msgTime
                // 1,000,000 and now 1,065,000 gives 65,000 > 60,000, so FAIL.
                if (lastMessage.status() == EMMessage.Status.INPROGRESS && (currentTime - msgTime > 1000 * 60
                        || msgTime < GroupCache.startTime)) {// 大于60秒仍在发送则视为失败
                    lastMessage.setStatus(EMMessage.Status.FAIL);
                }
                conversation.setMsgStatus(lastMessage.status().ordinal());
            }

            content = buildMessagePreview(lastMessage, unknownUserIds);
            conversation.setDraft(false);
            conversation.setCacheMsgTime(0L);
        } else {
            conversation.setDraft(true);
            conversation.setCacheMsgTime(chatPrefs.getLong("message_time_" + entry.getId(), 0));
        }
        return content;
    }

    /**
     * 消息预览
     */
    public Spannable buildMessagePreview(EMMessage lastMessage, List<String> unknownUserIds) {
        // Hidden messages and null give null. Otherwise the preview text is chosen in this order:
        // voice-call flag, then a chat tip parsed from JSON, then a label by message type.
        // Attachment type 46 shows its raw text, and every other attachment shows its type label
        // in brackets. Group messages, apart from tips, get a "name:" prefix. Plain text is cut to
        // 60 characters, and tip text is parsed for emoji.
        if (lastMessage == null || MessageFilter.isHidden(lastMessage)) {
            return null;
        }
        CharSequence content = null;
        // 消息提示：不加昵称前缀，按表情解析
        boolean isTip = false;
        // 普通文本：超长截断
        boolean plainText = false;
        String chatMessageTipJsonStr = lastMessage.getStringAttribute("chatMessageTip", null);
        boolean chatCall = lastMessage.getBooleanAttribute("attChatCall", false);
        if (chatCall) {
            content = "[" + ResourceUtils.getString(R.string.attach_voice_call) + "]";
        } else if (!TextUtils.isEmpty(chatMessageTipJsonStr)) {
            isTip = true;
            // The parser is given a callback that posts ChatRefreshEvent, so the list can rebuild
            // when the parser reports a result.
            ChatMessageTip chatMessageTip = ChatMessageTipParser.getInstance().parse(chatMessageTipJsonStr, ChatMessageTip.class, new SimpleCallback() {
                @Override
                public void onPostExecute(Object result) {
                    EventBus.getDefault().post(new ChatRefreshEvent());
                }
            });
            if (chatMessageTip == null) {
                content = "";
            } else {
                content = chatMessageTip.getShowMsg(context, true);
            }
        } else {
            switch (lastMessage.getType()) {
                case IMAGE:
                    long gifFileSize = lastMessage.getLongAttribute("gifFileSize", 0L);
                    if (gifFileSize > 0) {
                        content = context.getString(R.string.gif_photo);
                    } else {
                        content = context.getString(R.string.pcenter_replyme_photo);
                    }
                    break;
                case VOICE:
                    content = lastMessage.getStringAttribute("voiceToText", null);
                    if (content == null) {
                        content = context.getString(R.string.pcenter_replyme_voice);
                    }
                    break;
                case TXT:
                    final String temTptPath = lastMessage.getStringAttribute("temp_video_path", null);
                    if (!TextUtils.isEmpty(temTptPath)) {
                        content = "[视频]";
                        break;
                    }
                    JSONObject tag = null;
                    try {
                        tag = lastMessage.getJSONObjectAttribute("attachment");
                    } catch (HyphenateException e) {
                    }
                    if (tag != null && tag.length() != 0) {
                        int type = tag.optInt("attachmentType");
                        if (type == 46) {
                            content = ((EMTextMessageBody) lastMessage.getBody()).getMessage();
                        } else {
                            content = "[" + Attachment.getTypeStr(type, tag) + "]";
                        }
                    } else {
                        plainText = true;
                        content = ((EMTextMessageBody) lastMessage.getBody()).getMessage();
                    }
                    break;
                case FILE:
                    content = "[文件]";
                    break;
                default:
                    break;
            }
        }
        if (currentTask != null && currentTask.isCancelled()) {
            return null;
        }
        final EMMessage finalLastMessage = lastMessage;
        // The sender is looked up whatever the chat type, but the result is used only for the
        // group prefix below.
        ContactPersonInfo contactPersonInfo = AsyncRunner.call(null, new ThrowingCallable<ContactPersonInfo>() {
            @Override
            public ContactPersonInfo run() throws Throwable {
                return contactManager.loadContact(finalLastMessage.getFrom());
            }
        });

        // 添加群联系人昵称
        if (lastMessage.getChatType() == EMMessage.ChatType.GroupChat && !isTip) {
            if (contactPersonInfo != null) {
                String name = contactPersonInfo.getShowName(context);
                content = name + ":" + content;
            } else {
                String username = lastMessage.getFrom();
                // Senders without a local contact show their raw id and are queued for loading.
                // The "course_user_id" sender gets no prefix.
                if (!"course_user_id".equals(username)) {
                    content = lastMessage.getFrom() + ":" + content;
                    if (!unknownUserIds.contains(username)) {
                        unknownUserIds.add(username);
                    }
                }
            }
        }

        // 构建消息内容
        Spannable contentSpannable;
        if (plainText) {
            // Only String content is cut. Example: a 75-character message keeps characters 0 to
            // 59.
            CharSequence text = content instanceof String && content.length() > 60
                    ? ((String) content).substring(0, 60) : content;
            contentSpannable = new SpannableString(text);
        } else if (isTip && content instanceof String) {
            contentSpannable = TextEmojiParser.parse((String) content);
        } else {
            contentSpannable = new SpannableString(content);
        }
        return contentSpannable;
    }

    /**
     * Convenience overload for raw groups that uses the local contact lookup (isMaster false).
     */
    public List<String> getGroupMemberAvatars(EMGroup group, List<String> unknownUserIds) {
        return getGroupAvatarUrls(new GroupInfoWrapper(group), unknownUserIds, false);
    }

    public List<String> getGroupMemberAvatarsFiltered(EMGroup group, List<String> unknownUserIds, boolean isMaster) {
        return getGroupAvatarUrls(new GroupInfoWrapper(group), unknownUserIds, isMaster);
    }

    public List<String> getGroupAvatars(GroupInfoWrapper group, List<String> unknownUserIds) {
        return getGroupAvatarUrls(group, unknownUserIds, false);
    }

    public List<String> getGroupAvatarUrls(GroupInfoWrapper group, List<String> unknownUserIds, boolean isMaster) {
        // Returns up to four avatar slots, in member order, with the owner inserted first. The
        // owner is added to the list that getMembers() returned. The loop is bounded by the member
        // count, not by the list length. A slot is null when its user is unknown, and such users
        // are queued, or when the count exceeds the held members. Example: count 6 with members
        // [owner, a, b] gives [owner, a, b, null]. A count of 2 gives only two slots.
        List<String> memberList = group.getMembers();
        if (memberList == null) {
            return null;
        }
        int memberCount = group.getMemberCount();
        int avatarCount = 0;
        if (!memberList.contains(group.getOwner())) {
            memberList.add(0, group.getOwner());
        }
        List<String> pics = new ArrayList<>();

        ContactPersonInfo memberInfo;
        for (int i = 0; i < memberCount; i++) {
            if (i >= memberList.size()) {
                pics.add(null);
            } else {
                String memberUid = memberList.get(i);
                if (isMaster) {
                    // isMaster uses contactManager.loadContact instead of the repository-only
                    // lookup that the false path uses.
                    memberInfo = contactManager.loadContact(memberUid);
                } else {
                    memberInfo = getContactPersonInfo(memberUid);
                }
                if (memberInfo != null) {
                    String pic = memberInfo.getPic();
                    pics.add(pic);
                } else {
                    pics.add(null);// 置空头像
                    if (unknownUserIds != null) {
                        if (!unknownUserIds.contains(memberUid)) {
                            unknownUserIds.add(memberUid);
                        }
                    }
                }
            }
            avatarCount++;
            if (avatarCount == 4) {
                break;
            }
        }
        return pics;
    }

    public String getGroupTitle(GroupInfoWrapper group) {
        return buildGroupTitle(group, false);
    }

    public String getGroupTitleOf(EMGroup group) {
        if (group == null) {
            return null;
        }
        return buildGroupTitle(new GroupInfoWrapper(group), false);
    }

    public String getGroupTitleWithFlag(EMGroup group, boolean byFlag) {
        return buildGroupTitle(new GroupInfoWrapper(group), byFlag);
    }

    public String buildGroupTitle(GroupInfoWrapper group, boolean isMaster) {
        // A group with its own name uses that name. Otherwise the title is made from up to four
        // known member names, owner first, joined with "、". The scan stops once four names are
        // found, or once a name is found past index 8. "..." is added when the group lists more
        // than four ids including the owner. Example: owner plus 5 members, all known, gives
        // "A、B、C、D...". With no member list, or no known member, the title is "未命名".
        if (!GroupCache.hasDefaultName(group)) {
            return group.getGroupName();
        }
        String title;
        List<String> userIds = group.getMembers();
        if (userIds == null) {
            return "未命名";
        }
        if (!userIds.contains(group.getOwner())) {
            userIds.add(0, group.getOwner());
        }
        // The owner is inserted into the original list first, and the list is then copied for the
        // loop.
        userIds = new ArrayList<>(userIds);
        StringBuilder builder = new StringBuilder();
        int avatarCount = 0;
        for (int i = 0; i < userIds.size(); i++) {
            String userId = userIds.get(i);
            ContactPersonInfo memberInfo = null;
            if (isMaster) {
                try {
                    memberInfo = contactManager.loadContact(userId);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                memberInfo = getContactPersonInfo(userId);
            }
            if (memberInfo != null) {
                String name = memberInfo.getShowName(context);
                builder.append(name).append("、");
                avatarCount++;
                if (avatarCount == 4 || i > 8) {
                    break;
                }
            }
        }
        if (builder.length() == 0) {
            return "未命名";
        }
        // Drops the trailing separator left by the last append.
        builder.deleteCharAt(builder.length() - 1);
        if (userIds.size() > 4) {
            title = builder.append("...").toString();
        } else {
            title = builder.toString();
        }
        return title;
    }

    /**
     * 构建联系人
     */
    public ConversationInfo buildContactConversation(ContactPersonInfo contact) {
        // Returns null for a null contact. Builds an item with no message or unread count, typed
        // from the contact: type 11 gives 16 and type 14 gives 27. Otherwise cata 1 or 16 gives
        // 28, cata 17 gives 29, and anything else gives 8.
        if (contact == null) {
            return null;
        }
        ConversationInfo conversation = new ConversationInfo();
        conversation.setId(contact.getUid());
        conversation.setPic(contact.getPic());
        conversation.setLastMsgTime(0);
        conversation.setUnReadCount(0);
        conversation.setTitle(contact.getShowName(context));
        if (contact.getType() == 11) {
            conversation.setType(16);
        } else if (contact.getType() == 14) {
            conversation.setType(27);
        } else if (contact.getCata() == 1 || contact.getCata() == 16) {
            conversation.setType(28);
        } else if (contact.getCata() == 17) {
            conversation.setType(29);
        } else {
            conversation.setType(8);
        }
        return conversation;
    }

    /**
     * Builds a type 2 group item with no message time or unread count. Title and avatars come from
     * the same helpers as the message list, and myGroup is set when the current account owns the
     * group.
     */
    public ConversationInfo buildGroupConversation(GroupInfoWrapper group, List<String> unknownUserIds) {
        if (group == null) {
            return null;
        }
        final String title = getGroupTitle(group);
        final List<String> pics = getGroupAvatars(group, unknownUserIds);
        ConversationInfo conversation = new ConversationInfo();
        conversation.setId(group.getGroupId());
        conversation.setListPic(pics);
        conversation.setLastMsgTime(0);
        conversation.setUnReadCount(0);
        conversation.setTitle(title);
        conversation.setType(2);
        String ownerUid = AccountManager.getInstance().getAccount().getUid();
        // 当前用户为群主
        if (group.getOwner().equals(ownerUid)) {
            conversation.setMyGroup(true);
        }
        return conversation;
    }

    /**
     * An uncached group is reported as not hidden.
     */
    public static boolean isGroupHidden(String groupId) {
        GroupInfoWrapper groupInfo = GroupCache.getGroup(groupId);
        if (groupInfo != null) {
            return shouldSkipGroup(groupInfo, null);
        }
        return false;
    }

    /**
     * Same mute-list check as isNoDisturbing, but with no hidden-group check and no write to
     * ChatListStore.
     */
    public static boolean isSpecialGroupId(boolean isGroup, String id) {
        if (isGroup) {
            List<String> mutedGroupIds = ChatListStore.getMutedGroupIds();
            return mutedGroupIds != null && mutedGroupIds.contains(id);
        }
        List<String> mutedUserIds = ChatListStore.getMutedUserIds();
        return mutedUserIds != null && mutedUserIds.contains(id);
    }

    /**
     * Reloads folder state, then offers every conversation to the folder manager. Those it accepts
     * are removed from the list only when allowFolder is true; the i-- keeps the index on the next
     * unvisited item. The folder items are appended in both cases.
     */
    private void updateFolders(List<ConversationInfo> conversations, boolean allowFolder) {
        if (conversations == null) {
            return;
        }
        folderManager.reload();
        for (int i = 0; i < conversations.size(); i++) {
            ConversationInfo conversation = conversations.get(i);
            if (folderManager.addToFolder(conversation) && allowFolder) {
                conversations.remove(i);
                i--;
            }
        }
        conversations.addAll(folderManager.getFolders());
    }

    /**
     * 获取草稿
     */
    private Spannable getDraftText(String conversationId) {
        // An empty or missing draft gives null, so the caller falls back to the last message.
        // Drafts longer than 60 characters are cut to 60.
        String draftText = chatPrefs.getString("message_" + conversationId, "");
        if (TextUtils.isEmpty(draftText)) {
            return null;
        }
        draftText = draftText.length() > 60 ? draftText.substring(0, 60) : draftText;
        return new SpannableStringBuilder(draftText);
    }

    /**
     * 排序联系人列表
     */
    public void sortContactsByRead(List<ContactPersonInfo> contactList) {
        // 构建私聊列表
        if (contactList == null || contactList.isEmpty())
            return;
        // Moves each contact that has a private conversation ahead of the first contact whose last
        // read time is not newer than its own. Its last read time becomes the conversation time
        // and its type becomes 19. Example: read times [0, 0, 500] and a third contact whose
        // conversation time is 800 — that contact moves to the front. Contacts without a
        // conversation stay where they are.
        ArrayList<ConversationInfo> list = new ArrayList<>();
        loadPrivateConversations(list);// 加载私信
        if (contactList != null) {
            for (int i = 0; i < contactList.size(); i++) {
                ContactPersonInfo contact = contactList.get(i);
                ConversationInfo conversation = removeConversationById(list, contact.getUid());
                if (conversation != null) {
                    contact.setLastReadTime(conversation.getLastMsgTime());
                    for (int j = 0; j < contactList.size(); j++) {
                        // A match is always found at or before index i, because the contact's own
                        // entry satisfies <=. Elements between j and i shift down one place, so
                        // the next index i + 1 is still an unvisited contact.
                        if (contactList.get(j).getLastReadTime() <= contact.getLastReadTime()) {
                            contact.setType(19);
                            contactList.remove(i);
                            contactList.add(j, contact);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 从列表中移除并返回私聊会话
     */
    private ConversationInfo removeConversationById(List<ConversationInfo> list, String id) {
        // Only type 1 private items match, and the first match is removed. Each conversation can
        // be paired with one contact only. An empty id returns null.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        ConversationInfo foundConversation = null;
        for (int i = 0; i < list.size(); i++) {
            ConversationInfo conversation = list.get(i);
            if (conversation.getType() == 1 && id.equals(conversation.getId())) {
                foundConversation = conversation;
                list.remove(i);
                break;
            }
        }
        return foundConversation;
    }
}
