package com.elnoren.mobile.group.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.common.utils.NetworkUtils;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.mobile.R;
import com.elnoren.mobile.audioplayer.AudioPlayerController;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.GroupInTopicCache;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.SelPersonInfo;
import com.gartetor.loader.support.DataLoader;
import com.gartetor.widget.ListFooter;
import com.gartetor.widget.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import core.base.util.StringUtils2;
import core.study.app.ApiUrlProvider;
import core.study.app.attachment.manager.AttachmentManager;
import core.study.app.chat.ChatConstants;
import core.study.app.forward.AttachmentFactory;
import core.study.app.group.GroupNotifyListener;
import core.study.app.group.cache.TopicCacheHelper;
import core.study.app.group.helper.GroupActivityLauncher;
import core.study.app.group.helper.TopicArgsManager;
import core.study.app.group.helper.TopicForwardManager;
import core.study.app.group.ui.BaseGroupFragment;
import core.study.app.search.SearchPage;
import core.study.app.topic.TopicTypeChooser;
import core.study.app.update.ListUpdater;
import core.study.util.view.KeyboardUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * show the topic list for group and folder.
 */
@NBSInstrumented
public class TopicSubListFragment extends BaseGroupFragment implements SearchPage {

    public static String groupChatLabel = "一键群聊";
    public static String sendNoticeLabel = "发通知";
    public static String groupSettingLabel = "小组设置";
    public static String groupManageLabel = "小组管理";
    public static String groupInfoLabel = "小组详情";
    public static String createFolderLabel = "建文件夹";
    public static String batchOperationLabel = "批量编辑";
    public static String forwardGroupLabel = "转发小组";
    public static String forwardLabel = "转发";
    public final static int LOADER_ID_65185 = 65175 + 10;
    public final static int SEARCH_REQUEST = 65017 + 10;
    public final static int FOLDER_EDIT_REQUEST = 65438 + 10;

    public TopicListFooter footer;
    public PullToRefreshListView listView;
    public GroupPraise groupPraise;
    public boolean isAdmin;
    public View bottomView;
    public TextView emptyTextView;
    public int sortType;
    public TopicFolder currentFolder;/* 当前正在显示的文件夹 */
    public boolean hasPermission;
    public View loadingView;
    public ImageView backToTopView;
    public LinearLayout bottomBar2;
    public TopicFolder parentFolder;
    public ImageView praiseIcon;
    public TextView praiseCountText;
    public ListUpdater listUpdater;
    public ViewTopicListHead headView;
    public long groupUpdateTime;
    public View headerView;
    public View footerView;
    public AttachmentManager attachmentManager;
    public CourseGroupClassItem courseGroupClassItem;
    public ChapterDiscuss chapterDiscuss;
    public TopicFolder createFolder;
    public UserAuth userAuth;
    public int listPosition;
    public PopupWindow popupWindow;
    public Activity activity;
    public Bundle arguments;
    public Group group;
    public LoaderManager loaderManager;
    public TopicCacheHelper topicCacheHelper;
    public boolean choiceModel;
    public View contentView;
    public View emptyView;
    public Button leftButton;
    public ArrayList<Topic> topics = new ArrayList<Topic>();
    public List<Topic> allTopics = new ArrayList<Topic>();
    public boolean isSearching = false;
    public List<Topic> selectedTopics = new ArrayList<Topic>();
    public List<String> segWords = new ArrayList<String>();
    public RefreshHandler refreshHandler = new RefreshHandler();
    public ArrayList<TopicFolder> folders = new ArrayList<TopicFolder>();
    public ArrayList<TopicFolder> folderList2 = new ArrayList<TopicFolder>();
    public int checkedCount = 0;
    public ArrayList<Topic> cachedTopics2 = new ArrayList<Topic>();
    public int selectedPosition = -1;
    public AdapterUpdateListener adapterListener = new AdapterUpdateListener();
    public boolean isLoaded = false;
    public int pageIndex = 0;
    public String keyword = "";
    public List<Group> groups = new ArrayList<Group>();
    public GroupNotifyListener groupNotifyListener = new GroupNotifyListener() {
        @Override
        public void onNotify(Group group, NotifyFrom from) {
            if (from == NotifyFrom.GROUPINFO) {
                onGroupInfoUpdated(TopicSubListFragment.this, group);
            }
        }
    };
    public List<Topic> currentTopicList = new ArrayList<Topic>();
    public List<TopicFolder> currentFolderList = new ArrayList<TopicFolder>();

