package com.elnoren.mobile.group.ui;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.group.AttMission;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.module.TopicOffsetData2;
import com.elnoren.mobile.group.viewmodel.GroupModel;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.main.Model.CurrentUserAuth;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Result;
import com.gartetor.widget.PullToRefreshListView;
import com.google.common.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import base.app.widget.config.AdapterConfig;
import base.app.study.resource.flower.UserFlowerHelper;
import base.app.study.group.folder.FolderManager;
import base.app.study.group.topic.TopicOpenedEvent;
import base.app.study.group.topic.TopicListBaseFragment;
import base.app.study.group.TopicObservable;
import base.app.study.group.GroupObservable;
import base.app.study.group.GroupInfoListener;
import base.app.study.group.data.TopicArgsManager;
import base.app.study.group.data.TopicResourceManager;
import base.app.study.group.store.TopicCacheManager;
import base.app.study.group.store.GroupCacheManager;
import base.app.study.group.event.RefreshDataEvent;
import base.app.study.list.ListUpdater;
import base.app.study.home.auth.ChatPermissionProvider;
import base.app.study.search.SearchPage;
import base.app.study.redpacket.event.RedPacketEvent;
import base.app.study.redpacket.util.RedPacketHelper;
import base.app.study.forum.event.DeleteTopicEvent;
import base.app.study.forum.attachment.AttachmentManager;
import base.common.util.StringUtils2;
import base.common.json.GsonProvider;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class TopicSubListFragment extends TopicListBaseFragment implements SearchPage {

    public static final int LOADER_ID_65028 = 0xFE04;
    public static final int FOLDER_EDIT_REQUEST = 0xFFA8;
    public boolean isSearching = false;
    public List<Topic> topicList = new ArrayList<>();
    public List<String> segWords = new ArrayList<>();
    public boolean hideRight = false;
    public ArrayList<TopicFolder> folders = new ArrayList<>();
    public int topicCount;
    public TopicFolder currentFolder;
    public TopicFolder createFolder;
    public TopicFolder parentFolder;
    public ArrayList<TopicFolder> folderList2 = new ArrayList<TopicFolder>();
    public ArrayList<Topic> cachedTopics2 = new ArrayList<>();//离开页面需要刷新帖子的列表

    public GroupModel groupModel;
    ///////////////////////////////////////////////////////////////////////////
    // member variables
    ///////////////////////////////////////////////////////////////////////////
    public Activity activity;
    public LoaderManager loaderManager;
    public Bundle arguments;
    public ArrayList<Topic> topics = new ArrayList<Topic>();
    public int fromType;
    public boolean isNewCreate, isRefreshing;
    public int currentPage = 0;
    public RelativeLayout headerLayout;
    public View headerView;
    public View emptyView;
    public View footerView;
    public View bottomView;
    public View contentView;
    public View loadingView;
    public Button actionButton;
    public TopicListFooter footer;
    public ChapterDiscuss chapterDiscuss;
    public CourseGroupClassItem courseGroupClassItem;

    public PullToRefreshListView listView;

    public TopicSubListAdapter adapter;

    public boolean choiceModel;

    public boolean isAdmin = false;

    public int msgId = -1;

    public String lastValue = "";
    public List<Group> groups = new ArrayList<>();
    public List<Topic> pendingTopics2 = new ArrayList<>();
    public List<TopicFolder> folderList3 = new ArrayList<>();
    public Group group;
    public OperationAuth operationAuth;
    public UserAuth userAuth;

    public UserFlowerHelper attachmentHelper;

    public AdapterConfig adapterConfig;
    public AttachmentManager attachmentManager;
    public GroupCacheManager groupCacheManager;
    public TopicCacheManager topicCacheManager;
    public ListUpdater listUpdater;
    public AdapterUpdateListener adapterListener = new AdapterUpdateListener();

    public GroupInfoListener groupListener = new GroupInfoListener() {
        @Override
        public void onGroupUpdate(Group group, NotifyFrom from) {
            if (from == NotifyFrom.GROUPINFO) {
                updateGroupInfo(group);
            }
        }
    };

    /**
     * Observers and managers are registered here and released in onDestroy and onDetach. The
     * paging values are set before any list loading happens.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        loaderManager = getLoaderManager();
        GroupObservable.getInstance().registerObserver(groupListener);
        TopicObservable.getInstance().registerObserver(topicNotifyListener);
        adapterConfig = AdapterConfig.getInstance(this.activity);
        attachmentManager = AttachmentManager.getInstance(this.activity);
        groupCacheManager = GroupCacheManager.getInstance(activity);
        topicCacheManager = TopicCacheManager.getInstance(activity);
        listUpdater = new ListUpdater(this.activity, adapterListener);
        TopicArgsManager.getInstance().register(showPicListener);
        FolderManager.getInstance().register(folderTopicListener);
        FolderManager.getInstance().register(folderListener);
        // Page size of 72 entries.
        pageLimit = 72;
        topicGridView = 25;
        tvCancel = false;

    }

    /**
     * A fragment on this back stack is popped first and false is returned. Only when the stack is
     * empty is the result built and the activity finished.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager fm = getFragmentManager();
        int stackCount = fm.getBackStackEntryCount();
        if (stackCount > 0) {
            fm.popBackStack();
            return false;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // These extras are always returned, whether or not the screen is in choice mode, so the
        // caller can refresh topics that changed while this page was open.
        bundle.putParcelableArrayList("needFulsh", cachedTopics2);
        bundle.putParcelable("createfolder", createFolder);
        bundle.putParcelableArrayList("folderList", folderList2);
        bundle.putParcelable("readFolder", currentFolder);
        // In choice mode the result merges, in this order, the topics selected here, the selected
        // folders, and the topics and folders passed in through currentTopicList and
        // currentFolderList. Topics already in currentTopicList are not added a second time.
        // Result code 1 carries the selection and result code 5 means plain browsing.
        if (choiceModel) {
            if (selectedTopics != null && selectedTopics.size() > 0) {
                for (int i = 0; i < selectedTopics.size(); i++) {
                    if (!currentTopicList.contains(selectedTopics.get(i)))
                        currentTopicList.add(selectedTopics.get(i));
                }
            }
            if (folderList != null && folderList.size() > 0) {
                for (int i = 0; i < folderList.size(); i++) {
                    if (!currentTopicList.contains(folderList.get(i)))
                        currentFolderList.add(folderList.get(i));
                }
            }
            if (pendingTopics2 != null && pendingTopics2.size() > 0) {
                for (int i = 0; i < pendingTopics2.size(); i++) {
                    if (!currentTopicList.contains(pendingTopics2.get(i)))
                        currentTopicList.add(pendingTopics2.get(i));
                }
            }
            if (folderList3 != null && folderList3.size() > 0) {
                for (int i = 0; i < folderList3.size(); i++) {
                    if (!currentTopicList.contains(folderList3.get(i)))
                        currentFolderList.add(folderList3.get(i));
                }
            }
            bundle.putParcelableArrayList("selectTopicList", (ArrayList<? extends Parcelable>) currentTopicList);
            bundle.putParcelableArrayList("selectTopicFolderList", (ArrayList<? extends Parcelable>) currentFolderList);
            intent.putExtras(bundle);
            getActivity().setResult(1, intent);
        } else {
            intent.putExtras(bundle);
            getActivity().setResult(5, intent);
        }
        getActivity().finish();
        return true;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every early return below calls the matching end hook first, so each begin hook has a
        // closing end call.
        NBSFragmentSession.fragmentOnCreateViewBegin(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment", container);
        // A user who is not logged in is sent to login and this screen closes before any argument
        // is read.
        if (AccountManager.getInstance().isLoginRequired()) {
            AccountManager.getInstance().startLogin();
            getActivity().finish();
            NBSFragmentSession.fragmentOnCreateViewEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
            return null;
        }
        arguments = getArguments();
        if (arguments == null) {
            getActivity().finish();
            NBSFragmentSession.fragmentOnCreateViewEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
            return null;
        }

        groupModel = ViewModelProviders.of(this).get(GroupModel.class);

        if (isAdded()) {
            CurrentUserAuth mCurrentAuth = ChatPermissionProvider.getInstance(getActivity()).getCurrentUserAuth();
            if (mCurrentAuth != null && mCurrentAuth.getRole() == 1) {
                isAdmin = true;
            }
        }


        // "group" takes priority and "groupInfo" is the fallback key for the same value.
        group = arguments.getParcelable("group");
        if (group == null) {
            group = arguments.getParcelable("groupInfo");

        }

        hideRight = arguments.getBoolean("hideRight", false);

        isNewCreate = arguments.getBoolean("newCreate");
        currentFolder = arguments.getParcelable("folder");

        choiceModel = arguments.getBoolean("group_choiceModel", false);
        // Choice mode restores a selection made earlier. selectedTopics and folderList are
        // replaced by the passed selection and then extended by the fixed lists, so the fixed
        // entries are present even when no earlier selection was passed.
        if (choiceModel) {
            groups = arguments.getParcelableArrayList("fixedGroupList");
            if (groups == null) {
                groups = new ArrayList<>();
            }

            List<Topic> pendingTopics = arguments.getParcelableArrayList("selectTopicList");
            List<TopicFolder> pendingFolders = arguments.getParcelableArrayList("selectTopicFolderList");
            if (pendingTopics != null && pendingTopics.size() > 0) {

                selectedTopics.clear();
                selectedTopics.addAll(pendingTopics);
                for (int j = 0; j < selectedTopics.size(); j++) {
                    long fixedID = selectedTopics.get(j).getId();
                    for (int i = 0; i < currentTopicList.size(); i++) {
                        if (currentTopicList.get(j).getId() != fixedID) {
                            currentTopicList.add(selectedTopics.get(j));
                        }
                    }
                }
            }
            if (pendingFolders != null && pendingFolders.size() > 0) {
                folderList.clear();
                folderList.addAll(pendingFolders);
                for (int j = 0; j < folderList.size(); j++) {
                    int fixedID = folderList.get(j).getId();
                    for (int i = 0; i < currentFolderList.size(); i++) {
                        if (currentFolderList.get(i).getId() != fixedID) {
                            currentFolderList.add(folderList.get(j));
                        }
                    }
                }
            }
            // Missing lists become empty ones, so onBackPressed can iterate them without a null
            // check.
            pendingTopics2 = arguments.getParcelableArrayList("currentTopicList");
            folderList3 = arguments.getParcelableArrayList("currentFolderList");
            if (pendingTopics2 == null) {
                pendingTopics2 = new ArrayList<>();
            }
            if (folderList3 == null) {
                folderList3 = new ArrayList<>();

            }

            List<Topic> fixedTopic = arguments.getParcelableArrayList("subListFixedTopicList");
            List<TopicFolder> fixedFolder = arguments.getParcelableArrayList("subListFixedFolderList");
            if (fixedTopic != null && fixedTopic.size() > 0) {
                selectedTopics.addAll(fixedTopic);
            }
            if (fixedFolder != null && fixedFolder.size() > 0) {
                folderList.addAll(fixedFolder);
            }
        }

        courseGroupClassItem = arguments.getParcelable("courseGroupClassInfo");
        chapterDiscuss = arguments.getParcelable("chapterDiscuss");

        // Folder list and topic count are only read when a folder is open. topicCount comes from
        // the folder object, not from the server response.
        if (currentFolder != null) {
            ArrayList<TopicFolder> temp = arguments.getParcelableArrayList("folderlist");
            if (temp != null) {
                folderList2.clear();
                folderList2.addAll(temp);
            }
            topicCount = currentFolder.getCount();
        }
        fromType = arguments.getInt("from", 0);
        msgId = arguments.getInt("msgId");

        parentFolder = arguments.getParcelable("parentFolder");
        // fromType 5 builds a bare group from resource arguments, replacing any group passed in. A
        // missing "resourceEntry" is stored as an empty string.
        if (fromType == 5) {
            group = new Group();
            group.setId(arguments.getString("groupInfo4Res"));
            int stype = arguments.getInt("resourceType", 0);
            group.setStype(stype);
            String sinfo = arguments.getString("resourceEntry");
            if (sinfo == null)
                sinfo = "";
            group.setSinfo(sinfo);
        }
        // Without a group nothing can be loaded, so the screen backs out after showing a short
        // message.
        if (group == null) {
            Toast.makeText(activity, "未获取到参数", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            NBSFragmentSession.fragmentOnCreateViewEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
            return null;
        }

        // A default GroupAuth is set so later permission checks have an object to query.
        if (group.getGroupAuth() == null) {
            group.setGroupAuth(new GroupAuth());
        }

        View root = inflater.inflate(R.layout.fragment_topic_list, container, false);

        // The search bar is inflated from its own layout and stays hidden until something shows
        // it.
        bottomView = inflater.inflate(R.layout.search_bar_normal_parent, null);
        contentView = bottomView.findViewById(R.id.searchBar);
        contentView.setOnClickListener(new ClickListener());
        contentView.setVisibility(View.GONE);
        initView(root);
        loadLabels();
        NBSFragmentSession.fragmentOnCreateViewEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
        return root;
    }

    @Subscribe
    public void onDeleteTopic(DeleteTopicEvent message) {
        hideTopic(message.getTopic());
    }

    /**
     * Resources held by TopicResourceManager are released only outside choice mode.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        listUpdater.release();
        EventBus.getDefault().unregister(this);
        if (!choiceModel) {
            TopicResourceManager.getInstance().release();
        }
        FolderManager.getInstance().unregister(folderTopicListener);
        FolderManager.getInstance().unregister(folderListener);
    }

    /**
     * These observers are registered in onAttach, so they are removed here to match, not in
     * onDestroy.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        GroupObservable.getInstance().unregisterObserver(groupListener);
        TopicObservable.getInstance().unregisterObserver(topicNotifyListener);
        TopicArgsManager.getInstance().unregister(showPicListener);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(TopicSubListFragment.class.getName(), this.isVisible());
        super.onPause();
        listUpdater.pause();
    }

    /**
     * A RefreshDataEvent either reloads the whole list for "all", does nothing for
     * "topic_and_folder", or otherwise treats the type as an attachment mission id.
     */
    @Subscribe
    public void onRefreshData(RefreshDataEvent message) {
        if (isFinishing())
            return;
        if (message.getType() == "all") {
            listView.refresh();
        } else if (message.getType() == "topic_and_folder") {

        } else {


            if (topicList == null || topicList.isEmpty())
                return;

            // Only active topics are checked. The first topic whose first attachment has a
            // matching mission id is marked unread, and then the loop stops.
            for (Topic topic : topicList) {
                if (!topic.isActiveTopic()) {
                    continue;
                }
                Attachment attachment = topic.getAttachment().get(0);
                if (attachment == null)
                    continue;
                AttMission missionObj = attachment.getAtt_mission();
                if (missionObj != null && !StringUtils2.isEmpty(missionObj.getAid()) && missionObj.getAid().equals(message.getType())) {
                    topic.setAlreadlyRead(0);
                    // The event may arrive off the main thread, so the adapter is notified on the
                    // UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    return;
                }
            }
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
        super.onResume();
        // When coming back from search, the search fragment left on the back stack is popped and
        // the flag is cleared.
        if (isSearching) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }
            isSearching = false;
        }
        listUpdater.resume();
        NBSFragmentSession.fragmentSessionResumeEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
    }

    /**
     * Topic opened: when labels changed, the dynamic data is reloaded by id and uuid; otherwise
     * only the cached topic is updated.
     */
    @Subscribe
    public void onTopicOpend(TopicOpenedEvent event) {
        boolean upadteLabels = event.isUpdateLabels();
        Topic topic = event.getTopic();
        if (upadteLabels) {
            loadDynamicData(topic.getId() + "", topic.getUuid() + "");
        } else {
            updateTopic(topic);
        }
    }

    @Subscribe
    public void openRedPacket(RedPacketEvent event) {
        if (event.getContext() == activity) {
            RedPacketHelper.open(activity, event.getData());
        }
    }

    /**
     * Parses one page of the topic list response and merges it into the shown data. A null parse
     * result leaves the list and footer as they were, but the loading view is already hidden. On a
     * refresh, or when no paging cursor is held yet (lastValue empty), the page replaces the
     * topics; otherwise it is appended.
     */
    private void handleTopicResult(String strRet) {

        loadingView.setVisibility(View.GONE);
        Result<TopicOffsetData2> result = GsonProvider.get().fromJson(strRet, new TypeToken<Result<TopicOffsetData2>>() {
        }.getType());
        if (result == null) {
            return;
        }
        TopicOffsetData2 data = result.getData();

        List<String> segWords2 = data.getSegWords();
        segWords.clear();
        if (segWords2 != null) {
            segWords.addAll(segWords2);
        }
        operationAuth = data.getUserAuth().getOperationAuth();
        userAuth = data.getUserAuth();
        List<Topic> newTopics = data.getList();
        int allCount = data.getAllCount();
        group.setTopic_Count(allCount);

        int lastPage = data.getLastPage();
        if (isRefreshing || StringUtils2.isEmpty(lastValue)) {
            if (topics != null && topics.size() > 0) {
                topics.clear();
            }
            if (newTopics != null) {
                topics.addAll(newTopics);
            }
        } else {
            if (newTopics != null) {
                topics.addAll(newTopics);
            }
        }

        // The cursor for the next page is taken from this response, so it must be read after the
        // replace-or-append decision above, which depends on the previous cursor being empty.
        lastValue = data.getLastValue();
        List<TopicFolder> tempFolders = data.getFolder_list();
        // With fromType 1 the folders returned go into folderList2, which onBackPressed hands back
        // to the caller; for every other source they go into folders.
        if (fromType == 1) {
            if (folderList2 != null && folderList2.size() > 0) {
                folderList2.clear();
            }
            if (tempFolders != null) {
                folderList2.addAll(tempFolders);
            }
        } else {
            if (folders != null && folders.size() > 0) {
                folders.clear();
            }
            if (tempFolders != null) {
                folders.addAll(tempFolders);
            }
        }
        // lastPage 1 marks the final page: the footer shows completion, or paging is switched off
        // entirely when nothing was loaded at all. Otherwise an empty page shows the empty footer
        // while a non-empty one offers more loading.
        if (lastPage == 1) {
            if (topics.isEmpty()) {
                footer.setLoadEnable(false);
            } else {
                footer.setLoadEnable(true);
                footer.showComplete();
            }
        } else {
            if (newTopics.isEmpty()) {
                footer.showEmpty();
            } else {
                footer.setLoadEnable(true);
                footer.showLoadMore();
            }
        }
        adapter.notifyDataSetChanged();
        // Read time is stored per group when no folder is open, and per folder inside the group
        // when one is, so opening a folder does not mark the whole group as read.
        long lastUpdateTime = System.currentTimeMillis();
        headerLayout.setVisibility(View.VISIBLE);
        if (currentFolder == null) {
            GroupManager.getInstance(activity).saveLastReadTime(activity, group.getId(), lastUpdateTime);
        } else {
            TopicArgsManager.getInstance().saveLastReadTime(activity, currentFolder.getId() + "", group.getId(), "uid", lastUpdateTime);
        }
        GroupManager.getInstance(getActivity()).markRead(group.getId());

        cacheAttachments(newTopics);

        initLoadMoreHelper();
        updateEmptyState();
        setupTopBar();
        // The group's update time only moves forward for a positive server value, and never for
        // fromType 1.
        if (data.getUpdate_time() > 0 && fromType != 1) {
            group.setLastUpdateTime(data.getUpdate_time());
        }
    }

    /**
     * Returns null until the helper has been set.
     */
    private UserFlower getUserFlower(String uid) {
        if (attachmentHelper == null) {
            return null;
        }
        return attachmentHelper.getUserFlower(uid);
    }

    /**
     * The chat screen receives this fragment's full arguments, and imGroupName is written into
     * that same Bundle.
     */
    private void openChat(String imGroupName) {
        Intent intent = new Intent(activity, ChattingActivity.class);
        arguments.putString("imGroupName", imGroupName);
        intent.putExtras(arguments);
        activity.startActivity(intent);
    }

    public List<TopicFolder> folderList = new ArrayList<>();
    public List<Topic> selectedTopics = new ArrayList<>();
    public List<Topic> currentTopicList = new ArrayList<>();
    public List<TopicFolder> currentFolderList = new ArrayList<>();

    /**
     * ListUpdater calls back here to redraw the list.
     */
    public class AdapterUpdateListener implements ListUpdater.OnUpdateListener {

        @Override
        public void onUpdate() {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * MSG_REFRESH redraws the list through the adapter.
     */
    public class RefreshHandler extends Handler {
        public static final int MSG_REFRESH = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
