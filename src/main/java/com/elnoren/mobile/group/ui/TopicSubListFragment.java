package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAnnouncement;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.viewmodel.GroupModel;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.loader.support.DataLoader;
import com.gartetor.to.TData;
import com.gartetor.widget.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import core.app.mobile.group.GroupNotifyListener;
import core.app.mobile.group.TopicNotifyListener;
import core.app.mobile.group.base.BaseTopicListFragment;
import core.app.mobile.group.folder.FolderManager;
import core.app.mobile.group.opener.AttachmentOpener;
import core.app.mobile.group.reply.ReplyListener;
import core.app.mobile.group.reply.TopicCacheManager;
import core.app.mobile.media.manager.AttachmentManager;
import core.app.mobile.resource.attachment.AttachmentHelper;
import core.app.mobile.search.SearchPage;
import core.app.mobile.update.ListUpdater;
import core.app.ui.config.AdapterConfig;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题子列表
 */
@NBSInstrumented
public class TopicSubListFragment extends BaseTopicListFragment implements SearchPage {

    /**
     * Redraws the topic adapter whenever the list updater reports a change.
     */
    public class AdapterUpdateListener implements ListUpdater.UpdateListener {

        @Override
        public void onUpdate() {
            TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
        }
    }

    /**
     * Handler created without an explicit Looper, so it binds to the thread that constructs the
     * fragment. Only MSG_REFRESH is acted on; other message codes are ignored.
     */
    public class RefreshHandler extends Handler {
        public static final int MSG_REFRESH = 0;

        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_REFRESH) {
                TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            }
        }
    }

    /**
     * Number of topics requested per page when paging.
     */
    public static final int PAGE_SIZE = 20;

    public static final String HIDE_RIGHT_KEY = "hideRight";
    public static String groupChatLabel = "一键群聊";
    public static String sendNoticeLabel = "发通知";
    public static String sendSignInLabel = "发签到";
    public static String groupSettingLabel = "小组设置";
    public static String groupManageLabel = "小组管理";
    public static String groupInfoLabel = "小组详情";
    public static String createFolderLabel = "建文件夹";
    public static String batchOperationLabel = "批量编辑";
    public static String forwardGroupLabel = "转发小组";
    public static String forwardLabel = "转发";
    public static String resourceManageLabel = "资料管理";
    public static String activityManageLabel = "活动管理";
    public static String groupChatRoomLabel = "小组群聊";
    public static String sendGroupChatLabel = "发群聊";
    public static String groupStatisticsLabel = "小组统计";
    public static String statisticsLabel = "统计";
    public static String forwardMenuLabel = "转发";
    public static String forwardTopicLabel = "转发";
    public static String deleteLabel = "删除";
    public static String stickLabel = "置顶";
    public static String unstickLabel = "取消置顶";
    public static String moveLabel = "移动";

    public final static int MENU_ACTION_0 = 0;
    public final static int MENU_ACTION_1 = 1;
    public final static int MENU_ACTION_2 = 2;
    public final static int MENU_ACTION_3 = 3;
    public final static int MENU_ACTION_4 = 4;
    public final static int MENU_ACTION_5 = 5;
    public final static int MENU_ACTION_6 = 6;
    public final static int MENU_ACTION_7 = 7;
    public final static int MENU_ACTION_8 = 8;
    public final static int MENU_ACTION_9 = 9;
    public final static int MENU_ACTION_10 = 10;

    public final static int MODE_0 = 0;
    public final static int MODE_1 = 1;

    public final static int LOADER_ID_65185 = 65185;
    public final static int ACTION_TYPE_1 = 1;
    public final static int LOADER_FOLDER_LIST = 65026;
    public final static int ACTION_TYPE_7 = 7;
    public final static int LOADER_ID_65027 = 65027;
    public final static int ACTION_TYPE_8 = 8;
    public final static int LOADER_ID_65028 = 65028;
    public final static int ACTION_TYPE_9 = 9;
    public final static int LOADER_ID_65446 = 65446;
    public final static int ACTION_TYPE_10 = 10;
    public final static int LOADER_ID_65297 = 65297;
    public final static int LOADER_ID_65330 = 65330;
    public final static int LOADER_ID_65298 = 65298;
    public final static int LOADER_ID_65447 = 65447;
    public final static int FOLDER_EDIT_REQUEST = 65448;
    public final static int LOADER_ID_65449 = 65449;
    public final static int LOADER_ID_65450 = 65450;
    public final static int GROUP_EDIT_REQUEST = 65451;
    public final static int LOADER_ID_36928 = 36928;
    public final static int LOADER_ID_65452 = 65452;
    public final static int LOADER_ID_65313 = 65313;
    public final static int LOADER_ID_65314 = 65314;
    public final static int LOADER_ID_65315 = 65315;
    public final static int LOADER_ID_65316 = 65316;
    public final static int ACTION_TYPE_1_ALT = 1;
    public final static int ACTION_TYPE_2 = 2;
    public final static int ACTION_TYPE_3 = 3;
    public final static int ACTION_TYPE_4 = 4;
    public final static int ACTION_TYPE_5 = 5;
    public final static int ACTION_TYPE_6 = 6;
    public final static int ACTION_TYPE_9_ALT = 9;
    public final static int ACTION_TYPE_19 = 19;

    public TopicListFooter footer;
    public PullToRefreshListView listView;
    public TopicSubListAdapter adapter;
    public GroupPraise groupPraise;
    public AttachmentHelper attachmentHelper;
    public View emptyView;
    public boolean isFolderMode2;
    public View footerView;
    public boolean hasMore;
    public LinearLayout bottomBar;
    public ImageView backToTopView;
    public RelativeLayout headerLayout;
    public ImageView iconImage;
    public TextView emptyTextView;
    public String keyword;
    public int pageIndex;
    public NBSTraceUnit nbsTraceUnit;
    public OperationAuth operationAuth;
    public TopicFolder currentFolder;
    public boolean isRefreshing;
    public View headerView;
    public ImageView arrowImage;
    public LinearLayout bottomBar2;
    public TopicFolder parentFolder;
    public ImageView actionButton;
    public TextView countText;
    public ListUpdater listUpdater;
    public ViewTopicListHead headView;
    public long recordTime;
    public View topView;
    public View bottomView;
    public AttachmentManager attachmentManager;
    public CourseGroupClassItem courseGroupClassItem;
    public ChapterDiscuss chapterDiscuss;
    public TopicFolder createFolder;
    public UserAuth userAuth;
    public AdapterConfig adapterConfig;
    public int checkedCount;
    public PopupWindow popupWindow;
    public GroupModel groupModel;
    public Activity activity;
    public Bundle arguments;
    public Group group;
    public LoaderManager loaderManager;
    public TopicCacheManager topicCacheManager;
    public boolean hideRight;
    public ReplyListener replyListener;
    public View contentView;
    public View contentView2;
    public Button leftButton;
    public TextView titleView;
    public Button rightButton;
    public boolean isLoaded;
    public Button middleButton;
    public View bottomView2;
    public ViewTopicListFooter footerView2;
    /**
     * Separate lists keep the full topics, cached topics and search hits apart, so a search can be
     * cleared without reloading the main list.
     */
    public ArrayList<Topic> topics = new ArrayList<>();
    public ArrayList<Topic> cachedTopics = new ArrayList<>();
    public ArrayList<Topic> searchTopics = new ArrayList<>();
    /**
     * 话题
     */
    public List<Topic> pendingTopics = new ArrayList<>();
    public boolean isAdmin = false;
    public List<Topic> markedTopics = new ArrayList<>();
    public List<String> topicIds = new ArrayList<>();
    public RefreshHandler refreshHandler = new RefreshHandler();
    public boolean isSearching = false;
    public ArrayList<TopicFolder> folders = new ArrayList<>();
    public ArrayList<TopicFolder> allFolders = new ArrayList<>();
    public int sortType = 0;
    public ArrayList<Topic> topTopics = new ArrayList<>();
    /**
     * -1 means no row is selected.
     */
    public int selectedPosition = -1;
    public AdapterUpdateListener adapterListener = new AdapterUpdateListener();
    public boolean isFolderMode = false;
    public int currentPage = 0;
    /**
     * Starts as an empty string rather than null, so comparisons against it need no null check.
     */
    public String lastValue = "";
    public List<Group> groups = new ArrayList<>();
    public List<Topic> checkedTopics = new ArrayList<>();
    public List<TopicFolder> checkedFolders = new ArrayList<>();
    public FolderManager.FolderListener folderListener = new FolderManager.FolderListener() {

        @Override
        public void onFolderMoved(TopicFolder from, TopicFolder newFolder, TopicFolder oldFolder) {
            if (from == null || newFolder == null || oldFolder == null) return;
            // The current folder id falls back to 0 when no folder is open, so 0 stands for the
            // root level in all the id comparisons below. The same fallback is used in every
            // folder listener.
            int cid = TopicSubListFragment.getTopicFolder(TopicSubListFragment.this) == null ? 0
                    : TopicSubListFragment.getTopicFolder(TopicSubListFragment.this).getId();
            // If the moved folder's source is the folder on screen, the view switches to the old
            // folder and redraws. If its destination is the folder on screen, the next page is
            // loaded. Both can happen for one event.
            if (from.getId() == cid) {
                TopicSubListFragment.forwardShowFolder(TopicSubListFragment.this, oldFolder);
                TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            }
            if (newFolder.getId() == cid) {
                TopicSubListFragment.onLoadPage(TopicSubListFragment.this);
            }
        }

        @Override
        public void onFolderChanged(TopicFolder folder) {
            // Folder changes arriving after the host is finishing are dropped, so that no refresh
            // starts on a closing screen.
            if (TopicSubListFragment.this.isFinishing()) return;
            int cid = TopicSubListFragment.getTopicFolder(TopicSubListFragment.this) == null ? 0
                    : TopicSubListFragment.getTopicFolder(TopicSubListFragment.this).getId();
            if (folder.getId() == cid) {
                TopicSubListFragment.setRefreshing(TopicSubListFragment.this, true);
                TopicSubListFragment.updateLoadingState(TopicSubListFragment.this, false);
            }
        }
    };
    public FolderManager.FolderTopicListener folderTopicListener = new FolderManager.FolderTopicListener() {

        @Override
        public void onTopicMoved(TopicFolder from, TopicFolder newFolder, Topic topic) {
            if (from == null || newFolder == null || topic == null) return;
            int cid = TopicSubListFragment.getTopicFolder(TopicSubListFragment.this) == null ? 0
                    : TopicSubListFragment.getTopicFolder(TopicSubListFragment.this).getId();
            // A topic moving out of the current folder only updates its last-read time. A topic
            // moving into the current folder reloads the whole list.
            if (from.getId() == cid) {
                TopicSubListFragment.setLastReadTime(TopicSubListFragment.this, topic.getId());
            }
            if (newFolder.getId() == cid) {
                TopicSubListFragment.this.loadTopics();
            }
        }

        @Override
        public void onFolderTopicsChanged(TopicFolder folder) {
            if (folder == null) return;
            int cid = TopicSubListFragment.getTopicFolder(TopicSubListFragment.this) == null ? 0
                    : TopicSubListFragment.getTopicFolder(TopicSubListFragment.this).getId();
            if (folder.getId() == cid) {
                TopicSubListFragment.this.loadTopics();
            }
        }
    };
    public TopicSubListAdapter.TopicActionListener topicActionListener = new TopicSubListAdapter.TopicActionListener() {
        @Override
        public void onTopicClick(Topic topic) {
            // Active topics open their first attachment directly. This assumes the attachment list
            // is non-empty; get(0) throws on an empty list.
            if (topic.isActiveTopic()) {
                AttachmentOpener.getInstance().open(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                        (Attachment) topic.getAttachment().get(0));
            } else {
                TopicSubListFragment.forwardMarkFolder(TopicSubListFragment.this, topic);
            }
            // Read state is synced only for topics with top == 1 and the already-read flag at 1.
            // After that, the flag is always cleared to 0 locally, whichever branch ran.
            if (topic.getTop() == 1 && topic.getAlreadlyRead() == 1) {
                TopicSubListFragment.forwardMarkRead(TopicSubListFragment.this, topic);
                TopicSubListFragment.handleTopicUpdate(TopicSubListFragment.this, topic);
            }
            topic.setAlreadlyRead(0);
        }

        @Override
        public void onTopicOperate(View bottomPanel, View panelContainer, Topic topic) {
            TopicSubListFragment.forwardMarkViews(TopicSubListFragment.this, bottomPanel, panelContainer, topic);
        }
    };
    public TopicSubListAdapter.FolderActionListener folderActionListener = new TopicSubListAdapter.FolderActionListener() {
        @Override
        public void onFolderClick(TopicFolder item, View view) {
            // While a load is pending, a click on a checked folder only unchecks it and does not
            // open it. The row must carry a ViewHolder tag, otherwise the click is ignored.
            if (TopicSubListFragment.hasPendingLoad(TopicSubListFragment.this)) {
                if (view.getTag() == null) return;
                TopicSubListAdapter.ViewHolder holder = (TopicSubListAdapter.ViewHolder)
                        view.getTag();
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                } else {
                    TopicSubListFragment.updateFolder(TopicSubListFragment.this, item);
                }
            } else {
                TopicSubListFragment.updateFolder(TopicSubListFragment.this, item);
            }
        }

        @Override
        public boolean isFolderListed(TopicFolder folder) {
            List listedFolders = TopicSubListFragment.getListedFolders(TopicSubListFragment.this);
            if (listedFolders != null && listedFolders.size() > 0 && folder != null) {
                for (int i = 0; i < listedFolders.size(); i++) {
                    // Entries are matched by folder id rather than by reference, so a different
                    // TopicFolder instance with the same id still counts as listed. Null and
                    // non-folder entries are skipped.
                    if (listedFolders.get(i) != null && listedFolders.get(i) instanceof TopicFolder) {
                        TopicFolder mFolder = (TopicFolder) listedFolders.get(i);
                        if (mFolder.getId() == folder.getId()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void onFolderPositionAction(TopicFolderListItem topicFolderListItem, TopicFolder fromFolder) {
            // The item is marked handled before the null check, so the event is consumed even when
            // there is no source folder.
            topicFolderListItem.setHandled(true);
            if (fromFolder == null) return;
            TopicSubListFragment.updateFolderAt(TopicSubListFragment.this, fromFolder, 0);
        }

        @Override
        public boolean isDeptGroup() {
            TopicSubListFragment fragment = TopicSubListFragment.this;
            return fragment.isRootDeptGroup(TopicSubListFragment.getGroup(fragment));
        }

        @Override
        public void onFolderOptions(TopicFolder fromFolder) {
            FolderManager.openFolderOptions(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                    TopicSubListFragment.getGroup(TopicSubListFragment.this),
                    TopicSubListFragment.getTopicFolder(TopicSubListFragment.this), fromFolder,
                    TopicSubListFragment.getCourseGroupClassItem(TopicSubListFragment.this));
        }

        @Override
        public void onFolderItemAction(TopicFolderListItem topicFolderListItem, TopicFolder fromFolder) {
            TopicSubListFragment.refreshFooterState(TopicSubListFragment.this);
        }

        @Override
        public boolean isFolderChecked(TopicFolder object) {
            return TopicSubListFragment.getCheckedFolders(TopicSubListFragment.this).contains(object);
        }

        @Override
        public void onFolderCheckedChanged(TopicFolder tFolder, boolean isChecked) {
            List folderList = TopicSubListFragment.getCheckedFolders(TopicSubListFragment.this);
            if (isChecked) {
                if (tFolder != null) {
                    folderList.add(tFolder);
                }
            } else if (tFolder != null && folderList != null && folderList.size() > 0) {
                // Removal inside a forward index loop shifts the next element down to index i, and
                // that element is then skipped. This only matters when the same folder id is
                // present more than once. A single checked entry per id is what the add branch
                // produces, because the adapter asks isFolderChecked before toggling.
                for (int i = 0; i < folderList.size(); i++) {
                    if (folderList.get(i) != null && folderList.get(i) instanceof TopicFolder) {
                        TopicFolder mFolder = (TopicFolder) folderList.get(i);
                        if (mFolder.getId() == tFolder.getId()) {
                            folderList.remove(folderList.get(i));
                        }
                    }
                }
            }
            TopicSubListFragment.refreshTopicPage(TopicSubListFragment.this);
        }

        @Override
        public void onFolderStateAction(TopicFolderListItem topicFolderListItem, TopicFolder tFolder) {
            topicFolderListItem.setHandled(true);
            TopicSubListFragment.updateFolderState(TopicSubListFragment.this, false, tFolder);
        }

        @Override
        public GroupAuth getGroupAuth() {
            // Returns null when no user auth has been loaded yet, so callers must accept a null
            // GroupAuth.
            if (TopicSubListFragment.getUserAuth(TopicSubListFragment.this) == null) return null;
            return TopicSubListFragment.getUserAuth(TopicSubListFragment.this).getGroupAuth();
        }
    };
    public Observer groupObserver = new Observer<TData<Group>>() {
        @Override
        public void onChanged(@Nullable TData<Group> groupTData) {
            if (groupTData != null) {
                // Only a result code of 1 is taken as success: the group is stored and paging
                // continues. Any other code, or a null wrapper, reloads the topics instead.
                if (groupTData.getResult() == 1) {
                    TopicSubListFragment.setGroup(TopicSubListFragment.this, groupTData.getData());
                    TopicSubListFragment.loadMore(TopicSubListFragment.this);
                } else {
                    TopicSubListFragment.reloadTopics(TopicSubListFragment.this);
                }
            } else {
                TopicSubListFragment.reloadTopics(TopicSubListFragment.this);
            }
        }
    };
    public boolean firstLoad = true;
    public int cachePage = 0;
    //监听
    public GroupNotifyListener groupListener = new GroupNotifyListener() {

        @Override
        public void onGroupChanged(Group notifyGroup, NotifyFrom notifyFrom) {
            // Only group updates coming from the group info screen replace the stored group.
            // Notifications from other sources are ignored.
            if (notifyFrom == NotifyFrom.GROUPINFO) {
                TopicSubListFragment.setGroup(TopicSubListFragment.this, notifyGroup);
            }
        }
    };

    public TopicNotifyListener topicNotifyListener = new TopicNotifyListener() {
        @Override
        public void onTopicChanged(Topic tempTopic, NotifyFrom from) {
            if (from == NotifyFrom.TOPICBODY) {
                boolean flag = false;
                for (Object item : TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this)) {
                    Topic topic = (Topic) item;
                    // Praise changes from the topic body are applied first to the selected topics
                    // and then to the main topic list. Each list stops at its first id match, so
                    // only one entry per list is adjusted.
                    if (topic.getId() != tempTopic.getId()) continue;
                    // The count moves only on a real 0→1 or 1→0 transition of the praise flag. A
                    // repeated notification with the same state leaves the count unchanged and
                    // only re-copies the flag.
                    if (topic.getIsPraise() == 0 && tempTopic.getIsPraise() == 1) {
                        topic.setPraise_count(topic.getPraise_count() + 1);
                    } else if (topic.getIsPraise() == 1 && tempTopic.getIsPraise() == 0) {
                        // The praise count is clamped at zero, so a stale local count can never go
                        // negative. For example, count 0 with an un-praise gives -1, which is
                        // stored as 0.
                        int count = topic.getPraise_count() - 1;
                        topic.setPraise_count(count < 0 ? 0 : count);
                    }
                    topic.setIsPraise(tempTopic.getIsPraise());
                    break;
                }
                for (Topic topic : (ArrayList<Topic>) TopicSubListFragment.getTopics(TopicSubListFragment.this)) {
                    if (topic.getId() != tempTopic.getId()) continue;
                    if (topic.getIsPraise() == 0 && tempTopic.getIsPraise() == 1) {
                        topic.setPraise_count(topic.getPraise_count() + 1);
                        flag = true;
                    } else if (topic.getIsPraise() == 1 && tempTopic.getIsPraise() == 0) {
                        int count = topic.getPraise_count() - 1;
                        topic.setPraise_count(count < 0 ? 0 : count);
                        flag = true;
                    }
                    topic.setIsPraise(tempTopic.getIsPraise());
                    break;
                }
                // Only changes to the main topic list trigger a redraw. Changes to the selected
                // topics alone never call notifyDataSetChanged.
                if (flag) {
                    TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onTopicMarked(boolean isCreateAction, NotifyFrom from, Topic tempTopic) {
            if (from == NotifyFrom.TOPICBODY) {
                List marked = TopicSubListFragment.getMarkedTopics(TopicSubListFragment.this);
                // When a topic is marked, it is added only if no entry with the same id exists, so
                // duplicates never accumulate. When it is unmarked, the first matching id is
                // removed and the method returns immediately.
                if (isCreateAction) {
                    boolean exists = false;
                    for (int i = 0; i < marked.size(); i++) {
                        Topic topic = (Topic) marked.get(i);
                        if (tempTopic.getId() == topic.getId()) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        marked.add(tempTopic);
                    }
                    return;
                }
                for (int i = 0; i < marked.size(); i++) {
                    Topic topic = (Topic) marked.get(i);
                    if (tempTopic.getId() == topic.getId()) {
                        marked.remove(i);
                        return;
                    }
                }
            }
        }

    };

    public DataLoader.OnCompleteListener loaderCompleteListener = new DataLoader.OnCompleteListener() {

        // This runs on the loader's background thread. Handlers called here must not touch views
        // directly.
        @Override
        public void onCompleteInBackground(Context context, int loaderId, Result result) {
            // The small literal ids and the LOADER_ID_ constants share one id space. Any new
            // loader id must differ from all of them, or its result will be routed to the wrong
            // handler.
            switch (loaderId) {
                case 1:
                    TopicSubListFragment.handleLoadResult(TopicSubListFragment.this, result);
                    break;
                case 2:
                    TopicSubListFragment.handlePageResult(TopicSubListFragment.this, result);
                    break;
                case 3:
                    // The parsed group is not kept here; the parse acts only on the result object
                    // itself.
                    DataParser.parseObject(context, result, Group.class);
                    break;
                case 6:
                    TopicSubListFragment.dispatchResult(TopicSubListFragment.this, context, result);
                    break;
                // Deliberately has no break: after the announcement body is parsed, control falls
                // through into case 9 so the same result is also handled as a list result. Adding
                // a break here would leave the list state untouched for this loader.
                case LOADER_ID_65313:
                    DataParser.parseObject(getActivity(), result, GroupAnnouncement.class);
                    // the announcement result is then handled like a list result
                case 9:
                    TopicSubListFragment.handleListResult(TopicSubListFragment.this, result);
                    break;
                // Both of these ids only parse the result status. Their outcome is not passed on
                // from here.
                case LOADER_ID_65315:
                    DataParser.parseResultStatus(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), result);
                    break;
                case LOADER_ID_65316:
                    DataParser.parseResultStatus(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), result);
                    break;
                default:
                    break;
            }

        }
    };
}