    public class AdapterUpdateListener implements ListUpdater.OnUpdateListener {
        @Override
        public void onUpdate() {
            getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
        }
    }

    public class RefreshHandler extends Handler {
        public static final int MSG_REFRESH = 0;

        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            }
        }
    }

    public static long getGroupUpdateTime(TopicSubListFragment fragment) {
        return fragment.groupUpdateTime;
    }

    /**
     * 转发 选择群/班级对话框
     */
    private void submitSelection() {
        TopicForwardManager.Callback picker = TopicForwardManager.getInstance().getCallback();
        List<Group> groupNew = new ArrayList<Group>();
        if (group != null) {
            groupNew.add(group);
        }
        if (picker != null) {
            // Duplicate entries are dropped before the list order is reversed, so the picker
            // receives each topic and folder once, in the reverse of the order they were
            // collected.
            currentTopicList = uniqueTopics(currentTopicList);
            currentFolderList = uniqueFolders(currentFolderList);
            if (currentTopicList != null) {
                if (currentTopicList.size() > 0) {
                    // The topic list is reversed in place, so the picker sees topics in the
                    // opposite order to the one in which they were added to currentTopicList.
                    Collections.reverse(currentTopicList);
                }
            }
            // An empty group list is passed to the picker as null, not as an empty list, so the
            // callback can treat "no groups chosen" as a single case.
            if (groups != null && groups.size() > 0) {
                picker.onSelected(groups, currentTopicList, currentFolderList, groupNew);
            } else {
                picker.onSelected(null, currentTopicList, currentFolderList, groupNew);
            }
        }
        // The host activity always finishes with RESULT_OK, even when no picker callback is
        // registered and nothing was handed on.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    public static Bundle getSavedArgs(TopicSubListFragment fragment) {
        return fragment.arguments;
    }

    private HashMap<String, String> buildRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The request carries exactly one user key: the uid when one is present, otherwise the
        // puid.
        if (StringUtils2.isEmpty(AccountManager.getInstance().getAccount().getUid())) {
            params.put("puid", AccountManager.getInstance().getAccount().getPuid());
        } else {
            params.put("uid", AccountManager.getInstance().getAccount().getUid());
        }
        if (group != null) {
            // The group is identified by exactly one key as well, the bbsid when it is non-empty,
            // otherwise the circle id; with no group, neither key is sent.
            if (!TextUtils.isEmpty(group.getBbsid())) {
                params.put("bbsid", group.getBbsid());
            } else {
                params.put("circleId", group.getId());
            }
        }
        return params;
    }

    public static LoaderManager getTopicLoaderManager(TopicSubListFragment fragment) {
        return fragment.loaderManager;
    }

    private void shareGroup() {
        SourceData data = new SourceData();
        data.setSourceType(7);
        data.setGroup(group);
        AttachmentFactory.forward(activity, data);
    }

    public static List getAllTopics(TopicSubListFragment fragment) {
        return fragment.allTopics;
    }

    private void shareFolder() {
        SourceData data = new SourceData();
        data.setSourceType(47);
        data.setGroup(group);
        data.setTopicFolder(currentFolder);
        AttachmentFactory.forward(activity, data);
    }

    public static List getSelectedTopics(TopicSubListFragment fragment) {
        return fragment.selectedTopics;
    }

    private void loadTopicsFromServer() {
        loadingView.setVisibility(View.VISIBLE);
        // The old loader with this id is destroyed first, so initLoader builds a new loader with
        // the new URL instead of handing back the cached result of the earlier one.
        loaderManager.destroyLoader(65314);
        Bundle b = new Bundle();
        // The id is sent with its key name prefixed, so for a group id of 42 the value is
        // "circleId42".
        String circleId = "circleId" + group.getId();
        String url = ApiUrlProvider.buildTopicListUrl(activity, "", 10, "", circleId, 30, 1, 20);
        b.putString("apiUrl", url);
        loaderManager.initLoader(65314, b, new ResultLoaderCallbacks());
    }

    public static int getSortType(TopicSubListFragment fragment) {
        return fragment.sortType;
    }

    private void initUpdateTime() {
        // At the group root, the update time comes from the group manager; inside a folder, it
        // comes from the arguments and is raised to the folder read time when that is later.
        if (currentFolder == null) {
            GroupManager manager = GroupManager.getInstance(activity);
            groupUpdateTime = manager.getGroupUpdateTime(activity, AccountManager.getInstance().getAccount().getUid(),
                    group.getId());
        } else {
            if (arguments != null) {
                groupUpdateTime = arguments.getLong("groupUndateTime");
                long folderReadTime = TopicArgsManager.getInstance().getFolderReadTime(activity, currentFolder.getId() + "", AccountManager.getInstance().getAccount().getUid());
                // The later of the two times wins, so for example a group time of 1000 and a
                // folder read time of 1500 give 1500.
                if (folderReadTime > groupUpdateTime) {
                    groupUpdateTime = folderReadTime;
                }
            }
        }
        // A zero time, meaning nothing was stored, is replaced with the current time, so older
        // items are not all treated as newer than the last visit.
        if (groupUpdateTime == 0) {
            groupUpdateTime = System.currentTimeMillis();
        }
    }

    public static Activity getHostActivity(TopicSubListFragment fragment) {
        return fragment.activity;
    }

    private List<String> buildMenuItems() {
        List<String> menuList = new ArrayList<String>();
        // Without user or group permissions the menu comes back empty, so no management item
        // appears.
        if (userAuth == null || userAuth.getGroupAuth() == null) {
            return menuList;
        }
        GroupAuth auth = userAuth.getGroupAuth();
        /* 创建文件夹 */
        if ((auth.getAddTopicFolder() == 1
                || (courseGroupClassItem != null && courseGroupClassItem.getRule() != 0))) {
            if (isRootDeptGroup(group)) {
                menuList.add(createFolderLabel);
            }
        }
        /* 批量操作 */
        if (auth.getBatchOperation() == 1) {
            menuList.add(batchOperationLabel);
        }
        /* 转发 */
        if (topics.isEmpty()) {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).getCount() > 0) {
                    menuList.add(forwardLabel);
                    return menuList;
                }
            }
        } else {
            menuList.add(forwardLabel);
        }

        return menuList;
    }

    public static GroupPraise getGroupPraise(TopicSubListFragment fragment) {
        return fragment.groupPraise;
    }

    /* 获取所有Topic的create_puid */
    private List<String> getCreatorPuids() {
        List<String> creatorPuidList = new ArrayList<String>();
        // A null topic list gives an empty result instead of an exception; the list may still hold
        // null puids for topics that have none.
        if (topics == null) {
            return creatorPuidList;
        }
        for (Topic topic : topics) {
            creatorPuidList.add(topic.getCreate_puid());
        }
        return creatorPuidList;
    }

    public static void updatePraiseView(TopicSubListFragment f) {
        f.updatePraiseState();
    }

    /**
     * getRealMetrics needs API 17, which is why the method is marked with that target level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // The navigation bar height is the real screen height minus the usable height, for example
        // 1920 - 1794 = 126 pixels; when the two are equal the result is 0.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        }
        return 0;
    }

    public static void openMoreMenu(TopicSubListFragment fragment) {
        fragment.showMoreMenu();
    }

    private void openTopicSearch() {
        Intent intent = new Intent(activity, TopicSearchActivity.class);
        Bundle argu = new Bundle();
        // The class data is added only when it is present; this also sets the chat "from" marker,
        // so the search screen can tell whether it was opened from a class.
        ChatCourseInfo clazzInfo = getArguments().getParcelable("clazzData");
        if (clazzInfo != null) {
            argu.putInt(ChatConstants.KEY_FROM, ChatConstants.FROM_CLAZZ);
            argu.putParcelable("clazzData", clazzInfo);
        }
        argu.putParcelable("groupInfo", group);
        argu.putParcelable("folder", currentFolder);
        argu.putParcelableArrayList("folderlist", folderList2);
        argu.putParcelable("courseGroupClassInfo", courseGroupClassItem);
        intent.putExtra("args", argu);
        startActivityForResult(intent, SEARCH_REQUEST);
    }

    public static TopicFolder getTopicFolder(TopicSubListFragment fragment) {
        return fragment.currentFolder;
    }

    public static DataLoader.OnCompleteListener getOnCompleteListener(TopicSubListFragment fragment) {
        return fragment.onCompleteListener;
    }

    private void startCreateChat() {

        SelPersonInfo personInfo = new SelPersonInfo();
        ArrayList<Group> groups = new ArrayList<Group>();
        groups.add(group);
        personInfo.list_group.addAll(groups);
        Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("selPersonInfo", personInfo);
        bundle.putInt("chatCreateFrom", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, 65297);
    }

    public static void showTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.openTopic(topic);
    }

    private void openCreateTopic() {
        // Creating a topic is offered only to members who have joined the group; for anyone else
        // this method does nothing.
        if (group.getStatus_join() == 1) {
            new TopicTypeChooser().show(getContext(), this, new TopicTypeChooser.ChooseListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onChoose(int i) {
                    // Choice 0 opens the plain topic editor, and any other choice is passed to the
                    // chooser's own handler.
                    if (i == 0) {
                        Intent intent = new Intent(getActivity(), CreateTopicActivityNew.class);
                        Bundle args = new Bundle();
                        args.putParcelable("groupInfo", TopicSubListFragment.getGroup(TopicSubListFragment.this));
                        args.putParcelable("courseGroupClassInfo", TopicSubListFragment.getCourseGroupClassItem(TopicSubListFragment.this));
                        args.putParcelable("chapterDiscuss", TopicSubListFragment.getChapterDiscuss(TopicSubListFragment.this));
                        // The folder is added only when one is open, so a topic created at the
                        // group root carries no folder argument.
                        if (TopicSubListFragment.getTopicFolder(TopicSubListFragment.this) != null) {
                            args.putParcelable("folder", TopicSubListFragment.getTopicFolder(TopicSubListFragment.this));
                        }
                        intent.putExtra("args", args);
                        startActivityForResult(intent, 65298);
                    } else {
                        TopicTypeChooser.openOtherType(getContext());
                    }
                }
            });
        }
    }

    public static void requestForwardTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.forwardTopic(topic);
    }

    private void openGroupMembers() {
        Intent intent = new Intent(activity, GroupMemberActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        args.putInt("intent_from", 44026);
        intent.putExtra("args", args);
        activity.startActivity(intent);
    }

    public static void requestDeleteTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.deleteTopic(topic);
    }

    private void openResourcePicker() {
        Resource resource = buildNoteResource();
        GroupActivityLauncher.startSaveToNote(getActivity(), group, resource, 0, 64172);
    }

    public static List getCurrentFolderList(TopicSubListFragment fragment) {
        return fragment.currentFolderList;
    }

    /**
     * update header view praise info.
     */
    private void updatePraiseState() {
        if (groupPraise == null) {
            return;
        }
        // The count is turned into a string by concatenating it with an empty string.
        praiseCountText.setText("" + groupPraise.getPraise_count());
        // Only the values 0 and 1 change the icon; any other value leaves the current image in
        // place.
        if (groupPraise.getIsPraise() == 0) {
            praiseIcon.setImageResource(R.drawable.group_unpraise);
        } else if (groupPraise.getIsPraise() == 1) {
            praiseIcon.setImageResource(R.drawable.group_praised);
        }
    }

    public static void requestRefreshTopics(TopicSubListFragment fragment) {
        fragment.refreshTopics();
    }

    private void reloadGroupInfo() {
        loadGroupInfo();
    }

    public static void refreshFooterView(TopicSubListFragment fragment) {
        fragment.updateFooterView();
    }

    private void setupListeners() {
        footer.setOnLoadMoreListener(new ListFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Offline, inside a folder, the next page is read from the local topic cache,
                // keyed by puid, group id, page index and folder uuid.
                if (!NetworkUtils.isNetworkAvailable(getHostActivity(TopicSubListFragment.this))
                        && getGroup(TopicSubListFragment.this) != null
                        && getTopicFolder(TopicSubListFragment.this) != null) {
                    GroupInTopicCache inTopicCache = getOptionHelper(TopicSubListFragment.this).getTopicCache(
                            AccountManager.getInstance().getAccount().getPuid(),
                            getGroup(TopicSubListFragment.this).getId(),
                            getPageIndex(TopicSubListFragment.this) + "",
                            getTopicFolder(TopicSubListFragment.this).getFolder_uuid());
                    if (inTopicCache != null) {
                        final String content = inTopicCache.getCacheContent();
                        // An empty cache entry ends the load-more attempt without any change to
                        // the footer.
                        if (TextUtils.isEmpty(content)) {
                            return;
                        } else {
                            Handler handler = new Handler();
                            // The cached content is applied 350 ms later on the main thread, not
                            // from within the load-more callback itself.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    forwardSetTitle(TopicSubListFragment.this, content);
                                }
                            }, 350);
                        }
                    } else {
                        // With no cached page, loading more stays disabled when the list is empty
                        // and is kept enabled when topics are already shown.
                        if (getTopics(TopicSubListFragment.this).isEmpty()) {
                            getFooter(TopicSubListFragment.this).setLoadEnable(false);
                        } else {
                            getFooter(TopicSubListFragment.this).setLoadEnable(true);
                            getFooter(TopicSubListFragment.this).showLoading();
                        }
                    }
                } else if (getHasPermission(TopicSubListFragment.this) && getGroup(TopicSubListFragment.this) != null) {
                    updateLoadingState(TopicSubListFragment.this, false);
                } else {
                    reloadTopics(TopicSubListFragment.this);//重新加载数据
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public int lastFirstVisible = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                // Any change in the first visible row closes an open popup, so it does not stay
                // attached to a row that has scrolled away.
                if (lastFirstVisible != firstVisible) {  //滚动时，取消弹出窗口
                    if (getPopupWindow(TopicSubListFragment.this) != null) {
                        getPopupWindow(TopicSubListFragment.this).dismiss();
                    }
                }
                lastFirstVisible = firstVisible;
                // At the last row with the footer in status 2, loading is enabled again only when
                // the list holds more rows than fit on screen.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && getFooter(TopicSubListFragment.this).getStatus() == 2) {
                    if (totalCount > visibleCount) {
                        getFooter(TopicSubListFragment.this).setLoadEnable(true);
                        getFooter(TopicSubListFragment.this).showLoading();
                    } else {
                        getFooter(TopicSubListFragment.this).setLoadEnable(false);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch scrolling switches the audio player to its switch window.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    AudioPlayerController.getInstance().showWindow(AudioPlayerController.WindowId.SWITCH_WINDOW);
                }
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The back-to-top button appears once scrolling stops with the first visible
                    // row at index 50 or more.
                    if (view.getFirstVisiblePosition() >= 50) {
                        getToTopButton(TopicSubListFragment.this).setVisibility(View.VISIBLE);
                    } else {
                        getToTopButton(TopicSubListFragment.this).setVisibility(View.GONE);
                    }
                    // When scrolling stops at the last row with the footer in status 0, the next
                    // page is requested.
                    if (view.getLastVisiblePosition() == view.getCount() - 1
                            && getFooter(TopicSubListFragment.this).getStatus() == 0) {
                        getFooter(TopicSubListFragment.this).loadMore();
                    }
                } else {
                    // Any scroll state other than idle hides the soft keyboard.
                    KeyboardUtils.hideSoftInput(getActivity().getCurrentFocus());
                }
            }

        });
    }

    public static Group getGroup(TopicSubListFragment fragment) {
        return fragment.group;
    }

    /**
     * These labels are static, so loading them here changes them for every instance of the
     * fragment, not just this one.
     */
    private void loadLabels() {
        Resources res = getActivity().getResources();
        groupChatLabel = res.getString(R.string.pcenter_notes_group_topic_groupchat);
        sendNoticeLabel = res.getString(R.string.pcenter_notes_group_topic_sendNotice);
        groupSettingLabel = res.getString(R.string.pcenter_notes_group_topic_groupsetting);
        groupInfoLabel = res.getString(R.string.pcenter_notes_group_topic_groupinfo);
        groupManageLabel = res.getString(R.string.pcenter_notes_group_topic_setting);
        createFolderLabel = res.getString(R.string.pcenter_notes_group_topic_createFolder);
        forwardGroupLabel = res.getString(R.string.pcenter_notes_group_topic_forward);
        // The batch-operation label depends on the group: root department groups use the move
        // wording, while other groups use the manage wording.
        if (isRootDeptGroup(group)) {
            batchOperationLabel = res.getString(R.string.grouplist_PresstoMove_pl);
        } else {
            batchOperationLabel = res.getString(R.string.menu_group_ht_manage);
        }
        forwardLabel = res.getString(R.string.pcenter_notes_group_topic_forward);
    }

    public static CourseGroupClassItem getCourseGroupClassItem(TopicSubListFragment fragment) {
        return fragment.courseGroupClassItem;
    }

    private void updateGroupHeader() {
        // The header is shown for joined groups, or for groups whose check flag is not 1;
        // otherwise it keeps its current visibility.
        if (group != null && (group.getStatus_join() == 1 || group.getIsCheck() != 1)) {
            headView.setGroupData(group);
            headView.setVisibility(View.VISIBLE);
        }
    }
}
