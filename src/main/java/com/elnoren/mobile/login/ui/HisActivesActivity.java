/*
 * Lists categories about another user and routes taps on them to the matching screens: subjects
 * and groups for anyone, plus actions, notes, topics, friends, collections and reading time when
 * that user is a friend. onCreate reads a UserProfile and optional UserFlower counts from the
 * intent, builds the row maps, binds them to the adapter, then applies the passed counts or loads
 * them through UserFlowerLoader. Each row is a HashMap with "tag", "name", "count" and
 * "isShowArrow" keys, and the adapter shares the same list, so count edits show after
 * notifyDataSetChanged. Most rows open ContainerFragmentActivity with a fragment class name and a
 * "data" bundle. Collections and actions for someone other than the logged-in user first query the
 * server through a LoaderManager loader and open only on a positive answer.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attention.dynamic.UserDynamicFragment;
import com.elnoren.mobile.contacts.FriendHelper;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.ui.AddedGroupListFragment;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.Model.PersonalPrivacy;
import com.elnoren.mobile.note.ui.UserNoteListFragment;
import com.elnoren.mobile.resource.flower.UserFLowerCallback;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerLoader;
import com.elnoren.mobile.resource.ui.BookshelfFragment;
import com.elnoren.mobile.resource.ui.UserSubjectsFragment;
import com.elnoren.mobile.user.UserInfo;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.loader.support.DataLoader;
import com.gartetor.util.ExceptionUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HisActivesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row tags. openItem and applyFlowerCounts both branch on them, so a new row needs its tag
     * handled in both places.
     */
    private final static String TAG_SUBJECT = "hisSubject";
    private final static String TAG_NOTE = "hisNote";
    private final static String TAG_GROUP = "addedGroup";
    private final static String TAG_SUBSCRIP = "hisSubscrip";
    private final static String TAG_ACTION = "hisAction";
    private static final String TAG_FRIEND = "hisFriend";
    private static final String TAG_READ_TIME = "readTime";
    private static final String TAG_TOPIC = "hisTopic";
    /**
     * Id for the shared-file check loader. ACTION_LOADER_ID holds the same value, and each request
     * destroys its id both before starting and when its result arrives.
     */
    private final static int LOADER_ID = 0xf007;
    private final static int ACTION_LOADER_ID = 0xf007;

    private LoaderManager loaderManager;

    Activity activity;
    /**
     * Row maps in display order. buildItems creates them once and the adapter receives this same
     * reference, so applyFlowerCounts edits them in place.
     */
    ArrayList<HashMap<String, Object>> items;
    UserProfile userProfile;
    /**
     * Counts passed in by the caller. When this is null, onCreate fetches them instead.
     */
    UserFlower userFlower;

    private TextView titleView;
    private Button backButton;
    private ListView listView;
    private HisActivesAdapter adapter;
    /**
     * Progress overlay shown while a request runs. The result callbacks hide it again.
     */
    View loadingView;
    private TextView loadingText;
    private UserFlowerLoader flowerManager;
    private FriendHelper friendHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_his_actives);
        // Kept as a field so that the inner callbacks, the anonymous listeners and the adapter can
        // use this activity as their Context.
        activity = this;
        loaderManager = getSupportLoaderManager();
        flowerManager = UserFlowerLoader.getInstance();
        friendHelper = new FriendHelper(activity);
        // The profile comes as the Serializable extra "user" and the counts as the Parcelable
        // extra "userFlowerData". Either may be absent.
        userProfile = (UserProfile) getIntent().getSerializableExtra("user");
        userFlower = getIntent().getParcelableExtra("userFlowerData");
        // Views are bound before the null check, so the back button works even when no profile
        // arrived.
        initViews();
        // Without a profile only a toast is shown. No rows are built and the list never gets an
        // adapter, so no item click can reach openItem.
        if (userProfile == null) {
            ToastUtils2.show(activity, "用户数据为空");
        } else {
            // Rows must exist before the adapter is created and before counts are applied, because
            // applyFlowerCounts walks items.
            buildItems();
            bindTitleAndList();
            // Counts supplied in the intent are shown directly and no request is made. Otherwise
            // they are loaded over the network.
            if (userFlower == null) {
                loadFlowerData();
            } else {
                applyFlowerCounts(userFlower.getCount());
            }
        }
    }

    private void bindTitleAndList() {
        String title = "";
        // getSex 0 picks the female wording, 1 the male wording and any other value a neutral
        // wording. buildItems, openDynamics and openSubjects use the same three-way split.
        if (userProfile.getSex() == 0) {
            title = getString(R.string.something_xuexitong_abouther);
        } else if (userProfile.getSex() == 1) {
            title = getString(R.string.something_xuexitong_abouthis);
        } else {
            title = getString(R.string.something_xuexitong_abouthim);
        }
        titleView.setText(title);
        adapter = new HisActivesAdapter(items);
        listView.setAdapter(adapter);
    }

    /**
     * Builds the rows in display order. First comes subjects; then, for friends, actions, notes
     * and topics; then groups; then, for friends, the friend count, collections and reading time.
     * A non-friend therefore sees only two rows, subjects and groups. Every count starts as an
     * empty string until applyFlowerCounts fills it.
     */
    private void buildItems() {
        String subjectString = "";
        String noteString = "";
        String addedGroupsString = "";
        String hisSubScriptionString = "";
        String myFriendString = "";
        String actionString = "";
        String readTimeString = "";
        String topicString = "";
        if (userProfile.getSex() == 0) {
            subjectString = getString(R.string.something_xuexitong_herownsubjects);
            noteString = getString(R.string.something_xuexitong_hernote);
            addedGroupsString = getString(R.string.something_xuexitong_herjoingroups);
            hisSubScriptionString = getString(R.string.something_xuexitong_hercollection);
            myFriendString = getString(R.string.something_xuexitong_herFriend);
            actionString = getString(R.string.something_xuexitong_herAction);
            readTimeString = getString(R.string.something_xuexitong_herReadTime);
            topicString = getString(R.string.something_xuexitong_herTopic);
        } else if (userProfile.getSex() == 1) {
            subjectString = getString(R.string.something_xuexitong_hisownsubjects);
            noteString = getString(R.string.something_xuexitong_hisnote);
            addedGroupsString = getString(R.string.something_xuexitong_hisjoingroups);
            hisSubScriptionString = getString(R.string.something_xuexitong_hiscollection);
            actionString = getString(R.string.something_xuexitong_hisAction);
            myFriendString = getString(R.string.something_xuexitong_hisFriend);
            readTimeString = getString(R.string.something_xuexitong_hisReadTime);
            topicString = getString(R.string.something_xuexitong_hisTopic);
        } else {
            subjectString = getString(R.string.something_xuexitong_himownsubjects);
            noteString = getString(R.string.something_xuexitong_himnote);
            addedGroupsString = getString(R.string.something_xuexitong_himjoingroups);
            hisSubScriptionString = getString(R.string.something_xuexitong_himcollection);

            actionString = getString(R.string.something_xuexitong_taAction);
            myFriendString = getString(R.string.something_xuexitong_taFriend);
            readTimeString = getString(R.string.something_xuexitong_taReadTime);
            topicString = getString(R.string.something_xuexitong_taTopic);
        }

        // Friendship is checked once, through FriendHelper, and this single answer decides which
        // rows exist.
        boolean isFriend = this.isFriend(buildUserInfo());
        items = new ArrayList<>();
        HashMap<String, Object> item = new HashMap<>();
        item.put("tag", TAG_SUBJECT);
        item.put("name", subjectString);
        item.put("count", "");
        item.put("isShowArrow", true);
        items.add(item);

        if (isFriend) {
            item = new HashMap<>();
            item.put("tag", TAG_ACTION);
            item.put("name", actionString);
            item.put("count", "");
            item.put("isShowArrow", true);
            items.add(item);
        }

        if (isFriend) {
            item = new HashMap<>();
            item.put("tag", TAG_NOTE);
            item.put("name", noteString);
            item.put("count", "");
            item.put("isShowArrow", true);
            items.add(item);
        }

        if (isFriend) {
            item = new HashMap<>();
            item.put("tag", TAG_TOPIC);
            item.put("name", topicString);
            item.put("count", "");
            item.put("isShowArrow", true);
            items.add(item);
        }

        item = new HashMap<>();
        item.put("tag", TAG_GROUP);
        item.put("name", addedGroupsString);
        item.put("count", "");
        item.put("isShowArrow", true);
        items.add(item);

        if (isFriend) {
            item = new HashMap<>();
            item.put("tag", TAG_FRIEND);
            item.put("name", myFriendString);
            item.put("count", "");
            // The friend and reading-time rows get no arrow, and openItem has no branch for their
            // tags, so tapping them does nothing.
            item.put("isShowArrow", false);
            items.add(item);
        }

        if (isFriend) {
            item = new HashMap<>();
            item.put("tag", TAG_SUBSCRIP);
            item.put("name", hisSubScriptionString);
            item.put("count", "");
            item.put("isShowArrow", true);
            items.add(item);
        }

        if (isFriend) {
            item = new HashMap<>();
            item.put("tag", TAG_READ_TIME);
            item.put("name", readTimeString);
            item.put("count", "");
            item.put("isShowArrow", false);
            items.add(item);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // The title bar's done button is hidden; only back is wired up.
        findViewById(R.id.btnDone).setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lvItem);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                // The row is read back from the adapter and dispatched by its tag. Items that are
                // not maps are ignored.
                Object o = listView.getAdapter().getItem(position);
                if (o instanceof HashMap<?, ?>) {
                    openItem((HashMap<String, Object>) o);
                }
            }
        });
        loadingView = findViewById(R.id.pbWait);
        loadingText = (TextView) findViewById(R.id.tvLoading);
    }

    // 判断是否已添加为好友
    private boolean isFriend(UserInfo userInfo) {
        // The uid is tried first and the puid only when the uid is empty. With neither present,
        // the user counts as not a friend.
        boolean isFriend = false;
        if (!StringUtils2.isEmpty(userInfo.getId())) {
            isFriend = friendHelper.isFriendByUid(userInfo.getId());
        } else {
            if (!StringUtils2.isEmpty(userInfo.getPuid())) {
                isFriend = friendHelper.isFriendByPuid(userInfo.getPuid());
            }
        }
        return isFriend;
    }

    private void openItem(HashMap<String, Object> item) {
        // Subject and group rows pass their current count string along. That string is still empty
        // if counts have not arrived yet.
        String tag = (String) item.get("tag");
        if (StringUtils2.isEqual(TAG_SUBJECT, tag)) {
            openSubjects((String) item.get("count"));
        } else if (StringUtils2.isEqual(TAG_NOTE, tag)) {
            openNotes();
        } else if (StringUtils2.isEqual(TAG_GROUP, tag)) {
            openAddedGroups((String) item.get("count"));
        } else if (StringUtils2.isEqual(TAG_SUBSCRIP, tag)) {
            // For the user's own profile the bookshelf opens at once. For anyone else the server
            // is first asked whether shared files exist, and the answer is handled in
            // ShareCheckLoaderCallbacks.
            boolean isSelf = isSelf(userProfile);
            if (!isSelf) {
                checkSharedFiles();
            } else {
                openBookshelf();
            }
        } else if (StringUtils2.isEqual(TAG_ACTION, tag)) {
            // Another user's actions need a privacy check against the server first; the result
            // goes to handlePrivacyList. One's own actions open directly.
            boolean isSelf = isSelf(userProfile);
            if (!isSelf) {
                loadActionPermission();
            } else {
                openDynamics(isSelf);
            }
        } else if (StringUtils2.isEqual(TAG_TOPIC, tag)) {
            openTopics();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            onBackPressed();
        }
    }

    /**
     * Opens UserDynamicFragment in the container activity with a visible title. The uid is sent
     * when present, otherwise the puid. The title is the self wording, or else chosen by sex as in
     * bindTitleAndList.
     */
    private void openDynamics(boolean isSelf) {
        String title = "";
        if (isSelf) {
            title = "我的动态";
        } else {
            if (userProfile.getSex() == 0) {
                title = "她的动态";
            } else if (userProfile.getSex() == 1) {
                title = "他的动态";
            } else {
                title = "ta的动态";
            }
        }
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", UserDynamicFragment.class.getName());
        Bundle data = new Bundle();
        data.putBoolean("isShowTitle", true);
        if (!StringUtils2.isEmpty(userProfile.getUid())) {
            data.putString("uid", userProfile.getUid());
        } else {
            data.putString("puid", userProfile.getPuid());
        }
        data.putString("title", title);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    // 检查是否有可分享的文件
    private void checkSharedFiles() {
        // The old loader is destroyed first, because initLoader with an id that is still live
        // would return that loader and its earlier result instead of querying again.
        loaderManager.destroyLoader(LOADER_ID);
        // Both uid and puid are handed to ApiUrls, which builds the request URL that DataLoader
        // reads from the "apiUrl" argument.
        String url = ApiUrls.getSharedFileExistsUrl(userProfile.getUid(), userProfile.getPuid());
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("apiUrl", url);
        TextView tv = (TextView) loadingView.findViewById(R.id.tvLoading);
        tv.setText("正在打开，请稍候…");
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(LOADER_ID, loaderArgs, new ShareCheckLoaderCallbacks());
    }

    /**
     * Sends the puid only when the uid is empty, otherwise the uid, so the fragment receives
     * exactly one of the two ids. The display name and a fixed title string go along with it.
     */
    private void openBookshelf() {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", BookshelfFragment.class.getName());
        Bundle data = new Bundle();
        data.putString("name", userProfile.getName());
        data.putString("commonTitle", "书房");
        if (StringUtils2.isEmpty(userProfile.getUid())) {
            data.putString("puid", userProfile.getPuid());
        } else {
            data.putString("uid", userProfile.getUid());
        }
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /**
     * An empty count string, meaning counts are not loaded yet, is sent as 0. applyFlowerCounts
     * writes only non-negative digit strings to this row, so parseInt gets a number.
     */
    private void openAddedGroups(String count) {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", AddedGroupListFragment.class.getName());
        Bundle data = new Bundle();
        data.putSerializable("userInfo", buildUserInfo());
        data.putInt("addedGroupCount", !StringUtils2.isEmpty(count) ? Integer.parseInt(count) : 0);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    private void openNotes() {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", UserNoteListFragment.class.getName());
        Bundle data = new Bundle();
        UserInfo userInfo = buildUserInfo();

        // fuid is optional, but without a puid the method returns and nothing opens, with no
        // message shown.
        if (!StringUtils2.isEmpty(userInfo.getId())) {
            data.putString("fuid", userInfo.getId());
        }
        String puid = userInfo.getPuid();
        if (!TextUtils.isEmpty(puid)) {
            data.putString("puid", puid);
        } else {
            return;
        }
        data.putString("aboutUserName", userInfo.getRealName());
        data.putString("tag", "note");
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /**
     * Matches openNotes, including the silent return when the puid is empty. It differs only in
     * sending "topic" as the "tag" value to the same fragment.
     */
    private void openTopics() {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", UserNoteListFragment.class.getName());
        Bundle data = new Bundle();
        UserInfo userInfo = buildUserInfo();
        if (!StringUtils2.isEmpty(userInfo.getId())) {
            data.putString("fuid", userInfo.getId());
        }

        String puid = userInfo.getPuid();
        if (!TextUtils.isEmpty(puid)) {
            data.putString("puid", puid);
        } else {
            return;
        }
        data.putString("aboutUserName", userInfo.getRealName());
        data.putString("tag", "topic");
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /**
     * For another user, the title word follows sex and the parsed count is sent as subjectCount.
     * For oneself the title word stays empty and no count is sent. Both ids go along either way.
     */
    private void openSubjects(String count) {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", UserSubjectsFragment.class.getName());
        Bundle data = new Bundle();
        data.putString("userPuid", userProfile.getPuid());
        data.putString("hisUid", userProfile.getUid());
        String titileName = "";
        if (!isSelf(userProfile)) {
            if (userProfile.getSex() == 0) {
                titileName = "她";
            } else if (userProfile.getSex() == 1) {
                titileName = "他";
            } else {
                titileName = "ta";
            }
            data.putInt("subjectCount", !StringUtils2.isEmpty(count) ? Integer.parseInt(count) : 0);
        }
        data.putString("titleNamed", titileName);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /**
     * Copies the profile fields into a new UserInfo for the friend check and for the group, note
     * and topic screens. It returns null only when there is no profile, and onCreate rules that
     * case out before any caller can run.
     */
    private UserInfo buildUserInfo() {
        UserInfo userInfo = null;
        if (userProfile != null) {
            userInfo = new UserInfo();
            userInfo.setId(userProfile.getUid());
            userInfo.setRealName(userProfile.getName());
            userInfo.setSex(userProfile.getSex());
            userInfo.setAvatarUrl(userProfile.getPic());
            userInfo.setUnitId(userProfile.getFid());
            userInfo.setDepartment(userProfile.getDept());
            userInfo.setRights(userProfile.getRights());
            userInfo.setEmail(userProfile.getEmail());
            userInfo.setPhone(userProfile.getPhone());
            userInfo.setPuid(userProfile.getPuid());
        }

        return userInfo;
    }

    /**
     * Shows the loading view and asks UserFlowerLoader for counts as seen by the logged-in user.
     * Nothing is requested when no one is logged in or the session is in guest mode.
     */
    private void loadFlowerData() {
        loadingView.setVisibility(View.VISIBLE);
        UserInfo loginUser = getLoginUser();
        if (loginUser != null) {
            if (!LoginManager.getInstance(activity).isGuestMode()) {
                flowerManager.loadUserFlower(activity, loaderManager, loginUser.getId(), userProfile.getUid(), userProfile.getPuid(), new UserFLowerCallback() {
                    // Both callbacks hide the loading view. Only a success updates the rows; an
                    // error leaves the counts empty.
                    @Override
                    public void onFlower(final UserFlowerData userFlowerData) {
                        loadingView.setVisibility(View.GONE);
                        applyFlowerCounts(userFlowerData);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }

        }
    }

    /**
     * Writes each row's count string according to its tag. A null argument leaves every row
     * untouched. Negative counts, and tags with no count source, show "0".
     */
    private void applyFlowerCounts(UserFlowerData userFlowerData) {
        if (userFlowerData != null) {
            int viewCount = -1;
            String viewCountStr = "";
            for (HashMap<String, Object> item : items) {
                String tag = (String) item.get("tag");
                if (StringUtils2.isEqual(TAG_SUBJECT, tag)) {
                    viewCount = userFlowerData.getMySpecialCount();
                } else if (StringUtils2.isEqual(TAG_SUBSCRIP, tag)) {
                    viewCount = userFlowerData.getSubCount();
                } else if (StringUtils2.isEqual(TAG_NOTE, tag)) {
                    viewCount = userFlowerData.getNoteCount();
                } else if (StringUtils2.isEqual(TAG_GROUP, tag)) {
                    viewCount = userFlowerData.getCircleCount();
                } else if (StringUtils2.isEqual(TAG_FRIEND, tag)) {
                    viewCount = userFlowerData.getFriendsCount();
                } else if (StringUtils2.isEqual(TAG_READ_TIME, tag)) {
                    // Reading time is in minutes and is shown as hours plus the leftover minutes.
                    // For 135: hour 2, minute 15, giving "2 <hour word> 15 <minute word>". For 45:
                    // "45 <minute word>". For exactly 120 the minutes are dropped and the space
                    // after the hour word stays. For 0 or less: "0".
                    int mins = userFlowerData.getReadDuration();
                    int minute = userFlowerData.getReadDuration() % 60;
                    int hour = mins / 60;
                    if (userFlowerData.getReadDuration() <= 0) {
                        viewCountStr = "0";
                    } else if (hour < 1) {
                        viewCountStr = minute + " " + activity.getString(R.string.persioninfo_userflower_min);
                    } else {
                        String str_hour = "" + hour + " " + activity.getString(R.string.persioninfo_userflower_hour) + " ";
                        String str_minute = "";
                        if (minute > 0) {
                            str_minute = "" + minute + " " + activity.getString(R.string.persioninfo_userflower_min);
                        }
                        viewCountStr = str_hour + str_minute;
                    }
                    item.put("count", viewCountStr);
                    // continue skips the shared number formatting below, since this row's string
                    // is already complete.
                    continue;
                } else if (StringUtils2.isEqual(TAG_TOPIC, tag)) {
                    viewCount = userFlowerData.getTopicCount();
                } else if (StringUtils2.isEqual(TAG_ACTION, tag)) {
                    viewCount = userFlowerData.getPv();
                } else {
                    viewCount = -1;
                }

                if (viewCount < 0) {
                    item.put("count", "0");
                } else {
                    viewCountStr = "" + viewCount;
                    item.put("count", viewCountStr);
                }
            }
            // The adapter holds this same list, so one refresh redraws every updated count.
            adapter.notifyDataSetChanged();
        }
    }

    private UserInfo getLoginUser() {
        LoginManager loginManager = LoginManager.getInstance(activity);
        return loginManager.getLoginUser();
    }

    // 判断是否是自己
    private boolean isSelf(UserProfile mUserProfile) {
        UserInfo loginuser = getLoginUser();
        // A match on either the uid or the puid counts as the same user.
        return (StringUtils2.isEqual(loginuser.getId(), mUserProfile.getUid())) || StringUtils2.isEqual(loginuser.getPuid(), mUserProfile.getPuid());
    }

    private void loadActionPermission() {
        loaderManager.destroyLoader(ACTION_LOADER_ID);
        // The privacy query is built from both ids and the value 32 passed as a string. The reply
        // is later scanned for the entry whose code is 16.
        String url = ApiUrls.getPersonalPrivacyUrl(userProfile.getUid(), userProfile.getPuid(), String.valueOf(32L));
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("apiUrl", url);
        TextView tv = (TextView) loadingView.findViewById(R.id.tvLoading);
        tv.setText("正在打开，请稍候…");
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(ACTION_LOADER_ID, loaderArgs, new ActionLoaderCallbacks());
    }

    /**
     * Runs a DataLoader on the URL prepared in checkSharedFiles and reads the raw JSON reply when
     * it finishes.
     */
    private class ShareCheckLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onShareCheckResult(loader, (Result) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new DataLoader(activity, args);
        }

        public void onShareCheckResult(Loader loader, Result result) {
            // The loader is destroyed so that a later tap starts a new request instead of
            // receiving this result again.
            loaderManager.destroyLoader(LOADER_ID);
            loadingView.setVisibility(View.GONE);
            String json = result.getRawData();
            if (StringUtils2.isEmpty(json)) {
                ToastUtils2.show(activity, activity.getString(R.string.exception_data_get_error));
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Success needs "result" equal to 1. Then "data.isExists" equal to 1 opens the
                // bookshelf, and any other value shows a no-shared-files toast. A failure shows
                // the server's "errorMsg", or a generic message when that is empty. Parse errors
                // show ExceptionUtil's message.
                if (jsonObject.optInt("result") == 1) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    int isExists = dataObject.optInt("isExists");
                    if (isExists == 1) {
                        openBookshelf();
                    } else {
                        ToastUtils2.show(activity, "该好友没有可分享的文件噢");
                    }
                } else {
                    String msg = jsonObject.optString("errorMsg");
                    if (StringUtils2.isEmpty(msg)) {
                        msg = activity.getString(R.string.exception_data_get_error);
                    }
                    ToastUtils2.show(activity, msg);
                }
            } catch (Exception e) {
                ToastUtils2.show(activity, ExceptionUtil.getErrorMessage(activity, e));
                return;
            }
        }

    }

    /**
     * Draws each row as its name plus its count, with a right-arrow drawable on the count text
     * when isShowArrow is true.
     */
    private class HisActivesAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> items;

        public class ViewHolder {
            TextView nameText;
            TextView countText;
        }

        public HisActivesAdapter(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled. A view is inflated, and its TextViews cached in a ViewHolder tag,
            // only when convertView is null; otherwise the cached holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_his_actives_view, null);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvLabelName);
                viewHolder.countText = (TextView) convertView.findViewById(R.id.tvRightNum);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            HashMap<String, Object> item = items.get(position);
            if (item != null) {
                viewHolder.nameText.setText((String) item.get("name"));
                viewHolder.countText.setText((String) item.get("count"));
                // isShowArrow is unboxed directly, so every row map must set it, which buildItems
                // does.
                if ((Boolean) item.get("isShowArrow")) {
                    viewHolder.countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_group_info_right_arrow, 0);
                } else {
                    // The drawable is cleared explicitly, because a recycled view may still carry
                    // the arrow from an earlier row.
                    viewHolder.countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
            return convertView;
        }
    }

    class ActionLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        private ActionLoaderCallbacks() {
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onActionResult(loader, (Result) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            DataLoader dataLoader = new DataLoader(activity, args);
            // The listener reads the answer into a PersonalPrivacy list on the loader's thread;
            // results arrive through onLoadFinished.
            dataLoader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
                @Override
                public void onCompleteInBackground(Context context, int id, Result result) {
                    DataParser.parseList(context, result, PersonalPrivacy.class);
                }
            });
            return dataLoader;
        }

        /**
         * Status 1 means the parsed PersonalPrivacy list is in getData. Otherwise the server
         * message, or a fallback text, is shown as a toast.
         */
        public void onActionResult(Loader loader, Result result) {
            // As in the share check, the loader is destroyed so the next tap issues a fresh
            // privacy query.
            loaderManager.destroyLoader(ACTION_LOADER_ID);
            loadingView.setVisibility(View.GONE);
            if (result.getStatus() == 1) {
                List<PersonalPrivacy> dataList = (List<PersonalPrivacy>) result.getData();
                handlePrivacyList(dataList);
            } else {
                String errorMsg = result.getMessage();
                if (StringUtils2.isEmpty(errorMsg)) {
                    errorMsg = "访问失败了，稍候再试吧";
                }
                ToastUtils2.show(activity, errorMsg);
            }
        }

    }

    /**
     * Only the entry with code 16 matters. Status 1 opens the dynamics screen and any other status
     * shows a not-open toast. If no entry has that code, nothing happens and no message appears.
     */
    private void handlePrivacyList(List<PersonalPrivacy> privacyList) {
        for (PersonalPrivacy privacy : privacyList) {
            if (privacy.getCode() == 16) {
                if (privacy.getStatus() == 1) {
                    boolean isSelf = isSelf(userProfile);
                    openDynamics(isSelf);
                } else {
                    ToastUtils2.show(activity, "对方暂未开放哦");
                }
            }
        }
    }
}
