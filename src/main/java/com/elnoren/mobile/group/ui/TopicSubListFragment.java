/*
 * Shows one group's topic list, or the list inside one of its folders, with pinned topics,
 * subfolders, a paging footer and per-topic actions such as pin, highlight, move, delete and
 * praise. It can also run as a picker whose chosen topics and folders go back to the caller.
 * onCreateView reads the arguments into group, currentFolder and the selection lists, and initView
 * builds the list and calls reloadTopics, which fetches the group first on loader 3.
 * handleGroupResult and setupGroupInfo then call loadGroupData: inside a folder it loads pinned
 * topics (loader 9) and then a page (loader 1), and at the root it loads a page on loader 2;
 * handleTabResult applies both kinds of page. Each loader's reply is parsed in
 * loaderCompleteListener and acted on in ResultLoaderCallbacks.onLoadFinished, and the static
 * access, get and forward helpers let the listeners and loader callbacks reach the fragment's
 * members.
 */
package com.elnoren.mobile.group.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.common.json.GsonProvider;
import app.core.mobile.cache.DataCache;
import app.core.widget.dialog.AlertDialogBuilder;
import base.app.study.forum.event.DeleteTopicEvent;
import base.app.study.group.GroupObservable;
import base.app.study.group.TopicObservable;
import base.app.study.group.data.TopicArgsManager;
import base.app.study.group.data.TopicResourceManager;
import base.app.study.group.event.RefreshDataEvent;
import base.app.study.group.store.GroupCacheManager;
import base.app.study.group.topic.TopicOpenedEvent;
import base.app.study.home.auth.ChatPermissionProvider;
import base.app.study.list.ListUpdater;
import base.app.study.redpacket.event.RedPacketEvent;
import base.app.study.redpacket.util.RedPacketHelper;
import base.study.app.groupinfo.GroupInfoManager;
import base.study.app.login.LoginChecker;
import com.android.common.utils.CommonUtils;
import com.gartetor.util.NetworkUtil;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.CustomDialog;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.mobile.AppApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.StudyBuildConfig;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.audioplayer.AudioPlayerController;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.AttMission;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAnnouncement;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.GroupPraiseResult;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.PraiseResult;
import com.elnoren.mobile.group.ReplyAuth;
import com.elnoren.mobile.group.TopTopicList;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.ActiveData;
import com.elnoren.mobile.group.bean.ActiveDetailBean;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.GroupInTopicCache;
import com.elnoren.mobile.group.bean.TopicArgsBean;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.module.TopicOffsetData2;
import com.elnoren.mobile.group.module.TopicOffsetData;
import com.elnoren.mobile.group.module.TopicOffsetListData;
import com.elnoren.mobile.group.topic.BatchEditTopicFolderActivity;
import com.elnoren.mobile.group.forward.FowordTopicFolderListActivity;
import com.elnoren.mobile.group.viewmodel.GroupModel;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.main.Model.CurrentUserAuth;
import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.elnoren.mobile.notify.ui.CreateNoticeEditorActivity;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.SelPersonInfo;
import com.elnoren.study.contacts.ui.ValidateFriendActivity;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.loader.MsgLoader;
import com.gartetor.loader.Result;
import com.gartetor.loader.SimpleData;
import com.gartetor.loader.support.DataLoader;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.to.TData;
import com.gartetor.to.TMsg;
import com.gartetor.util.DensityUtil;
import com.gartetor.util.StringUtil;
import com.gartetor.util.ToastUtil;
import com.gartetor.widget.ListFooter;
import com.gartetor.widget.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import common.json.parser.JsonParser;
import core.app.common.message.MessageToast;
import core.app.main.group.TopicEventCenter;
import core.app.main.permission.PermissionChecker;
import core.app.mobile.group.TopicNotifyListener;
import com.elnoren.core.BaseFragment;
import core.app.mobile.group.reply.ReplyListener;
import core.app.ui.config.AdapterConfig;
import core.attachment.AttachmentManager;
import core.shared.library.app.BackHandler;
import core.study.app.group.GroupNotifyListener;
import core.study.app.group.cache.TopicCacheHelper;
import core.study.app.group.helper.TopicForwardManager;
import core.study.app.topic.TopicTypeChooser;
import d.g.q.i.KeyboardUtils;
import d.g.t.j0.c1.FolderManager;
import d.g.t.x0.k.AttachmentHelper;
import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import lib.app.base.image.ImageUrlUtils;
import lib.app.mobile.cache.CacheHolder;
import lib.app.mobile.chat.ChatConstants;
import lib.app.mobile.cloud.CloudFolderPicker;
import lib.app.mobile.forward.AttachmentFactory;
import lib.app.mobile.group.TopicChangeNotifier;
import lib.app.mobile.group.event.TopicListRefreshEvent;
import lib.app.mobile.group.util.AttachmentOpener;
import lib.app.ui.dialog.DialogRegistry;
import lib.base.task.TaskCallback;
import lib.common.app.page.SearchPage;
import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import lib.core.app.group.GroupNotifier;
import lib.core.app.group.cache.GroupTopicCacheManager;
import lib.core.app.group.cache.TopicCacheManager;
import lib.core.app.group.course.CourseClassParams;
import lib.core.mobile.ApiUrlProvider;
import lib.core.mobile.group.TopicSyncManager;
import lib.core.mobile.group.course.CourseParamUtils;
import lib.core.mobile.group.ui.GroupActivityLauncher;
import lib.core.net.api.url.ApiUrl;
import lib.main.app.group.SendManager;
import lib.main.app.group.folder.FolderReadRecord;
import lib.main.study.cloud.CloudDiskSaver;
import lib.main.study.group.GroupStateEvent;
import lib.main.study.group.rlReplyMode;
import lib.main.study.group.ui.GroupApplyHelper;
import lib.main.study.group.ui.GroupJoiner;
import lib.main.study.group.viewmodel.TopicFolderModel;
import lib.main.study.search.SearchHistory;
import lib.main.study.search.db.SearchHistoryDao;
import lib.study.mobile.group.GroupChangedEvent;
import lib.study.mobile.notice.list.NoticeListFragment;
import lib.study.mobile.search.SearchParams;
import me.kareluo.ui.OptionMenu;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import widget.action.menu.ActionMenu;


/**
 * 话题子列表
 */
@NBSInstrumented
public class TopicSubListFragment extends BaseFragment implements SearchPage, BackHandler {

    /**
     * Passed to the ListUpdater that onAttach creates. An update reported by the ListUpdater only
     * redraws the adapter, because no list contents change here.
     */
    public class AdapterUpdateListener implements ListUpdater.UpdateListener {

        @Override
        public void onUpdate() {
            TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
        }
    }

    /**
     * Built by a field initializer, so it binds to the looper of the thread that constructs the
     * fragment. onActivityResult uses it for postDelayed, to post the TopicListRefreshEvent 800 ms
     * after a topic is created. A MSG_REFRESH message redraws the adapter.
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

    public static final int PAGE_SIZE = 20;

    public static final String HIDE_RIGHT_KEY = "hideRight";
    /**
     * These labels are static and not final. loadLabels replaces several of them with resource
     * strings, and buildMenuItems, updateRightButton and handleMenuItem compare menu text against
     * them, so a change is seen by every instance of this class.
     */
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

    /**
     * Request codes for startActivityForResult. onActivityResult picks its branch by these values,
     * so two requests that use the same number are handled by the same branch.
     */
    public final static int REQUEST_TOPIC_BODY = 65185;
    public final static int ACTION_TYPE_1 = 1;
    public final static int REQUEST_GROUP_INFO = 65026;
    public final static int ACTION_TYPE_7 = 7;
    public final static int REQUEST_USER_PROFILE = 65027;
    public final static int ACTION_TYPE_8 = 8;
    public final static int LOADER_ID_65028 = 65028;
    public final static int ACTION_TYPE_9 = 9;
    public final static int LOADER_ID_65446 = 65446;
    public final static int ACTION_TYPE_10 = 10;
    public final static int REQUEST_CREATE_CHAT = 65297;
    public final static int LOADER_ID_65330 = 65330;
    public final static int REQUEST_CREATE_TOPIC = 65298;
    public final static int REQUEST_CREATE_FOLDER = 65447;
    public final static int FOLDER_EDIT_REQUEST = 65448;
    public final static int LOADER_ID_65449 = 65449;
    public final static int REQUEST_FOLDER_TOPICS = 65450;
    public final static int GROUP_EDIT_REQUEST = 65451;
    public final static int REQUEST_SEND_NOTICE = 36928;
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

    /**
     * The footer added to the list in initView. Each page result sets its enabled and loading
     * state, and the scroll listener asks it to load more.
     */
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
    /**
     * Read as a mode as well as a counter. 1 is the keyword search page: the title shows the
     * keyword, there is no search bar or cover header, the keyword is kept in requests and search
     * history is saved. 5 fetches the group by its sinfo, 10 requests topics by folder uuid, 4, 7
     * and 8 prefix the title, and 9 makes joinGroup open the selected folder instead of joining.
     * handleTabResult adds 1 after each page it accepts, so these tests see the new value
     * afterwards.
     */
    public int pageIndex;
    public NBSTraceUnit nbsTraceUnit;
    /**
     * Per-user topic rights taken from the latest page result. The value is null before the first
     * page arrives. setupNewTopicButton, canAddTopic, showTopicPopup and showAttachmentMenu read
     * it.
     */
    public OperationAuth operationAuth;
    /**
     * The folder on screen, taken from the folder argument. Null means the group root. Several
     * requests read its uuid, so the folder branches assume it is set.
     */
    public TopicFolder currentFolder;
    /**
     * True while the next page result should replace the lists rather than be appended.
     * loadTopicPage then clears the lastValue cursor and the offset, and handleTabResult and
     * handleTopicResult replace their list. handleTabResult sets it back to false when it
     * finishes, on success or failure.
     */
    public boolean isRefreshing;
    public View headerView;
    public ImageView arrowImage;
    public LinearLayout bottomBar2;
    /**
     * The folder that opened this one, from the parentFolder argument. When it is set,
     * recordReadTime saves the read time to it instead of to the group.
     */
    public TopicFolder parentFolder;
    public Button actionButton;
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
    /**
     * The user's rights from the latest page result. buildMenuItems and
     * folderActionListener.getGroupAuth read it, and both treat null as having no rights.
     */
    public UserAuth userAuth;
    public AdapterConfig adapterConfig;
    public int checkedCount;
    /**
     * The topic popup last shown. Its buttons dismiss it, and so does the scroll listener when the
     * first visible row changes.
     */
    public PopupWindow popupWindow;
    public GroupModel groupModel;
    /**
     * Set in onAttach. Most helpers use it instead of getActivity().
     */
    public Activity activity;
    /**
     * The bundle from getArguments(), saved in onCreateView. openChat writes into it, and
     * RefreshListener reads groupUndateTime from it.
     */
    public Bundle arguments;
    public Group group;
    public LoaderManager loaderManager;
    /**
     * Cache of topic pages. handleTabResult writes pages keyed by pageIndex, and loadCachedTopics
     * and the offline load-more path read them back.
     */
    public TopicCacheManager topicCacheManager;
    public boolean hideRight;
    public ReplyListener replyListener;
    public View contentView;
    public View contentView2;
    public Button leftButton;
    public TextView titleView;
    public Button rightButton;
    /**
     * Set by setupGroupInfo once a group result has been applied.
     */
    public boolean isLoaded;
    public Button middleButton;
    public View bottomView2;
    public ViewTopicListFooter footerView2;
    /**
     * topics holds the ordinary topic rows given to the adapter in initView; onTopicsLoaded
     * refills it from topicList after each server page. cachedTopics is what getTopics() returns
     * and what updateCachedTopic and removeTopic edit.
     */
    public ArrayList<Topic> topics = new ArrayList<>();
    public ArrayList<Topic> cachedTopics = new ArrayList<>();
    public ArrayList<Topic> searchTopics = new ArrayList<>();
    /**
     * 话题
     */
    public List<Topic> pendingTopics = new ArrayList<>();
    /**
     * Set in onCreateView when the current user's role from ChatPermissionProvider is 1.
     * showTopicPopup then offers delete on any topic.
     */
    public boolean isAdmin = false;
    /**
     * Collected topics. onTopicMarked, collectTopic and cancelCollectTopic keep at most one entry
     * per id.
     */
    public List<Topic> markedTopics = new ArrayList<>();
    public List<String> topicIds = new ArrayList<>();
    public RefreshHandler refreshHandler = new RefreshHandler();
    /**
     * Set by the quit branch of onActivityResult when fragments are on the back stack. onResume
     * then pops one entry and clears the flag.
     */
    public boolean isSearching = false;
    /**
     * folders and topTopics hold the folder rows and pinned rows given to the adapter in initView.
     * Handlers edit these lists in place and then call notifyDataSetChanged.
     */
    public ArrayList<TopicFolder> folders = new ArrayList<>();
    /**
     * The union of the folders chosen in choice mode. updateDoneButton rebuilds it from
     * folderList3 and folderList, removes repeated ids and counts it on the done button.
     */
    public ArrayList<TopicFolder> allFolders = new ArrayList<>();
    public int sortType = 0;
    public ArrayList<Topic> topTopics = new ArrayList<>();
    /**
     * -1 means no position. joinGroup posts its GroupStateEvent only when a position is set;
     * FolderTopicLoaderCallback posts it as a string in GroupChangedEvent.
     */
    public int selectedPosition = -1;
    public AdapterUpdateListener adapterListener = new AdapterUpdateListener();
    public boolean isFolderMode = false;
    /**
     * Counts topics created from this screen. onActivityResult adds 1 for each
     * REQUEST_CREATE_TOPIC result that carries a positive TopicId.
     */
    public int currentPage = 0;
    /**
     * Paging cursor that the server returns with each page and that loadTopicPage sends back. When
     * it is empty, handleTabResult and handleTopicResult start a new list instead of appending.
     */
    public String lastValue = "";
    /**
     * Fixed target groups passed in as fixedGroupList in choice mode. They add to the done-button
     * count, and submitSelection hands them to the picker callback.
     */
    public List<Group> groups = new ArrayList<>();
    public List<Topic> checkedTopics = new ArrayList<>();
    public List<TopicFolder> checkedFolders = new ArrayList<>();
    /**
     * Registered with FolderManager in onAttach and removed in onDestroy. cid is the id of the
     * folder on screen, or 0 at the group root. Only moves and changes reported for that id affect
     * this list.
     */
    public FolderManager.FolderListener folderListener = new FolderManager.FolderListener() {

        @Override
        public void onFolderMoved(TopicFolder from, TopicFolder newFolder, TopicFolder oldFolder) {
            if (from == null || newFolder == null || oldFolder == null) return;
            int cid = TopicSubListFragment.getTopicFolder(TopicSubListFragment.this) == null ? 0
                    : TopicSubListFragment.getTopicFolder(TopicSubListFragment.this).getId();
            // If the folder on screen is the source of the move, it is replaced by oldFolder and
            // the rows are redrawn. If it is the destination, the page is fetched again with
            // loadTopicPage. Example: at the root (cid 0), a move reported with from.getId() 0
            // sets currentFolder to oldFolder.
            if (from.getId() == cid) {
                TopicSubListFragment.forwardSetCurrentFolder(TopicSubListFragment.this, oldFolder);
                TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            }
            if (newFolder.getId() == cid) {
                TopicSubListFragment.onLoadPage(TopicSubListFragment.this);
            }
        }

        @Override
        public void onFolderChanged(TopicFolder folder) {
            if (TopicSubListFragment.this.isFinishing()) return;
            int cid = TopicSubListFragment.getTopicFolder(TopicSubListFragment.this) == null ? 0
                    : TopicSubListFragment.getTopicFolder(TopicSubListFragment.this).getId();
            // A change to the folder on screen sets the refresh flag and reloads through
            // loadGroupData(false), so the list is replaced without showing the spinner.
            if (folder.getId() == cid) {
                TopicSubListFragment.setRefreshing(TopicSubListFragment.this, true);
                TopicSubListFragment.updateLoadingState(TopicSubListFragment.this, false);
            }
        }
    };
    /**
     * Registered with FolderManager in onAttach and removed in onDestroy. It reacts only when the
     * source or destination of a topic move is the folder on screen, which has id 0 at the root.
     */
    public FolderManager.TopicMoveListener folderTopicListener = new FolderManager.TopicMoveListener() {

        @Override
        public void onTopicMoved(TopicFolder from, TopicFolder newFolder, Topic topic) {
            if (from == null || newFolder == null || topic == null) return;
            int cid = TopicSubListFragment.getTopicFolder(TopicSubListFragment.this) == null ? 0
                    : TopicSubListFragment.getTopicFolder(TopicSubListFragment.this).getId();
            // A topic leaving the folder on screen calls recordReadTime, which saves the current
            // time for the parent folder or the group. A topic arriving in it reloads the list
            // with loadTopics.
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
    /**
     * Handles taps from the adapter's topic rows. An active topic (isActiveTopic) opens its first
     * attachment directly. Any other topic opens the topic body through openTopic, which first
     * asks about mobile data when the topic has many pictures.
     */
    public TopicSubListAdapter.TopicActionListener topicActionListener = new TopicSubListAdapter.TopicActionListener() {
        @Override
        public void onTopicClick(Topic topic) {
            if (topic.isActiveTopic()) {
                AttachmentOpener.getInstance().open(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                        topic.getAttachment().get(0));
            } else {
                TopicSubListFragment.forwardOpenTopic(TopicSubListFragment.this, topic);
            }
            // A pinned topic still flagged 1 is cleared in topics, cachedTopics and
            // displayedTopics; parseTopicListResult sets flag 1 on topics newer than
            // groupUpdateTime that were written by other users. The tapped object itself is
            // cleared in every case on the line after this block.
            if (topic.getTop() == 1 && topic.getAlreadlyRead() == 1) {
                TopicSubListFragment.forwardMarkRead(TopicSubListFragment.this, topic);
                TopicSubListFragment.handleTopicUpdate(TopicSubListFragment.this, topic);
            }
            topic.setAlreadlyRead(0);
        }

        @Override
        public void onTopicOperate(View bottomPanel, View panelContainer, Topic topic) {
            TopicSubListFragment.forwardShowTopicPopup(TopicSubListFragment.this, bottomPanel, panelContainer, topic);
        }
    };
    /**
     * Hooks that the adapter calls for folder rows and their checkboxes. Most of them pass the
     * work to the fragment's folder helpers.
     */
    public TopicSubListAdapter.FolderActionListener folderActionListener = new TopicSubListAdapter.FolderActionListener() {
        @Override
        public void onFolderClick(TopicFolder item, View view) {
            // In choice mode, tapping a folder that is already ticked unticks it instead of
            // opening it, and an unticked folder opens. Outside choice mode a tap opens the
            // folder.
            if (TopicSubListFragment.accessChoiceModel(TopicSubListFragment.this)) {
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
            // Marks the row handled and sends the folder request on loader 6 with 0 as the page
            // argument. handleFolderDelete then removes the folder, shows the server's message or,
            // on status -1, asks for confirmation and repeats the request with 1.
            topicFolderListItem.setHandled(true);
            if (fromFolder == null) return;
            TopicSubListFragment.updateFolderAt(TopicSubListFragment.this, fromFolder, 0);
        }

        @Override
        public boolean isDeptGroup() {
            TopicSubListFragment fragment = TopicSubListFragment.this;
            return fragment.isRootDeptGroup(TopicSubListFragment.getGroup(fragment));
        }

        // Hands the move of fromFolder to FolderManager, with the current folder as the parent.
        // Results that come back with request code 0 are passed to FolderManager.applyMoveFolder
        // in onActivityResult.
        @Override
        public void onFolderOptions(TopicFolder fromFolder) {
            FolderManager.moveFolder(TopicSubListFragment.this,
                    TopicSubListFragment.getGroup(TopicSubListFragment.this),
                    TopicSubListFragment.getTopicFolder(TopicSubListFragment.this), fromFolder,
                    TopicSubListFragment.getCourseGroupClassItem(TopicSubListFragment.this));
        }

        @Override
        public void onFolderItemAction(TopicFolderListItem topicFolderListItem, TopicFolder fromFolder) {
            TopicSubListFragment.refreshFooterState(TopicSubListFragment.this);
        }

        // Uses List.contains, so the result depends on TopicFolder.equals. isFolderListed compares
        // ids instead.
        @Override
        public boolean isFolderChecked(TopicFolder object) {
            return TopicSubListFragment.getCheckedFolders(TopicSubListFragment.this).contains(object);
        }

        // Keeps checkedFolders in step with a row's checkbox. A tick appends the folder, an untick
        // removes entries whose id matches, and refreshTopicPage then recounts the done button and
        // redraws.
        @Override
        public void onFolderCheckedChanged(TopicFolder tFolder, boolean isChecked) {
            List folderList = TopicSubListFragment.getCheckedFolders(TopicSubListFragment.this);
            if (isChecked) {
                if (tFolder != null) {
                    folderList.add(tFolder);
                }
            } else if (tFolder != null && folderList != null && folderList.size() > 0) {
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

        // Marks the row handled and saves the current time as the folder's read time (reset is
        // false).
        @Override
        public void onFolderStateAction(TopicFolderListItem topicFolderListItem, TopicFolder tFolder) {
            topicFolderListItem.setHandled(true);
            TopicSubListFragment.updateFolderState(TopicSubListFragment.this, false, tFolder);
        }

        @Override
        public GroupAuth getGroupAuth() {
            if (TopicSubListFragment.getUserAuth(TopicSubListFragment.this) == null) return null;
            return TopicSubListFragment.getUserAuth(TopicSubListFragment.this).getGroupAuth();
        }
    };
    /**
     * On a successful group result (result 1), replaces the group and loads the next page without
     * clearing the list. On a null or failed result, reloads everything starting from the group
     * request.
     */
    public Observer groupObserver = new Observer<TData<Group>>() {
        @Override
        public void onChanged(@Nullable TData<Group> groupTData) {
            if (groupTData != null) {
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
    /**
     * setSearchKeyword shows the spinner only while this is true, then clears it.
     */
    public boolean firstLoad = true;
    /**
     * Page key for loadCachedTopics, which reads page 0 of the cache.
     */
    public int cachePage = 0;
    //监听
    public GroupNotifyListener groupListener = new GroupNotifyListener() {

        @Override
        public void onGroupChanged(Group notifyGroup, NotifyFrom notifyFrom) {
            if (notifyFrom == NotifyFrom.GROUPINFO) {
                TopicSubListFragment.setGroup(TopicSubListFragment.this, notifyGroup);
            }
        }
    };

    /**
     * Registered with TopicObservable in onAttach and removed in onDetach. It keeps praise state
     * in step with changes made on the topic body screen.
     */
    public TopicNotifyListener topicNotifyListener = new TopicNotifyListener() {
        @Override
        public void onTopicChanged(Topic tempTopic, NotifyFrom from) {
            if (from == NotifyFrom.TOPICBODY) {
                // Only the first topic with a matching id in each list is updated. The count
                // changes by one when the praise state flips: a local topic with isPraise 0 and
                // count 4 that receives isPraise 1 becomes isPraise 1 with count 5. A flip to 0
                // subtracts one but does not go below 0. Only a change in topics triggers a
                // redraw.
                boolean flag = false;
                for (Object item : TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this)) {
                    Topic topic = (Topic) item;
                    if (topic.getId() != tempTopic.getId()) continue;
                    if (topic.getIsPraise() == 0 && tempTopic.getIsPraise() == 1) {
                        topic.setPraise_count(topic.getPraise_count() + 1);
                    } else if (topic.getIsPraise() == 1 && tempTopic.getIsPraise() == 0) {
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
                if (flag) {
                    TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onTopicMarked(boolean isCreateAction, NotifyFrom from, Topic tempTopic) {
            // Mirrors a collect or uncollect made on the topic body screen. A create adds the
            // topic when no entry has its id; otherwise the first entry with its id is removed.
            if (from == NotifyFrom.TOPICBODY) {
                List marked = TopicSubListFragment.getMarkedTopics(TopicSubListFragment.this);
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

    /**
     * The parse step for each loader id runs in this DataLoader completion hook, so the handlers
     * in ResultLoaderCallbacks.onLoadFinished receive a Result whose status, message and data are
     * already set. Ids 1 and 2 parse topic pages, 3 parses a Group, 6 a plain reply whose -1 asks
     * for confirmation, 9 pinned topics, and 65315 and 65316 only a status. 65314 has no case, so
     * handleNoticeCountResult reads its raw JSON itself.
     */
    public DataLoader.OnCompleteListener loaderCompleteListener = new DataLoader.OnCompleteListener() {

        @Override
        public void onCompleteInBackground(Context context, int loaderId, Result result) {
            switch (loaderId) {
                case 1:
                    TopicSubListFragment.handleLoadResult(TopicSubListFragment.this, result);
                    break;
                case 2:
                    TopicSubListFragment.handlePageResult(TopicSubListFragment.this, result);
                    break;
                case 3:
                    DataParser.parseObject(context, result, Group.class);
                    break;
                case 6:
                    TopicSubListFragment.dispatchResult(TopicSubListFragment.this, context, result);
                    break;
                case LOADER_ID_65313:
                    DataParser.parseObject(getActivity(), result, GroupAnnouncement.class);
                    // the announcement result is then handled like a list result
                case 9:
                    TopicSubListFragment.handleListResult(TopicSubListFragment.this, result);
                    break;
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
    //是否是选择模式
    public boolean choiceModel;
    /**
     * Spinner that the request starters show. ResultLoaderCallbacks and the other loader callbacks
     * hide it when an answer arrives.
     */
    public View loadingView;
    public ImageView coverImageView;
    public boolean needRefresh;
    /**
     * Topics from all pages loaded from the server, filled by handleTabResult and copied into
     * topics by onTopicsLoaded. accessTopics and findTopicInList read this list, so pin and
     * highlight results edit it.
     */
    public List<Topic> topicList = new ArrayList<>();
    public List<Topic> otherTopics = new ArrayList<>();
    /**
     * Folder list passed on to child screens as folderlist. When fromType or listMode is 1, the
     * server's folders are stored here instead of in folders, and onBackPressed returns this list
     * as folderList.
     */
    public ArrayList<TopicFolder> folderList2 = new ArrayList<>();
    /**
     * pendingTopics2 and folderList3 are the selections this instance received as currentTopicList
     * and currentFolderList. onCreateView sets them, and updateDoneButton merges them into
     * allTopics and allFolders.
     */
    public List<Topic> pendingTopics2 = new ArrayList<>();
    public List<TopicFolder> folderList3 = new ArrayList<>();

    /**
     * The second set of row hooks, given to the adapter with setTopicItemListener in initView.
     */
    public TopicSubListAdapter.TopicItemListener topicItemListener = new TopicSubListAdapter.TopicItemListener() {
        @Override
        public void onTopicClick(Topic topic, View view) {
            // In choice mode a tap toggles the row's checkbox instead of opening the topic.
            // Outside choice mode, a tap within 1000 ms of the previous one is dropped, and
            // otherwise the topic opens through openTopic, which may first ask about mobile data.
            if (TopicSubListFragment.isChoiceMode(TopicSubListFragment.this)) {
                if (view.getTag() == null) {
                    return;
                }
                TopicSubListAdapter.ViewHolder tag = (TopicSubListAdapter.ViewHolder) view.getTag();
                CheckBox box = tag.checkBox;
                box.setChecked(!box.isChecked());
                tag.checkBox.isChecked();
            } else {
                if (CommonUtils.isFastClick(1000L)) {
                    return;
                }
                TopicSubListFragment.openTopic(TopicSubListFragment.this, topic);
            }
        }

        @Override
        public void onTopicMenu(Topic topic) {
            TopicSubListFragment.onTopicMenu(TopicSubListFragment.this, topic);
        }

        // Uses contains on allTopics, so the result relies on Topic.equals. isChecked below
        // matches ids in selectedTopics instead.
        @Override
        public boolean isSelected(Topic topic) {
            return TopicSubListFragment.getAllTopics(TopicSubListFragment.this).contains(topic);
        }

        @Override
        public UserFlower getUserFlower(Topic topic) {
            return TopicSubListFragment.getUserFlower(TopicSubListFragment.this, topic.getCreate_puid());
        }

        @Override
        public boolean isChecked(Topic topic) {
            if (TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this) != null
                    && TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this).size() > 0 && topic != null) {
                for (int i = 0; i < TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this).size(); i++) {
                    if (((Topic) TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this).get(i)).getId() == topic.getId()) {
                        return true;
                    }
                }
            }
            return false;
        }

        // Opens the friend validation screen for the topic's creator id as a string, with the
        // official-account flag set to false.
        @Override
        public void onCreatorClick(Topic topic) {
            TopicSubListFragment.openUserPage(TopicSubListFragment.this, "" + topic.getCreaterId(), false);
        }

        // Runs submitTopicAction, which clears the topic's highlight on loader 10.
        @Override
        public void onTopicAction(Topic topic) {
            TopicSubListFragment.onTopicAction(TopicSubListFragment.this, topic);
        }

        // Opens the topic with true as the second argument of openTopic, the same call
        // onReplyClick makes.
        @Override
        public void onCommentClick(Topic topic) {
            TopicSubListFragment.openTopicWithFlag(TopicSubListFragment.this, topic, true);
        }

        @Override
        public CourseGroupClassItem getClassItem() {
            return TopicSubListFragment.getClassItem(TopicSubListFragment.this);
        }

        @Override
        public void onCheckChanged(Topic topic, boolean checked) {
            // A tick appends the topic to allTopics and an untick removes entries with its id. The
            // done button then shows the new total.
            if (checked) {
                if (topic != null) {
                    TopicSubListFragment.getAllTopics(TopicSubListFragment.this).add(topic);
                }
            } else if (topic != null && TopicSubListFragment.getAllTopics(TopicSubListFragment.this) != null
                    && TopicSubListFragment.getAllTopics(TopicSubListFragment.this).size() > 0) {
                for (int i = 0; i < TopicSubListFragment.getAllTopics(TopicSubListFragment.this).size(); i++) {
                    if (((Topic) TopicSubListFragment.getAllTopics(TopicSubListFragment.this).get(i)).getId() == topic.getId()) {
                        TopicSubListFragment.getAllTopics(TopicSubListFragment.this)
                                .remove(TopicSubListFragment.getAllTopics(TopicSubListFragment.this).get(i));
                    }
                }
            }
            TopicSubListFragment.invokeUpdateDoneButton(TopicSubListFragment.this);
        }

        @Override
        public void onReplyClick(Topic topic) {
            TopicSubListFragment.openTopicWithFlag(TopicSubListFragment.this, topic, true);
        }

        // Opens the URL in the web viewer through openNotice. An empty URL does nothing.
        @Override
        public void onLinkClick(String url) {
            TopicSubListFragment.this.openLink(url);
        }

        @Override
        public void onTopicViewClick(View view, View view1, Topic topic) {
            TopicSubListFragment.onTopicViewClick(TopicSubListFragment.this, view, view1, topic);
        }

        // Shows the attachment action menu that showAttachmentMenu builds for this topic and
        // attachment.
        @Override
        public void onAttachmentClick(View view, Topic topic, Attachment attachment) {
            TopicSubListFragment.openAttachment(TopicSubListFragment.this, view, topic, attachment);
        }
    };
    /**
     * Registered with TopicArgsManager in onAttach and removed in onDetach. A showPic change for
     * this group's id updates the group and reloads the list with refreshTopics; changes for other
     * groups are ignored.
     */
    public TopicArgsManager.ShowPicListener showPicListener = new TopicArgsManager.ShowPicListener() {
        @Override
        public void onShowPicChanged(String groupId, int showPic) {
            if (TopicSubListFragment.this.isFinishing()) {
                return;
            }
            if (StringUtils2.isEqual(groupId, TopicSubListFragment.getGroup(TopicSubListFragment.this).getId())) {
                TopicSubListFragment.getGroup(TopicSubListFragment.this).setShowPic(showPic);
                TopicSubListFragment.refreshTopics(TopicSubListFragment.this);
            }
        }
    };
    /**
     * selectedTopics and folderList are the topics and folders picked in choice mode
     * (selectTopicList and selectTopicFolderList). allTopics is their merged set for the done
     * button. praiseTopic also uses allTopics to skip a topic whose praise request is still
     * running.
     */
    public List<Topic> selectedTopics = new ArrayList<>();
    public List<TopicFolder> folderList = new ArrayList<>();
    public List<Topic> allTopics = new ArrayList<>();

    public static void invokeScrollToTop(TopicSubListFragment fragment) {
        fragment.scrollToTop();
    }

    // 选择模式下更新完成按钮上的选中数量
    private void updateDoneButton() {
        // Merges the inherited lists (pendingTopics2, folderList3) and this screen's picks
        // (selectedTopics, folderList) into allTopics and allFolders, then removes repeated ids.
        // Example: two topics, one folder and three fixed groups give 2 + 1 + 3, so the button
        // shows (6) after the done text. With nothing picked and no groups, the button is disabled
        // and shows no count.
        if (choiceModel) {
            boolean empty = groups.isEmpty();
            if (pendingTopics2 != null && pendingTopics2.size() > 0) {
                allTopics.addAll(pendingTopics2);
            }
            if (folderList3 != null && folderList3.size() > 0) {
                allFolders.addAll(folderList3);
            }
            if (selectedTopics != null && selectedTopics.size() > 0) {
                allTopics.addAll(selectedTopics);
            }
            if (folderList != null && folderList.size() > 0) {
                allFolders.addAll(folderList);
            }
            // removeTheSame and removeSameFolders go through TreeSets ordered by the id as a
            // string. Repeated merges therefore do not grow the lists, and the order afterwards is
            // textual, so 12 comes before 3.
            allTopics = removeTheSame(allTopics);
            allFolders = removeSameFolders(allFolders);
            if (allTopics.isEmpty() && allFolders.isEmpty() && empty) {
                rightButton.setEnabled(false);
                rightButton.setText(getString(com.elnoren.mobile.R.string.comment_done));
                rightButton.setTextColor(-6710887);
            } else {
                int count = allTopics.size() + allFolders.size();
                List<Group> groupList = groups;
                int total = groupList != null && groupList.size() > 0 ? count + groups.size() : count;
                rightButton.setEnabled(true);
                rightButton.setText(getString(com.elnoren.mobile.R.string.comment_done) + "(" + total + ")");
                rightButton.setTextColor(-16737793);
            }
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    public static void invokeReloadData(TopicSubListFragment fragment) {
        fragment.reloadData();
    }

    /**
     * Shows the new-topic button only to members whose operationAuth allows adding (getAdd() ==
     * 1). A tap checks login, sets selectedIndex to 1 and starts openCreateTopic.
     */
    private void setupNewTopicButton() {
        if (isJoined()) {
            actionButton.setText("");
            actionButton.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.mobile.R.drawable.ic_new_topic, 0, 0, 0);
            actionButton.setBackgroundResource(0);
            OperationAuth auth = operationAuth;
            if (auth != null && auth.getAdd() == 1) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if (!LoginChecker.checkLogin(TopicSubListFragment.this.getContext(), false)) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        TopicSubListFragment.setTabIndex(TopicSubListFragment.this, 1);
                        TopicSubListFragment.startNewTopic(TopicSubListFragment.this);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                actionButton.setVisibility(View.GONE);
            }
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    public static View getHeaderView(TopicSubListFragment fragment) {
        return fragment.headerView;
    }

    // 读取缓存
    private void loadCachedTopics() {
        // Used when there is no network and no folder cache. It reads cache page 0 for this
        // account, group and folder uuid, so currentFolder must be set. A hit is parsed by
        // handleTopicResult. A miss shows the empty tip and hides the search bar and the loading
        // row.
        cachePage = 0;
        GroupInTopicCache cache = topicCacheManager.getCache(AccountManager.getInstance().getAccount().getPuid(), group.getId(), "" + cachePage, currentFolder.getFolder_uuid());
        if (cache != null) {
            handleTopicResult(cache.getCacheContent());
        } else {
            showEmptyText();
            contentView.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
        }
    }

    public static PullToRefreshListView getListView(TopicSubListFragment fragment) {
        return fragment.listView;
    }

    private void setupGroupInfo() {
        // A group from a fresh result may have no GroupAuth. showIntroImage reads getModifyShowPic
        // from it, so an empty GroupAuth is filled in first.
        if (group.getGroupAuth() == null) {
            group.setGroupAuth(new GroupAuth());
        }
        // Groups whose deptId is below 9000 are also cached through GroupInfoManager.
        if (group.getDeptId() < 9000) {
            GroupInfoManager.getInstance().cacheGroup(getActivity(), group);
        }
        isLoaded = true;
        adapter.setGroup(group);
        TopicFolder folder = currentFolder;
        if (folder == null) {
            setTitleText(group.getName());
        } else {
            titleView.setText(folder.getName());
        }
        // These calls come last because loadGroupData(false) starts the topic requests, so the
        // header, title and top bar are already set up from the group.
        setupTopBar();
        showIntroImage();
        loadGroupData(false);
    }

    public static LinearLayout getBottomBar2(TopicSubListFragment fragment) {
        return fragment.bottomBar2;
    }

    //头部图片
    private void showIntroImage() {
        // The cover shows only when showPic is 1 and the group has at least one intro image, and
        // it uses the first image. Height is width × 25 / 72, so a 1080 px wide screen gives 1080
        // × 25 / 72 = 375 px, and the URL asks for an image of that size.
        if (group.getShowPic() == 1) {
            List<String> introduceImgList = group.getIntroduceImgList();
            if (introduceImgList != null && !introduceImgList.isEmpty()) {
                int width = DensityUtil.getScreenWidth(getActivity());
                int height = width * 25 / 72;
                String imageUrl = ImageUrlUtils.getSizedImageUrl(introduceImgList.get(0), width, height, 1);
                ActivityUtils.loadImage(getActivity(), imageUrl, arrowImage);
                ViewGroup.LayoutParams layoutParams = arrowImage.getLayoutParams();
                layoutParams.height = height;
                arrowImage.setLayoutParams(layoutParams);
                arrowImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(imageUrl);
                        TopicImageViewerActivity.start(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), list, 0);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // A long press opens the profile editor, but only when GroupAuth allows changing
                // the cover.
                if (group.getGroupAuth().getModifyShowPic() == 1) {
                    arrowImage.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            NBSActionInstrumentation.onLongClickEventEnter(view, this);
                            TopicSubListFragment.this.onIntroImageLongClick(imageUrl);
                            NBSActionInstrumentation.onLongClickEventExit();
                            return true;
                        }
                    });
                }
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    public static void invokeRefreshCounts(TopicSubListFragment fragment) {
        fragment.refreshCounts();
    }

    private void setupTopBar() {
        // Skipped in choice mode, where initView has already made the right button the done
        // button.
        if (!choiceModel) {
            updateRightButton();
            setupNewTopicButton();
        }
    }

    public static List getSelectedTopics(TopicSubListFragment fragment) {
        return fragment.selectedTopics;
    }

    private void showEmptyText() {
        if (group == null) {
            return;
        }
        // Members who may add topics see the empty message with the first occurrence of the link
        // text made clickable, drawn in #0099ff with no underline. LinkMovementMethod is what lets
        // the span receive taps. A tap checks login and starts a new topic. Everyone else gets the
        // plain message.
        if (isJoined() && canAddTopic()) {
            String message = getString(com.elnoren.mobile.R.string.topiclist_nothing);
            String linkText = getString(com.elnoren.mobile.R.string.topiclist_nothing_wirte);
            int linkStart = message.indexOf(linkText);
            SpannableString spannable = new SpannableString(message);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (!LoginChecker.checkLogin(TopicSubListFragment.this.getContext(), false)) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    TopicSubListFragment.startNewTopic(TopicSubListFragment.this);
                    NBSActionInstrumentation.onClickEventExit();
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setColor(Color.parseColor("#0099ff"));
                    paint.setUnderlineText(false);
                }
            }, linkStart, linkText.length() + linkStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            emptyTextView.setText(spannable);
            emptyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            emptyTextView.setText(getString(com.elnoren.mobile.R.string.topiclist_nothing_message));
        }
    }

    public static List getAllTopics(TopicSubListFragment fragment) {
        return fragment.allTopics;
    }

    private void showShareConfirmDialog() {
        // Shown by shareTopics when the group has getIsCheck() == 1. Confirming runs doShare,
        // which forwards the open folder, or the group when at the root.
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessage("\u5206\u4eab\u540e\u53ef\u80fd\u4f1a\u88ab\u975e\u672c\u5c0f\u7ec4\u4eba\u5458\u67e5\u770b\u548c\u5206\u4eab\uff0c\u786e\u5b9a\u5206\u4eab\u5417\uff1f");
        builder.setPositiveButton(com.elnoren.mobile.R.string.comment_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TopicSubListFragment.invokeDoShare(TopicSubListFragment.this);
            }
        }).setNegativeButton(com.elnoren.mobile.R.string.comment_cancle, null);
        builder.show();
    }

    public static void invokeStartRefresh(TopicSubListFragment fragment) {
        fragment.startRefresh();
    }

    private void openNoticeEditor() {
        // Opens the notice editor with this group as the only receiver, a receiver that cannot be
        // changed, and a circleId tag. A RESULT_OK on REQUEST_SEND_NOTICE refreshes the list.
        SelPersonInfo info = new SelPersonInfo();
        ArrayList list = new ArrayList<>();
        list.add(group);
        info.list_group.addAll(list);
        Intent intent = new Intent(getActivity(), CreateNoticeEditorActivity.class);
        intent.putExtra("selPersonInfo", info);
        intent.putExtra("canChangeReceiver", false);
        intent.putExtra(ChatConstants.EXTRA_FROM, ChatConstants.FROM_GROUP);
        intent.putExtra("tag", "circleId" + group.getId());
        startActivityForResult(intent, REQUEST_SEND_NOTICE);
    }

    public static ChapterDiscuss getChapterDiscuss(TopicSubListFragment fragment) {
        return fragment.chapterDiscuss;
    }

    private void openWebViewer() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(String.format(ApiUrl.getGroupWebUrl(), group.getId(), AccountManager.getInstance().getAccount().getPuid(),
                AccountManager.getInstance().getAccount().getUid(), Integer.valueOf(17)));
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(getActivity(), WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    public static Button getActionButton(TopicSubListFragment fragment) {
        return fragment.actionButton;
    }

    private void scrollToTop() {
        ListView view = listView;
        // Does nothing when the list is already at the top. A list scrolled past row 10 first
        // jumps to row 10, so the smooth scroll posted 20 ms later starts from that row rather
        // than far down. The back-to-top button is hidden afterwards (visibility 0 is
        // View.VISIBLE).
        if (view != null) {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            if (firstVisiblePosition == 0) {
                return;
            }
            // 先跳到较近的位置，再平滑滚动到顶部
            if (lastVisiblePosition > 10) {
                listView.setSelection(10);
            }
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TopicSubListFragment.getListView(TopicSubListFragment.this).smoothScrollToPosition(0);
                }
            }, 20L);
            if (backToTopView.getVisibility() == 0) {
                backToTopView.setVisibility(View.GONE);
            }
        }
    }

    public static View getLoadingView(TopicSubListFragment fragment) {
        return fragment.loadingView;
    }

    private boolean canAddTopic() {
        OperationAuth auth = operationAuth;
        return auth != null && auth.getAdd() == 1;
    }

    private void openGroupInfo() {
        // openGroupInfo passes the group under the key group, and openGroupDetail below passes it
        // under groupInfo. Both use REQUEST_GROUP_INFO, whose result can replace the group or
        // close the screen.
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_GROUP_INFO);
    }

    public static void invokeLoadMore(TopicSubListFragment fragment) {
        fragment.loadMore();
    }

    private void updateEmptyView() {
        // With no topics, the search page (pageIndex 1) hides the search bar and shows the tip
        // that initView set up. On other pages the empty tip shows only when there are no folders
        // either, because folder rows still fill the list. When there are topics, the tip is
        // hidden and the search bar shown.
        if (topics.isEmpty()) {
            if (pageIndex == 1) {
                contentView.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
            } else if (folders.isEmpty()) {
                showEmptyText();
                contentView.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.GONE);
            }
        } else {
            headerLayout.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void openGroupDetail() {
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", group);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_GROUP_INFO);
    }

    public static void invokeRefreshTopicPage(TopicSubListFragment fragment) {
        fragment.refreshTopicPage();
    }

    private void shareTopics() {
        if (needShareConfirm(group)) {
            showShareConfirmDialog();
        } else {
            doShare();
        }
    }

    public static int getSelectedPosition(TopicSubListFragment fragment) {
        return fragment.selectedPosition;
    }

    // 笔记根目录对应的资源
    private Resource createNoteRootResource() {
        // Builds the note-root resource for openResourcePicker: cfid -1 on both the resource and
        // its FolderInfo, the current uid as owner, and the FolderInfo serialised to JSON as the
        // content. When the provider returns a Gson, serialisation goes through
        // NBSGsonInstrumentation.
        Resource resource = new Resource();
        resource.setCfid(-1L);
        resource.setOwner(AccountManager.getInstance().getAccount().getUid());
        resource.setCataid("100000017");
        FolderInfo info = new FolderInfo();
        info.setFolderName(getString(com.elnoren.mobile.R.string.note_root));
        info.setUid(AccountManager.getInstance().getAccount().getUid());
        info.setCfid(-1L);
        Gson gson = GsonProvider.getGson();
        resource.setContent(!(gson instanceof Gson) ? gson.toJson(info) : NBSGsonInstrumentation.toJson(gson, info));
        return resource;
    }

    public static void invokeFinishSelection(TopicSubListFragment fragment) {
        fragment.finishSelection();
    }

    private void startTopicLoader() {
        // Requests this group's announcement on loader 65313. Its parse step runs the
        // GroupAnnouncement parse and then the pinned-topic parse, and handleAnnouncementResult
        // stores the announcement and opens its URL. With an empty puid the method returns before
        // starting the loader.
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.destroyLoader(65313);
        String puid = AccountManager.getInstance().getAccount().getPuid();
        if (StringUtils2.isEmpty(puid)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", ApiUrlProvider.getGroupTopicUrl(puid, group.getId()));
        loaderManager.initLoader(65313, bundle, new ResultLoaderCallbacks());
    }
    /**
     * 65017 + 10 is 65027, the same value as REQUEST_USER_PROFILE, so results from the search
     * screen are handled by that branch of onActivityResult, which applies deleted and changed
     * topic lists.
     */
    public final static int SEARCH_REQUEST = 65017 + 10;/* 当前正在显示的文件夹 */
    /**
     * Read by the footer's load-more handler. When true and online, the next page loads through
     * loadGroupData; when false, everything reloads starting from the group request.
     */
    public boolean hasPermission;
    public ImageView praiseIcon;
    public TextView praiseCountText;
    /**
     * The time from which topics count as unread. parseTopicListResult and handleTopTopicResult
     * flag topics created at or after it by other users. initUpdateTime and RefreshListener set
     * it, and both use the current time when nothing is stored.
     */
    public long groupUpdateTime;
    public int listPosition;
    public TopicCacheHelper topicCacheHelper;
    /**
     * Search words returned with each page. They are cleared and refilled for every result and are
     * given to the adapter in initView.
     */
    public List<String> segWords = new ArrayList<String>();
    /**
     * Topics reported back to the parent screen as needFulsh in onBackPressed. The
     * REQUEST_FOLDER_TOPICS branch uses it to decide whether to reload, then clears it.
     */
    public ArrayList<Topic> cachedTopics2 = new ArrayList<Topic>();
    /**
     * Replaces the group when a GROUPINFO notification arrives, through setGroup, which ignores
     * null.
     */
    public GroupNotifyListener groupNotifyListener = new GroupNotifyListener() {
        @Override
        public void onNotify(Group group, NotifyFrom from) {
            if (from == NotifyFrom.GROUPINFO) {
                onGroupInfoUpdated(TopicSubListFragment.this, group);
            }
        }
    };
    /**
     * Final result lists for choice mode. ClickListener and onBackPressed add picks to them, and
     * submitSelection removes repeated ids before handing them to the picker callback.
     */
    public List<Topic> currentTopicList = new ArrayList<Topic>();
    public List<TopicFolder> currentFolderList = new ArrayList<TopicFolder>();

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
            // Removing repeated ids sorts them as strings, and the topic list is then reversed.
            // Example: ids 3, 12 and 7 sort to 12, 3, 7 and are passed on as 7, 3, 12.
            currentTopicList = uniqueTopics(currentTopicList);
            currentFolderList = uniqueFolders(currentFolderList);
            if (currentTopicList != null) {
                if (currentTopicList.size() > 0) {
                    Collections.reverse(currentTopicList);
                }
            }
            // Fixed groups go to the callback only when there are some, otherwise null is passed;
            // groupNew carries this group separately. The screen finishes with RESULT_OK even
            // without a callback. In a parent instance, the REQUEST_FOLDER_TOPICS branch of
            // onActivityResult finishes on RESULT_OK as well.
            if (groups != null && groups.size() > 0) {
                picker.onSelected(groups, currentTopicList, currentFolderList, groupNew);
            } else {
                picker.onSelected(null, currentTopicList, currentFolderList, groupNew);
            }
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    public static Bundle getSavedArgs(TopicSubListFragment fragment) {
        return fragment.arguments;
    }

    private HashMap<String, String> buildRequestParams() {
        // Identifies the user by uid, or by puid when the uid is empty, and the group by bbsid, or
        // by circleId when there is no bbsid. These are the text fields of the cover upload.
        HashMap<String, String> params = new HashMap<String, String>();
        if (StringUtils2.isEmpty(AccountManager.getInstance().getAccount().getUid())) {
            params.put("puid", AccountManager.getInstance().getAccount().getPuid());
        } else {
            params.put("uid", AccountManager.getInstance().getAccount().getUid());
        }
        if (group != null) {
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

    private void shareFolder() {
        SourceData data = new SourceData();
        data.setSourceType(47);
        data.setGroup(group);
        data.setTopicFolder(currentFolder);
        AttachmentFactory.forward(activity, data);
    }

    private void loadTopicsFromServer() {
        // The answer on loader 65314 goes unparsed to handleNoticeCountResult. That method opens
        // the notice list when allCount is above 0 and the notice editor otherwise.
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.destroyLoader(65314);
        Bundle b = new Bundle();
        String circleId = "circleId" + group.getId();
        String url = ApiUrlProvider.buildTopicListUrl(activity, "", 10, "", circleId, 30, 1, 20);
        b.putString("apiUrl", url);
        loaderManager.initLoader(65314, b, new ResultLoaderCallbacks());
    }

    public static int getSortType(TopicSubListFragment fragment) {
        return fragment.sortType;
    }

    private void initUpdateTime() {
        // At the root, the group's stored read time is used. In a folder it is the later of the
        // groupUndateTime argument and the folder's own read time; for example, 1000 and 1500 give
        // 1500. A result of zero, which is also what a folder without arguments gets, becomes the
        // current time, so only topics created after now count as unread.
        if (currentFolder == null) {
            GroupManager manager = GroupManager.getInstance(activity);
            groupUpdateTime = manager.getLastReadTime(activity, AccountManager.getInstance().getAccount().getUid(),
                    group.getId());
        } else {
            if (arguments != null) {
                groupUpdateTime = arguments.getLong("groupUndateTime");
                long folderReadTime = TopicArgsManager.getInstance().getFolderReadTime(activity, currentFolder.getId() + "", AccountManager.getInstance().getAccount().getUid());
                if (folderReadTime > groupUpdateTime) {
                    groupUpdateTime = folderReadTime;
                }
            }
        }
        if (groupUpdateTime == 0) {
            groupUpdateTime = System.currentTimeMillis();
        }
    }

    public static Activity getHostActivity(TopicSubListFragment fragment) {
        return fragment.activity;
    }

    private List<String> buildMenuItems() {
        // Builds the menu in this order: create folder, batch edit, forward. Create folder needs
        // folder rights or a course rule, and only appears in a root dept group. Forward is added
        // when there are topics, or when some folder has a positive count. With no user or group
        // auth the list is empty, which hides the menu button in updateRightButton's member
        // branch.
        List<String> menuList = new ArrayList<String>();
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
     * Returns the real display height minus the usable height, for example 2340 − 2200 = 140 px,
     * or 0 when they match. getRealMetrics exists from API 17, which matches the TargetApi
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        }
        return 0;
    }

    public static void openMoreMenu(TopicSubListFragment fragment) {
        fragment.showMoreMenu();
    }

    private void openTopicSearch() {
        // Calls getArguments() directly; onCreateView has already checked it for null. The search
        // screen gets the group, folder, folder list and course class, plus the class data when
        // present. Its result comes back under SEARCH_REQUEST.
        Intent intent = new Intent(activity, TopicBodySearchActivityNew.class);
        Bundle argu = new Bundle();
        ChatCourseInfo clazzInfo = getArguments().getParcelable("clazzData");
        if (clazzInfo != null) {
            argu.putInt(ChatConstants.KEY_FROM, ChatConstants.FROM_CLASS);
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
        return fragment.loaderCompleteListener;
    }

    private void startCreateChat() {

        // A RESULT_OK with a non-blank groupChatId stores that id on the group.
        SelPersonInfo personInfo = new SelPersonInfo();
        ArrayList<Group> groups = new ArrayList<Group>();
        groups.add(group);
        personInfo.list_group.addAll(groups);
        Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("selPersonInfo", personInfo);
        bundle.putInt("chatCreateFrom", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CREATE_CHAT);
    }

    public static void showTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.openTopic(topic);
    }

    private void openCreateTopic() {
        // Only members get the type chooser. Type 0 opens the topic editor with the group, course
        // class, chapter discussion and, inside a folder, the folder; a new topic id in the result
        // refreshes the list. Other types go to TopicTypeChooser.openOtherType.
        if (group.getStatus_join() == 1) {
            new TopicTypeChooser().show(getContext(), this, new TopicTypeChooser.ChooseListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onChoose(int type) {
                    if (type == 0) {
                        Intent intent = new Intent(getActivity(), CreateTopicActivityNew.class);
                        Bundle args = new Bundle();
                        args.putParcelable("groupInfo", TopicSubListFragment.getGroup(TopicSubListFragment.this));
                        args.putParcelable("courseGroupClassInfo", TopicSubListFragment.getCourseGroupClassItem(TopicSubListFragment.this));
                        args.putParcelable("chapterDiscuss", TopicSubListFragment.getChapterDiscuss(TopicSubListFragment.this));
                        if (TopicSubListFragment.getTopicFolder(TopicSubListFragment.this) != null) {
                            args.putParcelable("folder", TopicSubListFragment.getTopicFolder(TopicSubListFragment.this));
                        }
                        intent.putExtra("args", args);
                        startActivityForResult(intent, REQUEST_CREATE_TOPIC);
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
        // An isPraise value other than 0 or 1 leaves the icon unchanged.
        if (groupPraise == null) {
            return;
        }
        praiseCountText.setText("" + groupPraise.getPraise_count());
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
                // Offline inside a folder, the next page comes from the topic cache keyed by
                // pageIndex. Non-empty cached JSON is parsed after 350 ms. A missing entry
                // disables the footer when the list is empty and shows it loading otherwise.
                // Online, users with hasPermission load the next page through
                // loadGroupData(false). Every other case reloads starting from the group request.
                if (!NetworkUtil.isNetworkAvailable(getHostActivity(TopicSubListFragment.this))
                        && getGroup(TopicSubListFragment.this) != null
                        && getTopicFolder(TopicSubListFragment.this) != null) {
                    GroupInTopicCache inTopicCache = accessTopicCacheManager(TopicSubListFragment.this).getTopicCache(
                            AccountManager.getInstance().getAccount().getPuid(),
                            getGroup(TopicSubListFragment.this).getId(),
                            getPageIndex(TopicSubListFragment.this) + "",
                            getTopicFolder(TopicSubListFragment.this).getFolder_uuid());
                    if (inTopicCache != null) {
                        final String content = inTopicCache.getCacheContent();
                        if (TextUtils.isEmpty(content)) {
                            return;
                        } else {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    forwardTopicResult(TopicSubListFragment.this, content);
                                }
                            }, 350);
                        }
                    } else {
                        if (getTopics(TopicSubListFragment.this).isEmpty()) {
                            getFooter(TopicSubListFragment.this).setLoadEnable(false);
                        } else {
                            getFooter(TopicSubListFragment.this).setLoadEnable(true);
                            getFooter(TopicSubListFragment.this).setLoading();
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
                if (lastFirstVisible != firstVisible) {  //滚动时，取消弹出窗口
                    if (getPopupWindow(TopicSubListFragment.this) != null) {
                        getPopupWindow(TopicSubListFragment.this).dismiss();
                    }
                }
                lastFirstVisible = firstVisible;
                // When the last row is visible and the footer status is 2, load-more is switched
                // on only if the list has more rows than fit on screen, so a short list does not
                // show a loading footer.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && getFooter(TopicSubListFragment.this).getStatus() == 2) {
                    if (totalCount > visibleCount) {
                        getFooter(TopicSubListFragment.this).setLoadEnable(true);
                        getFooter(TopicSubListFragment.this).setLoading();
                    } else {
                        getFooter(TopicSubListFragment.this).setLoadEnable(false);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch scrolling shows the audio player's switch window. When scrolling stops,
                // back-to-top appears once the first visible row is 50 or more, and reaching the
                // last row with footer status 0 asks the footer to load more. While scrolling, the
                // keyboard of the focused view is hidden.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    AudioPlayerController.getInstance().showWindow(AudioPlayerController.WindowId.SWITCH_WINDOW);
                }
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getFirstVisiblePosition() >= 50) {
                        getToTopButton(TopicSubListFragment.this).setVisibility(View.VISIBLE);
                    } else {
                        getToTopButton(TopicSubListFragment.this).setVisibility(View.GONE);
                    }
                    if (view.getLastVisiblePosition() == view.getCount() - 1
                            && getFooter(TopicSubListFragment.this).getStatus() == 0) {
                        getFooter(TopicSubListFragment.this).loadMore();
                    }
                } else {
                    KeyboardUtils.hideKeyboard(getActivity().getCurrentFocus());
                }
            }

        });
    }

    public static Group getGroup(TopicSubListFragment fragment) {
        return fragment.group;
    }

    private void loadLabels() {
        // Overwrites the static labels with resource strings, so the menus and handleMenuItem
        // compare the resource text. The batch label depends on isRootDeptGroup for the current
        // group.
        Resources res = getActivity().getResources();
        groupChatLabel = res.getString(R.string.pcenter_notes_group_topic_groupchat);
        sendNoticeLabel = res.getString(R.string.pcenter_notes_group_topic_sendNotice);
        groupSettingLabel = res.getString(R.string.pcenter_notes_group_topic_groupsetting);
        groupInfoLabel = res.getString(R.string.pcenter_notes_group_topic_groupinfo);
        groupManageLabel = res.getString(R.string.pcenter_notes_group_topic_setting);
        createFolderLabel = res.getString(R.string.pcenter_notes_group_topic_createFolder);
        forwardGroupLabel = res.getString(R.string.pcenter_notes_group_topic_forward);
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
        // Shown for members, or when getIsCheck() is not 1. Otherwise the head view is left as it
        // is.
        if (group != null && (group.getStatus_join() == 1 || group.getIsCheck() != 1)) {
            headView.setGroupData(group);
            headView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page size sent with the topic and pinned-topic requests.
     */
    private static final int MAX_ITEM_COUNT = 20;

    /**
     * Loader id 1 carries both topic pages (loadTopicPage) and topic praise (praiseTopic), and
     * togglePraise destroys it as well. Each destroys the id before initLoader, so starting one
     * ends a request of the other that is still running.
     */
    private static final int LOADER_ID_TOPIC = 1;
    private static final int LOADER_ID_GROUP = 3;
    private static final int LOADER_ID_BBS_URL = 4;
    private static final int LOADER_ID_PRAISE = 65330;
    public CourseGroupClassItem classItem;
    public int loadCount;
    /**
     * Cache of pinned-topic results. handleTopTopicResult writes to it, and loadTopics2 reads it
     * when offline.
     */
    public GroupTopicCacheManager groupCacheManager;
    public boolean loaded;
    public Button rightButton2;
    /**
     * Reset to 0 together with lastValue when a refresh starts.
     */
    public int offset = 0;

    public class ListUpdateListener implements ListUpdater.OnUpdateListener {
        @Override
        public void onUpdate() {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the title bar, list, headers, footer and empty views from the inflated layout. It
     * builds the adapter over topTopics, topics and folders with both sets of listeners, then
     * starts the first load.
     */
    private void initView(View contentView) {
        backToTopView = contentView.findViewById(R.id.to_top);
        backToTopView.setOnClickListener(new ClickListener());
        contentView2 = contentView.findViewById(R.id.parentView);
        contentLayout = contentView.findViewById(R.id.parentView);
        actionButton = contentView.findViewById(R.id.tvCreate_bar);
        footerView = contentView.findViewById(R.id.viewTitleBar);
        footerView.setOnClickListener(new ClickListener());

        leftButton = contentView.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(new ClickListener());
        titleView = contentView.findViewById(R.id.tvTitle);
        titleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getTitleText(TopicSubListFragment.this).getText().length() >= 8) {
                    getTitleText(TopicSubListFragment.this).setTextSize(14);
                } else {
                    getTitleText(TopicSubListFragment.this).setTextSize(18);
                }
            }
        });
        titleView.setMaxLines(2);
        rightButton = contentView.findViewById(R.id.btnRight);
        rightButton2 = contentView.findViewById(R.id.btnRight2);
        // In choice mode the right button is the done button with its count. Otherwise it gets the
        // menu icon and stays hidden until updateRightButton decides. The second right button is
        // hidden in both cases.
        if (choiceModel) {
            updateDoneButton();
            rightButton2.setVisibility(View.GONE);
            rightButton.setOnClickListener(new ClickListener());
        } else {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
            rightButton.setOnClickListener(new ClickListener());
            rightButton.setVisibility(View.GONE);

            rightButton2.setOnClickListener(new ClickListener());
            rightButton2.setVisibility(View.GONE);
        }

        // The search page uses the keyword as its title and hides the title bar's tap target.
        // Other pages use the folder name inside a folder and the group name at the root.
        if (pageIndex == 1) {
            titleView.setText(keyword);
            footerView.setVisibility(View.GONE);
        } else if (group != null && !StringUtils2.isEmpty(group.getName())) {
            if (currentFolder == null) {
                setTitleText(group.getName());
            } else {
                titleView.setText(currentFolder.getName());
            }
        }

        listView = contentView.findViewById(R.id.lvTopic);
        listView.initRefresh();

        headerView = LayoutInflater.from(activity).inflate(R.layout.head_topiclist_img, null);
        bottomBar = headerView.findViewById(R.id.llContainer);
        arrowImage = headerView.findViewById(R.id.ivGroupHead);

        // Headers are added before setAdapter: the search bar outside choice mode, and the cover
        // image only at the root. The search page gets no pull-to-refresh.
        if (pageIndex != 1) {
            if (!choiceModel) {
                listView.addHeaderView(bottomView2);
            }
            if (currentFolder == null) {
                listView.addHeaderView(headerView);
            }
            listView.setOnRefreshListener(new RefreshListener());
        }

        emptyView = contentView.findViewById(R.id.viewReload);
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new ClickListener());
        adapter = new TopicSubListAdapter(activity, topTopics, topics, folders,
                adapterConfig, listUpdater, segWords);
        adapter.setGroup(group);
        adapter.setChoiceModel(choiceModel);
        adapter.setTopicActionListener(topicActionListener);
        adapter.setFolderActionListener(folderActionListener);
        adapter.setTopicItemListener(topicItemListener);
        listView.setAdapter(adapter);
        /* footer */
        footer = new TopicListFooter(getActivity());
        listView.addFooterView(footer);
        footer.setLoadEnable(false);
        adapter.setFooter(footer);

        headerLayout = contentView.findViewById(R.id.rl_no_list_tip);
        iconImage = contentView.findViewById(R.id.iv_no_data_tip);
        emptyTextView = contentView.findViewById(R.id.tv_no_data_tip);
        // On the search page the empty tip has no icon and shows the no-result text.
        if (pageIndex == 1) {
            iconImage.setVisibility(View.GONE);
            emptyTextView.setText(getString(R.string.common_no_search_result));
        }

        loadingView = contentView.findViewById(R.id.pbWait);
        loadingView.setVisibility(View.GONE);

        bottomView = contentView.findViewById(R.id.enterLoadding);
        bottomView.setVisibility(View.VISIBLE);

        // initUpdateTime must run before reloadTopics, because parsing the first page marks unread
        // topics against groupUpdateTime. The scroll and load-more listeners are attached last.
        initUpdateTime();
        reloadTopics();

        setupListeners();
    }

    public static UserAuth getUserAuth(TopicSubListFragment fragment) {
        return fragment.userAuth;
    }

    private boolean isListEmpty() {
        return topics.isEmpty() && topTopics.isEmpty() && folders.isEmpty();
    }

    public static TextView getTitleText(TopicSubListFragment fragment) {
        return fragment.titleView;
    }

    private void loadGroupInfo() {
        // Calls the join URL for this group, with its bbsid when it has one, on loader 4. On
        // success BbsUrlLoaderCallbacks marks the group joined, adds one member and opens the
        // topic editor.
        getLoaderManager().destroyLoader(LOADER_ID_BBS_URL);
        loadingView.setVisibility(View.VISIBLE);

        Bundle bundle = new Bundle();
        String bbsid = "";
        if (group != null && !TextUtils.isEmpty(group.getBbsid())) {
            bbsid = group.getBbsid();
        }
        String url = ApiUrlProvider.getJoinGroupUrl(
                AccountManager.getInstance().getAccount().getPuid(), group.getId(), bbsid);
        bundle.putString("url", url);
        getLoaderManager().initLoader(LOADER_ID_BBS_URL, bundle,
                new BbsUrlLoaderCallbacks());
    }

    public static void runReloadGroupData(TopicSubListFragment fragment) {
        fragment.reloadGroupData();
    }

    private void loadTopics2() {
        // Offline inside a folder, a cached pinned-topic result for the folder is parsed with
        // handleTopicResult; without one, page 0 of the topic cache is tried. Otherwise the group
        // itself is fetched on loader 3, by sinfo on pageIndex 5 (a missing sinfo is sent empty)
        // or by id and bbsid, and handleGroupResult continues with the topics.
        if (!NetworkUtil.isNetworkAvailable(activity) && group != null && currentFolder != null) {
            GroupInTopicCache groupCache = groupCacheManager.getCache(
                    AccountManager.getInstance().getAccount().getPuid(), group.getId(),
                    currentFolder.getFolder_uuid());
            if (groupCache != null) {
                loadTopicsResult(groupCache.getCacheContent(), null, true);
            } else {
                loadCachedTopics();
            }
            return;
        }
        getLoaderManager().destroyLoader(LOADER_ID_GROUP);

        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(null);

        Bundle bundle = new Bundle();
        String url;
        if (pageIndex == 5) {
            if (StringUtils2.isEmpty(group.getSinfo())) {
                group.setSinfo("");
            }
            url = ApiUrlProvider.getGroupDetailBySinfoUrl(group.getId(),
                    AccountManager.getInstance().getAccount().getUid(), 256, group.getStype(),
                    group.getSinfo());
        } else {
            url = ApiUrlProvider.getGroupInfoUrl("" + group.getId(), group.getBbsid(),
                    AccountManager.getInstance().getAccount().getPuid(), 256);
        }
        bundle.putString("apiUrl", url);
        getLoaderManager().initLoader(LOADER_ID_GROUP, bundle,
                new ResultLoaderCallbacks());
    }

    public static void runLoadTopics2(TopicSubListFragment fragment) {
        fragment.loadTopics2();
    }

    private void initLoadMoreHelper() {
        // Created once, after the first topic result; getUserFlower returns null until then. The
        // helper's loads redraw the adapter.
        if (attachmentHelper == null) {
            attachmentHelper = new AttachmentHelper(getActivity(), loaderManager);
            attachmentHelper.setLoadCompleteListener(new AttachmentHelper.LoadCompleteListener() {
                @Override
                public void onLoadComplete() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public static int getOffset(TopicSubListFragment fragment) {
        return fragment.offset;
    }

    private void loadGroupConfig() {
        // Fetches the group's chat on loader 65315. When the result has a groupChatId,
        // handleGroupChatResult sends a card for that chat into this group, and a successful send
        // refreshes the list.
        loaderManager.destroyLoader(65315);
        loadingView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", ApiUrlProvider.getGroupConfigUrl(
                AccountManager.getInstance().getAccount().getPuid(), group.getId()));
        loaderManager.initLoader(65315, bundle, new ResultLoaderCallbacks());
    }

    public static TopicSubListFragment newInstance(Bundle args) {
        TopicSubListFragment fragment = new TopicSubListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static TopicCacheManager getTopicCacheManager(TopicSubListFragment fragment) {
        return fragment.topicCacheManager;
    }

    private void loadTopicPage() {
        // Requests one page on loader 1; parseTopicListResult parses it and handleTabResult
        // applies it. A blank group id does nothing.
        if (StringUtils2.isBlank(group.getId())) {
            return;
        }
        // half of the screen width without the 36dp side margins
        int imageWidth = (DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dp2px(activity, 36.0F)) / 2;
        getLoaderManager().destroyLoader(LOADER_ID_TOPIC);
        Bundle bundle = new Bundle();
        // A refresh restarts paging from an empty cursor. Outside the search page the keyword is
        // cleared, so no keyword is sent.
        if (isRefreshing) {
            lastValue = "";
            offset = 0;
        }
        if (pageIndex != 1) {
            keyword = "";
        }
        String folderId = currentFolder == null ? "" : "" + currentFolder.getId();
        String url;
        String puid = AccountManager.getInstance().getAccount().getPuid();
        // pageIndex 10 always uses the folder uuid, so currentFolder must be set. Other pages use
        // the uuid when the folder has one, and the numeric folder id (empty at the root) when it
        // does not.
        if (pageIndex == 10) {
            String folderUuid = currentFolder.getFolder_uuid();
            url = ApiUrlProvider.getTopicListUrl(group.getBbsid(), puid, keyword, imageWidth,
                    lastValue, MAX_ITEM_COUNT, folderUuid, CourseClassParams.build(classItem, 1));
        } else {
            String folderUuid;
            if (currentFolder != null && !TextUtils.isEmpty(currentFolder.getFolder_uuid())) {
                folderUuid = currentFolder.getFolder_uuid();
            } else {
                folderUuid = "";
            }
            url = !TextUtils.isEmpty(folderUuid)
                    ? ApiUrlProvider.getFolderTopicListUrl(group.getBbsid(), puid, keyword, imageWidth,
                    lastValue, MAX_ITEM_COUNT, folderUuid, CourseClassParams.build(classItem, 1), folderUuid)
                    : ApiUrlProvider.getFolderTopicListUrl(group.getBbsid(), puid, keyword, imageWidth,
                    lastValue, MAX_ITEM_COUNT, folderId, CourseClassParams.build(classItem, 1), "");
        }
        bundle.putString("apiUrl", url);
        headerLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(null);
        getLoaderManager().initLoader(LOADER_ID_TOPIC, bundle, new ResultLoaderCallbacks());
    }

    public static TopicSubListAdapter getAdapter(TopicSubListFragment fragment) {
        return fragment.adapter;
    }

    private void openRankPage() {
        String rankUrl = group.getRankUrl();
        if (!StringUtils2.isBlank(rankUrl)) {
            WebViewerParams params = new WebViewerParams();
            params.setUrl(rankUrl);
            params.setUseClientTool(0);
            Intent intent = new Intent(activity, WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            activity.startActivity(intent);
        }
    }

    public static ArrayList getTopics(TopicSubListFragment fragment) {
        return fragment.topics;
    }

    private void openBatchEdit() {
        // Not offered in choice mode. The current topics are passed through CacheHolder under
        // topicList rather than in the bundle.
        if (choiceModel) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("folder", currentFolder);
        bundle.putParcelable("group", group);
        CacheHolder.getInstance().put("topicList", topics);
        bundle.putParcelable("courseGroupClassInfo", classItem);
        BatchEditTopicFolderActivity.start(getActivity(), bundle);
    }

    public static TopicListFooter getFooter(TopicSubListFragment fragment) {
        return fragment.footer;
    }

    private void openBookDetail() {
        // Reads dxid and d from the group's sinfo JSON and opens the book detail in mode 7. A
        // parse error is printed and nothing opens. It is triggered by a RESULT_OK on request
        // 65028.
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(group.getSinfo());
            String dxid = json.optString("dxid");
            String d = json.optString("d");
            Intent intent = new Intent();
            intent.putExtra(BookDetailActivity.EXTRA_MODE, 7);
            intent.putExtra(BookDetailActivity.EXTRA_DXID, dxid);
            intent.putExtra(BookDetailActivity.EXTRA_D, d);
            intent.setClass(activity, BookDetailActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLoaded(TopicSubListFragment fragment) {
        return fragment.loaded;
    }

    private void openGroupMission() {
        Intent intent = new Intent(getActivity(), GroupMissionActivity.class);
        intent.putExtra("groupInfo", group);
        startActivity(intent);
    }

    public static ImageView getBackToTopView(TopicSubListFragment fragment) {
        return fragment.backToTopView;
    }

    private void openProfileEditor() {
        Intent intent = new Intent(activity, GroupProfileEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        intent.putExtras(bundle);
        // GROUP_EDIT_REQUEST identifies the profile editor result in onActivityResult.
        startActivityForResult(intent, GROUP_EDIT_REQUEST);
    }

    public static PopupWindow getPopupWindow(TopicSubListFragment fragment) {
        return fragment.popupWindow;
    }

    private void showMoreMenu() {
        // Items come from buildMenuItems. Picking one closes the menu and runs handleMenuItem with
        // the label text.
        List<String> items = buildMenuItems();
        OptionMenu menu = new OptionMenu();
        menu.init(activity, items);
        // Gravity.TOP | Gravity.RIGHT
        menu.show(rightButton, 53);
        menu.setOnItemClickListener(new OptionMenu.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                menu.dismiss();
                onMenuItemSelected(TopicSubListFragment.this, item);
            }
        });
    }

    public static void runUpdateGroupViews(TopicSubListFragment fragment) {
        fragment.updateGroupViews();
    }

    private synchronized void togglePraise() {
        // Praises the group (1) or withdraws the praise (-1) according to the current state, on
        // LOADER_ID_PRAISE. Without praise data a toast is shown and nothing is sent.
        // ClickListener makes headerLayout unclickable before calling this, and
        // PraiseLoaderCallbacks makes it clickable again, flips the local state and takes the
        // count from the server.
        if (StringUtils2.isBlank(group.getId())) {
            return;
        }
        if (groupPraise == null) {
            ToastUtils2.showShort(activity, "\u63a5\u53e3\u4e2d\u8fd8\u6ca1\u6709\u52a0\u70b9\u8d5e\u7684\u6570\u636e\u5662");
            return;
        }
        loaderManager.destroyLoader(LOADER_ID_TOPIC);
        loadingView.setVisibility(View.VISIBLE);
        int praise = groupPraise.getIsPraise() == 0 ? 1 : -1;
        String url = ApiUrlProvider.getPraiseUrl(group.getId(),
                AccountManager.getInstance().getAccount().getUid(), praise, 0);
        GroupNotifier.getInstance().notifyGroupChanged(true, NotifyFrom.TOPICLIST);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(LOADER_ID_PRAISE, bundle, new PraiseLoaderCallbacks());
    }

    public static void onShareClicked(TopicSubListFragment fragment) {
        fragment.shareGroup();
    }

    private void sendSupermarketBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.elnoren.mobile.webapp.ui.WebAppGroupSupermaketFragment");
        activity.sendBroadcast(intent);
    }

    public static void onMenuClicked(TopicSubListFragment fragment) {
        fragment.showMoreMenu();
    }

    private void sendMapBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.elnoren.mobile.webapp.ui.MapWebAppViewerActivity");
        activity.sendBroadcast(intent);
    }

    public static void runLoadTopicPage(TopicSubListFragment fragment) {
        fragment.loadTopicPage();
    }

    private void showGroupChatConfirmDialog() {
        // Confirming starts the chat creation screen for this group through startCreateChat and
        // closes the dialog.
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setMessage("\u6b64\u7fa4\u804a\u9700\u8981\u88ab\u9080\u8bf7\u4eba\u540c\u610f\u624d\u80fd\u52a0\u5165,\u786e\u5b9a\u53d1\u9001\u7fa4\u804a\uff1f");
        dialog.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                sendGroupChat(TopicSubListFragment.this);
                di.dismiss();
            }
        }).setNegativeButton("\u53d6\u6d88", null).show();
    }

    public static String getKeyword(TopicSubListFragment fragment) {
        return fragment.keyword;
    }

    private void updateRightButton() {
        // Decides the top-right button. With hideRight it is hidden. For members who can add
        // members, a share icon shows when forward is the only menu item; otherwise the menu icon
        // shows, hidden when there are no items. Other members get share only outside root dept
        // groups with a non-empty list. Non-members get share whenever the list has rows.
        if (hideRight) {
            rightButton.setVisibility(View.GONE);
        } else if (isJoined()) {
            if (canAddMember(group)) {
                List<String> items = buildMenuItems();
                if (items.size() == 1 && StringUtils2.equals(items.get(0), forwardLabel)) {
                    rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shared, 0, 0, 0);
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            TopicSubListFragment.onShareClicked(TopicSubListFragment.this);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    rightButton.setVisibility(View.VISIBLE);
                } else {
                    rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            TopicSubListFragment.onMenuClicked(TopicSubListFragment.this);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    if (!items.isEmpty()) {
                        rightButton.setVisibility(View.VISIBLE);
                    } else {
                        rightButton.setVisibility(View.GONE);
                    }
                }
            } else if (!isRootDeptGroup(group) && !isListEmpty()) {
                rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shared, 0, 0, 0);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        TopicSubListFragment.onShareClicked(TopicSubListFragment.this);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }
        } else if (isListEmpty()) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shared, 0, 0, 0);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    TopicSubListFragment.onShareClicked(TopicSubListFragment.this);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            rightButton.setVisibility(View.VISIBLE);
        }
    }
	public static final int REQUEST_CODE_ADD_TOPIC = 1;
	public static final int ACTION_TYPE_MORE = 19;

	/**
	 * Pinned topics as tracked by onActivityResult, removeTopic and updateDisplayedTopic, separate
	 * from topTopics.
	 */
	public List<Topic> displayedTopics = new ArrayList<Topic>();
	
	/**
	 * Returns cachedTopics, not topics. getDeletedTopics returns pendingTopics, where hidden and
	 * deleted topics are moved.
	 */
	public ArrayList<Topic> getTopics() {
		return cachedTopics;
	}

	public List<Topic> getDeletedTopics() {
		return pendingTopics;
	}

	public Group getGroup() {
		return group;
	}

	public boolean isJoined() {
		return group != null && group.getStatus_join() == 1;
	}

	public boolean isLoading() {
		return hasMore;
	}

	public void loadTopics() {
		// Loads the first page on loader 2, at the root or, on pageIndex 10, by folder uuid.
		// parseTopicListResult parses it, and handleTopicListResult passes it to handleTabResult.
		// Example width: (1080 − 108) / 2 = 486 px on a 1080 px screen at density 3.
		if (StringUtils2.isEmpty(group.getId())) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		getLoaderManager().destroyLoader(2);
		emptyView.setVisibility(View.GONE);
		// 图片区域缩略图宽度
		int itemWidth = (DensityUtil.getScreenWidth(getActivity()) 
				- DensityUtil.dp2px(getActivity(), 36.0F)) / 2;

		Bundle bundle = new Bundle();
		String apiUrl = "";
		int tempFolderId = currentFolder == null ? 0 : currentFolder.getId();
		if(pageIndex == 10){
			String folderUUid = currentFolder.getFolder_uuid();
			 apiUrl = ApiUrlProvider.getFolderTopicListUrl(group.getBbsid(),
					 AccountManager.getInstance().getCurrentAccount().getPuid(), itemWidth, 0,
					 folderUUid,CourseParamUtils.buildParams(courseGroupClassItem,1));
		}else{
			String folderUUid;
			if(currentFolder != null &&  !TextUtils.isEmpty(currentFolder.getFolder_uuid())){
				folderUUid = currentFolder.getFolder_uuid();
			}else{
				folderUUid = "";
			}
			apiUrl = ApiUrlProvider.getTopicListUrl(group.getBbsid(), 
	   				AccountManager.getInstance().getCurrentAccount().getPuid(), "", 
	   				itemWidth,0,tempFolderId, CourseParamUtils.buildParams(courseGroupClassItem,1),
	   				folderUUid);
		}
		bundle.putString("apiUrl", apiUrl);
		getLoaderManager().initLoader(2, bundle,
				new ResultLoaderCallbacks());
	}

	public void recordReadTime() {
		// Only runs inside a folder. With no parent folder the group's read time is set to now;
		// otherwise the parent folder's read time is. It is called after a topic is created here
		// and when a topic leaves the folder on screen.
		if (currentFolder == null) {
			return;
		}
		long lastReplyTime = System.currentTimeMillis();
		if (parentFolder == null) {
			GroupManager.getInstance(activity).saveLastReadTime(activity, group.getId(), lastReplyTime);
		} else {
			TopicArgsManager.getInstance().saveFolderReadTime(activity, "" + parentFolder.getId(), group.getId(), "uid", lastReplyTime);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Paired with unregister in onDestroy. The @Subscribe methods below receive events from
		// this point on.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Topic body result, from openTopic or openLastReply. The topic and its flags come in the
		// args bundle, and a missing bundle or topic ends the method here.
		if (requestCode == REQUEST_TOPIC_BODY && data != null) {
			Bundle extras = data.getBundleExtra("args");
			if (extras == null)
				return;
			Topic topic = (Topic) extras.getParcelable("topic");
			boolean isDeleted = extras.getBoolean("isDeleted");
			boolean isUpdate = extras.getBoolean("isUpdate");// 如果是编辑主题，更新主题内容
			boolean isStrik = extras.getBoolean("isStrik");// 置顶操作
			ArrayList<Topic> moveList = extras.getParcelableArrayList("moveList");
			boolean isFulash = extras.getBoolean("isFulash");
			extras.getParcelableArrayList("folderList");
			if (topic == null) {
				return;
			}
			// A deleted topic is recorded in pendingTopics. Outside the search page, a match in
			// displayedTopics is removed and the method returns without touching topics. Otherwise
			// matches leave topics, the group count drops by one per match but not below 0, and an
			// emptied list disables the footer and shows the tip.
			if (isDeleted) {
				pendingTopics.add(topic);
				if (pageIndex != 1) {
					int i = 0;
					for (i = 0; i < displayedTopics.size(); i++) {
						Topic topic_ = displayedTopics.get(i);
						if (topic.getId() == topic_.getId()) {
							displayedTopics.remove(i);
							adapter.notifyDataSetChanged();
							return;
						}
					}
				}

				int i = 0;
				for (i = 0; i < topics.size(); i++) {
					if (topics.get(i).getId() == topic.getId()) {
						topics.remove(i);
						int topicCount = group.getTopic_Count() - 1;
						if (topicCount < 0) {
							topicCount = 0;
						}
						group.setTopic_Count(topicCount);

						if (topics.isEmpty()) {
							footer.setLoadEnable(false);
							contentView.setVisibility(View.GONE);
							headerLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				adapter.notifyDataSetChanged();
			} else if (isUpdate) {
				boolean isUpdateTopic = false;
				for (Topic pendingTopic : topics) {
					if (pendingTopic.getId() == topic.getId()) {
						pendingTopic.setTitle(topic.getTitle());
						pendingTopic.setContent(topic.getContent());
						pendingTopic.setContent_imgs(topic.getContent_imgs());
						pendingTopic.setAttachment(topic.getAttachment());
						pendingTopic.setPhoto(topic.getPhoto());
						pendingTopic.setLastReply(topic.getLastReply());
						pendingTopic.setReply_count(topic.getReply_count());
						isUpdateTopic = true;
						break;
					}

				}
				if (topic.getTop() == 1) {
					for (Topic pendingTopic : displayedTopics) {
						if (pendingTopic.getId() == topic.getId()) {
							pendingTopic.setTitle(topic.getTitle());
							pendingTopic.setContent(topic.getContent());
							pendingTopic.setContent_imgs(topic.getContent_imgs());
							pendingTopic.setAttachment(topic.getAttachment());
							pendingTopic.setPhoto(topic.getPhoto());
							pendingTopic.setLastReply(topic.getLastReply());
							pendingTopic.setReply_count(topic.getReply_count());
							isUpdateTopic = true;
							break;
						}
					}
				}
				if (topic.getId() > 0) {
					TopicSyncManager.getInstance().markChanged();
					updateCachedTopic(topic);
				}

				if (isUpdateTopic) {
					adapter.notifyDataSetChanged();
				}
			} else {
				// Otherwise the reply count is copied, and the read count is copied only when it
				// grew. Either change asks for a redraw.
				boolean isNeedReset = false;
				for (Topic pendingTopic : topics) {
					if (pendingTopic.getId() == topic.getId()) {
						if (pendingTopic.getReply_count() != topic.getReply_count()) {
							isNeedReset = true;
						}
						pendingTopic.setReply_count(topic.getReply_count());
						if (topic.getReadPersonCount() > pendingTopic.getReadPersonCount()) {
							pendingTopic.setReadPersonCount(topic.getReadPersonCount());
							isNeedReset = true;
						}
						break;
					}
				}
				for (Topic pendingDisplayTopic : displayedTopics) {
					if (pendingDisplayTopic.getId() == topic.getId()) {
						pendingDisplayTopic.setReply_count(topic.getReply_count());
						break;
					}
				}
				// Pin changes: a newly pinned topic goes to the front of displayedTopics if it is
				// not already there, and gets top 1 in topics. An unpin on the search page only
				// copies the flag. On other pages the topic leaves displayedTopics and its entry
				// in topics gets top 0.
				if (isStrik) {
					if (topic.getTop() == 1) {
						for (int i = 0; i < topics.size(); i++) {
							Topic pendingTopic = topics.get(i);
							if (pendingTopic.getId() == topic.getId()) {
								boolean isExit = false;
								for (int j = 0; j < displayedTopics.size(); j++) {
									Topic pendingDisplayTopic = displayedTopics.get(j);
									if (pendingDisplayTopic.getId() == pendingTopic.getId()) {
										isExit = true;
										break;
									}
								}
								if (!isExit) {
									displayedTopics.add(0, topic);
									pendingTopic.setTop(1);
								} else {
									break;
								}
								adapter.notifyDataSetChanged();
								isNeedReset = true;
								break;
							}
						}
					} else {
						if (pageIndex == 1) {
							for (int i = 0; i < topics.size(); i++) {
								Topic pendingTopic = topics.get(i);
								if (pendingTopic.getId() == topic.getId()) {
									pendingTopic.setTop(topic.getTop());
									isNeedReset = true;
									break;
								}
							}
						} else {
							for (int i = 0; i < displayedTopics.size(); i++) {
								Topic pendingDisPlayTopic = displayedTopics.get(i);
								if (pendingDisPlayTopic.getId() == topic.getId()) {
									displayedTopics.remove(i);
									for (int j = 0; j < topics.size(); j++) {
										if (pendingDisPlayTopic.getId() == topics.get(j).getId()) {
											Topic pendingTopic = topics.get(j);
											pendingTopic.setTop(0);
											break;
										}
									}
									isNeedReset = true;
									break;
								}
							}
						}
					}
				}
				if (isNeedReset) {
					adapter.notifyDataSetChanged();
					updateCachedTopic(topic);
				}

				// isFulash reloads the list from the server as a refresh. Otherwise topics moved
				// elsewhere (moveList) are dropped through removeTopicById.
				if (isFulash) {
					isRefreshing = true;
					loadGroupData(true);

				} else {
					if (moveList != null && moveList.size() > 0)
						for (int i = 0; i < moveList.size(); i++) {
							removeTopicById(moveList.get(i).getId());
						}
				}
			}
		} else if (requestCode == REQUEST_FOLDER_TOPICS) {
			// Result codes 5 and 1 are the ones onBackPressed of a child list sets: 5 outside
			// choice mode and 1 in it. With 5, the child's folder list replaces folderList2, and
			// the list reloads when the child asks for it (isNeedFulsh 1) or reported changed
			// topics.
			if (data != null && resultCode == 5) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					ArrayList<TopicFolder> folderList = null;
					ArrayList<Topic> needFulsh = extras.getParcelableArrayList("needFulsh");
					cachedTopics2.addAll(needFulsh);
					int isNeedFulsh = extras.getInt("isNeedFulsh");
					extras.getInt("folderCreateTopicCount");
					folderList = extras.getParcelableArrayList("folderList");
					if(folderList!=null){
						folderList2.clear();
						folderList2.addAll(folderList);
						adapter.notifyDataSetChanged();
					}
					
					if (isNeedFulsh == 1 || cachedTopics2.size() > 0) {
						isRefreshing = true;
						loadGroupData(true);
					}
					cachedTopics2.clear();
				}
			}else if(data != null && resultCode == 1){
				Bundle extras = data.getExtras();
				if (extras != null) {
					ArrayList<Topic> selectTopics = extras.getParcelableArrayList("selectTopicList");
					ArrayList<TopicFolder> selectTopicFolders = extras.getParcelableArrayList("selectTopicFolderList");
					if (selectTopics != null && selectTopics.size() > 0) {
						if (selectedTopics != null && selectedTopics.size() > 0)
							selectedTopics.clear();
						selectedTopics.addAll(selectTopics);
					} else {
						selectedTopics.clear();
					}
					
					if (selectTopicFolders != null && selectTopicFolders.size() > 0) {
						if (folderList != null && folderList.size() > 0)
							folderList.clear();
						folderList.addAll(selectTopicFolders);
					} else {
						folderList.clear();
					}
					updateDoneButton();
				}
			}else if(resultCode == Activity.RESULT_OK){
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		} else if(requestCode == FOLDER_EDIT_REQUEST && resultCode == Activity.RESULT_OK){
			if (null == data) {
				return;
			}

			Bundle bundle = data.getExtras();
			if (bundle == null) {
				return;
			}
			int type = bundle.getInt("folderType");//1:修改文件夹名称
			// A rename (type 1) updates the name of the matching folder, with ids compared as
			// strings.
			if(type==1){
				TopicFolder folder = (TopicFolder) bundle.getParcelable("topicFolder");
				if(folder != null){
					for(TopicFolder folder1:folders){
						if((""+folder1.getId()).equals(""+folder.getId())){
							folder1.setName(folder.getName());
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		} else if(requestCode == REQUEST_CREATE_TOPIC && data != null){
			// A created topic (positive TopicId) records the read time and, 800 ms later, posts
			// TopicListRefreshEvent through refreshHandler. openCreateNotice also uses 65298, so
			// its results arrive in this branch as well.
			long tid = data.getLongExtra("TopicId", 0);
			if(tid > 0){
				currentPage ++;
				TopicSyncManager.getInstance().markChanged();
				recordReadTime();
				refreshHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new TopicListRefreshEvent());
					}
				}, 800);
			}
		} else if ((requestCode == REQUEST_GROUP_INFO || requestCode == GROUP_EDIT_REQUEST) && data != null) {
			// 接收编辑后回传参数
			Bundle bundle = data.getBundleExtra("data");

			// isQuit closes the screen, or, with fragments on the back stack, sets isSearching so
			// that onResume pops one. A returned group replaces the current group and the title.
			// dataChanged also hides the new-topic button and refreshes the list.
			if (bundle != null) {
				boolean isQuit = bundle.getBoolean("isQuit", false);
				if (isQuit) {
					if (getFragmentManager().getBackStackEntryCount() > 0) {
						isSearching = true;
					} else {
						getActivity().finish();
					}
				}
				Group group = (Group) bundle.getParcelable("group");
				if (group != null) {
					this.group = group;
					if(currentFolder == null)
						setTitleText(group.getName());
					else
						titleView.setText(currentFolder.getName());
					if (bundle.getBoolean("dataChanged")) {
						actionButton.setVisibility(View.GONE);
						listView.refresh();
					}
				}
			}
		}else if (requestCode == GROUP_EDIT_REQUEST) { // 可编辑群信息
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle args = data.getBundleExtra("data");
				if (args == null) {
					return;
				} else {
					Group g = (Group) args.getParcelable("group");
					if (g != null) {
						this.group = g;
					}
				}
			}
		} else if (requestCode == REQUEST_CREATE_CHAT) {
			// Stores the new group chat id on the group; nothing else changes.
			if (resultCode == Activity.RESULT_OK) {
				Bundle args = data.getBundleExtra("data");
				if (args == null) {
					return;
				} else {
					String groupChatId = args.getString("groupChatId");
					if (StringUtils2.isBlank(groupChatId)) {
						return;
					} else {
						group.setGroupChatId(groupChatId);
					}
				}
			}
		} else if (requestCode == REQUEST_CREATE_FOLDER && resultCode == Activity.RESULT_OK) {
			// A created folder reloads the list as a refresh.
			if (data != null) {
				isRefreshing = true;
				loadGroupData(true);
			}
		} else if (requestCode == 65028
				&& resultCode == Activity.RESULT_OK) {
			openBookDetail();

		} else if (requestCode == REQUEST_USER_PROFILE && data != null) {
			// Also reached from the search screen, because SEARCH_REQUEST has the same value. The
			// work is done on a copy of topics: deleted ids leave the copy and displayedTopics,
			// changed topics update the copy's text, highlight, praise and pin state, and topics
			// is then replaced by the copy.
			Bundle bundle = data.getBundleExtra("args");
			if (bundle != null && topics != null) {
				ArrayList<Topic> deletedTopicList = (ArrayList<Topic>) bundle
						.getSerializable("deletedTopicList");
				ArrayList<Topic> changedTopicList = (ArrayList<Topic>) bundle
						.getSerializable("changedTopicList");
				List<Topic> oldTopics = new ArrayList<Topic>();
				oldTopics.addAll(topics);
				for (int i = 0; deletedTopicList != null
						&& i < deletedTopicList.size(); i++) {
					Topic pendingTopic = deletedTopicList.get(i);
					for (int j = 0; j < oldTopics.size(); j++) {
						if (pendingTopic.getId() == oldTopics.get(j).getId()) {
							oldTopics.remove(j);
							break;
						}
					}
					removeTopic(displayedTopics, pendingTopic.getId());
				}
				for (int i = 0; changedTopicList != null
						&& i < changedTopicList.size(); i++) {
					Topic changedTopic = changedTopicList.get(i);
					for (int j = 0; j < oldTopics.size(); j++) {
						Topic oldTopic = oldTopics.get(j);
						if (changedTopic.getId() == oldTopic.getId()) {
							oldTopic.setReply_count(changedTopic
									.getReply_count());
							oldTopic.setTitle(changedTopic.getTitle());
							oldTopic.setContent(changedTopic.getContent());
							oldTopic.setContent_imgs(changedTopic
									.getContent_imgs());
							oldTopic.setChoice(changedTopic.getChoice());
							if (oldTopic.getIsPraise() == 0
									&& changedTopic.getIsPraise() == 1) {
								oldTopic.setPraise_count(oldTopic
										.getPraise_count() + 1);
							} else if (oldTopic.getIsPraise() == 1
									&& changedTopic.getIsPraise() == 0) {
								int count = oldTopic.getPraise_count() - 1;
								if (count < 0) {
									count = 0;
								}
								oldTopic.setPraise_count(count);
							}
							oldTopic.setIsPraise(changedTopic.getIsPraise());
							// Pin changes: a topic becoming pinned is added to displayedTopics if
							// missing, and one becoming unpinned is removed from it.
							if (changedTopic.getTop() != oldTopic.getTop()) {
								if (changedTopic.getTop() == 1
										&& oldTopic.getTop() != 1) {
									oldTopic.setTop(1);
									boolean isExit = false;
									for (Topic exitTopic : displayedTopics) {
										if (exitTopic.getId() == changedTopic
												.getId()) {
											isExit = true;
										}
									}
									if (!isExit) {
										displayedTopics.add(changedTopic);
									}
								} else if (changedTopic.getTop() != 1
										&& oldTopic.getTop() == 1) {
									oldTopic.setTop(0);
									removeTopic(displayedTopics,
											changedTopic.getId());
								}

							}
							break;
						}
					}
				}
				// displayedTopics gets the same text and praise updates, but its pin state is not
				// touched.
				for (int i = 0; changedTopicList != null
						&& i < changedTopicList.size(); i++) {
					Topic changedTopic = changedTopicList.get(i);
					for (int j = 0; j < displayedTopics.size(); j++) {
						Topic oldTopic = displayedTopics.get(j);
						if (changedTopic.getId() == oldTopic.getId()) {
							oldTopic.setReply_count(changedTopic
									.getReply_count());
							oldTopic.setTitle(changedTopic.getTitle());
							oldTopic.setContent(changedTopic.getContent());
							oldTopic.setContent_imgs(changedTopic
									.getContent_imgs());

							if (oldTopic.getIsPraise() == 0
									&& changedTopic.getIsPraise() == 1) {
								oldTopic.setPraise_count(oldTopic
										.getPraise_count() + 1);
							} else if (oldTopic.getIsPraise() == 1
									&& changedTopic.getIsPraise() == 0) {
								int count = oldTopic.getPraise_count() - 1;
								if (count < 0) {
									count = 0;
								}
								oldTopic.setPraise_count(count);
							}
							oldTopic.setIsPraise(changedTopic.getIsPraise());

						}
					}
				}

				topics.clear();
				topics.addAll(oldTopics);
				adapter.notifyDataSetChanged();
				// The lists from the bundle are cleared once they have been applied.
				oldTopics.clear();
				if (deletedTopicList != null) {
					deletedTopicList.clear();
				}
				if (changedTopicList != null) {
					changedTopicList.clear();
				}
			}
		} else if(requestCode == 65449 && resultCode == Activity.RESULT_OK){
			// The folder list is replaced only when the result has more folders than folderList2.
			// A changed topic leaves the list and is recorded in cachedTopics2 and pendingTopics.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					ArrayList<TopicFolder> folderList = null;
					Topic changedTopic = (Topic) bundle.getParcelable("needFulsh");
					folderList = bundle.getParcelableArrayList("folderList");
					if(folderList!=null && folderList.size() > folderList2.size()){
						folderList2.clear();
						folderList2.addAll(folderList);
					}
					if (changedTopic != null) {
						removeTopicById(changedTopic.getId());
						cachedTopics2.add(changedTopic);
						pendingTopics.add(changedTopic);
					}
				}
			}
		} else if(requestCode == REQUEST_VALIDATE_FRIEND && resultCode == Activity.RESULT_OK){
			adapter.notifyDataSetChanged();
		} else if (requestCode == REQUEST_SEND_NOTICE) {
			if (resultCode == Activity.RESULT_OK) {
				listView.refresh();
			}
		} else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// Results with request code 0 go to FolderManager.applyMoveFolder with this group and
			// folder.
			FolderManager.applyMoveFolder(this, group, currentFolder, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
    /**
     * topicCount is the count of the folder on screen, set in onCreateView.
     */
    public int topicCount;
    /**
     * The from argument. 5 makes onCreateView build a bare group from resource arguments. 1 makes
     * handleTopicResult send server folders to folderList2 and leave the group's update time
     * unchanged.
     */
    public int fromType;

    public int msgId = -1;
    public boolean isNewCreate;
    public int pageLimit;
    public int topicGridView;
    public boolean tvCancel;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Caches the activity and the loader manager and registers this screen's listeners. The
        // group, topic and showPic listeners are removed in onDetach; the FolderManager listeners
        // and listUpdater are released in onDestroy.
        this.activity = activity;
        loaderManager = getLoaderManager();
        GroupObservable.getInstance().registerObserver(groupListener);
        TopicObservable.getInstance().registerObserver(topicNotifyListener);
        adapterConfig = AdapterConfig.getInstance(this.activity);
        attachmentManager = AttachmentManager.getInstance();
        groupCacheManager = GroupCacheManager.getInstance(activity);
        topicCacheManager = TopicCacheManager.getInstance(activity);
        listUpdater = new ListUpdater(this.activity, adapterListener);
        TopicArgsManager.getInstance().register(showPicListener);
        FolderManager.getInstance().addTopicMoveListener(folderTopicListener);
        FolderManager.getInstance().addFolderListener(folderListener);
        pageLimit = 72;
        topicGridView = 25;
        tvCancel = false;

    }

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
        bundle.putParcelableArrayList("needFulsh", cachedTopics2);
        bundle.putParcelable("createfolder", createFolder);
        bundle.putParcelableArrayList("folderList", folderList2);
        bundle.putParcelable("readFolder", currentFolder);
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


    /**
     * Reads the arguments, then inflates the layout and starts loading through initView. It
     * returns null, after finishing or leaving the screen, when login is required, the arguments
     * are missing or no group can be built. Every exit calls fragmentOnCreateViewEnd to close the
     * timing started on the first line.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment", container);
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


        // The group may arrive under group or under groupInfo. With from 5 it is rebuilt below
        // from resource arguments instead.
        group = arguments.getParcelable("group");
        if (group == null) {
            group = arguments.getParcelable("groupInfo");

        }

        hideRight = arguments.getBoolean("hideRight", false);

        isNewCreate = arguments.getBoolean("newCreate");
        currentFolder = arguments.getParcelable("folder");

        choiceModel = arguments.getBoolean("group_choiceModel", false);
        // Choice-mode keys, matching what openFolder of a parent sends: fixedGroupList goes to
        // groups, selectTopicList and selectTopicFolderList to selectedTopics and folderList,
        // currentTopicList and currentFolderList to pendingTopics2 and folderList3, and the
        // subListFixed lists are appended to selectedTopics and folderList.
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

        // Inside a folder, the parent's folder list is taken over and topicCount comes from the
        // folder.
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
        // from 5 replaces any group argument with a new Group that holds only the id, stype and
        // sinfo (a null sinfo becomes empty). The group request then fills in the rest.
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
        if (group == null) {
            Toast.makeText(activity, "未获取到参数", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            NBSFragmentSession.fragmentOnCreateViewEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
            return null;
        }

        // A GroupAuth is ensured before any view reads it.
        if (group.getGroupAuth() == null) {
            group.setGroupAuth(new GroupAuth());
        }

        View root = inflater.inflate(R.layout.fragment_topic_list, container, false);

        // The search bar layout is inflated separately so that initView can add it as a list
        // header. contentView is its search field, hidden until updateEmptyView finds topics.
        bottomView2 = inflater.inflate(R.layout.search_bar_normal_parent, null);
        contentView = bottomView2.findViewById(R.id.searchBar);
        contentView.setOnClickListener(new ClickListener());
        contentView.setVisibility(View.GONE);
        // initView starts the first load. loadLabels then replaces the static labels, which are
        // read when a menu is built or an item is picked.
        initView(root);
        loadLabels();
        NBSFragmentSession.fragmentOnCreateViewEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
        return root;
    }

    /**
     * EventBus delete notice: hideTopic removes the topic from the pinned and ordinary lists.
     */
    @Subscribe
    public void onDeleteTopic(DeleteTopicEvent message) {
        hideTopic(message.getTopic());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listUpdater.release();
        EventBus.getDefault().unregister(this);
        if (!choiceModel) {
            TopicResourceManager.getInstance().release();
        }
        FolderManager.getInstance().removeTopicMoveListener(folderTopicListener);
        FolderManager.getInstance().removeFolderListener(folderListener);
    }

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

    @Subscribe
    public void onRefreshData(RefreshDataEvent message) {
        if (isFinishing())
            return;
        if (message.getType() == "all") {
            listView.refresh();
        } else if (message.getType() == "topic_and_folder") {

        } else {


            // Any other type is read as an activity id. The first active topic whose first
            // attachment's mission aid equals it has its unread flag cleared, and the redraw runs
            // on the UI thread.
            if (topicList == null || topicList.isEmpty())
                return;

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
        // isSearching is set by the quit branch of onActivityResult. On return, one back-stack
        // entry is popped and the flag is cleared.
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

    @Subscribe
    public void onTopicOpend(TopicOpenedEvent event) {
        // With updateLabels, the topic is fetched again on loader 19 using its id and uuid as
        // strings, and replaced when the answer returns. Otherwise the event's topic replaces the
        // listed one directly.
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
        // Only an event raised from this screen's activity opens the red packet.
        if (event.getContext() == activity) {
            RedPacketHelper.open(activity, event.getData());
        }
    }

    /**
     * Applies a topic page read from the cache as JSON, much as handleTabResult applies a server
     * page. Search words, auth and the total count are taken over; the page replaces topics on
     * refresh or when there is no cursor, and is appended otherwise; then the footer, read time
     * and empty tip are updated. Unlike handleTabResult, it writes straight into topics and
     * folders and does not change pageIndex.
     */
    private void handleTopicResult(String strRet) {

        loadingView.setVisibility(View.GONE);
        Result<TopicOffsetData2> result = GsonProvider.get().fromJson(strRet, new TypeToken<Result<TopicOffsetData2>>() {
        }.getType());
        // A null parse result leaves the lists as they are, with the spinner already hidden.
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

        lastValue = data.getLastValue();
        List<TopicFolder> tempFolders = data.getFolder_list();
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
        // With lastPage 1, rows show the footer's complete state and an empty list disables it.
        // Otherwise an empty page shows the empty footer and a non-empty page offers load-more.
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
        // Opening the list counts as reading it: the current time is saved as the group or folder
        // read time, and the group's unread count is cleared.
        long lastUpdateTime = System.currentTimeMillis();
        headerLayout.setVisibility(View.VISIBLE);
        if (currentFolder == null) {
            GroupManager.getInstance(activity).saveLastReadTime(activity, group.getId(), lastUpdateTime);
        } else {
            TopicArgsManager.getInstance().saveFolderReadTime(activity, currentFolder.getId() + "", group.getId(), "uid", lastUpdateTime);
        }
        GroupManager.getInstance(getActivity()).clearUnread(group.getId());

        cacheAttachments(newTopics);

        initLoadMoreHelper();
        updateEmptyState();
        setupTopBar();
        if (data.getUpdate_time() > 0 && fromType != 1) {
            group.setLastUpdateTime(data.getUpdate_time());
        }
    }

    private UserFlower getUserFlower(String uid) {
        if (attachmentHelper == null) {
            return null;
        }
        return attachmentHelper.getUserFlower(uid);
    }

    private void openChat(String imGroupName) {
        // Writes imGroupName into this fragment's own arguments before copying them into the
        // intent. The key stays in arguments, so later openTopic calls copy it too.
        Intent intent = new Intent(activity, ChattingActivity.class);
        arguments.putString("imGroupName", imGroupName);
        intent.putExtras(arguments);
        activity.startActivity(intent);
    }
	/**
	 * materialManageLabel and startGroupChatLabel are matched in handleMenuItem, but loadLabels
	 * does not change them.
	 */
	public static String materialManageLabel = "资料管理";
	public static String startGroupChatLabel = "发群聊";

	/**
	 * Has the same number as LOADER_ID_65446, but request codes and loader ids are separate
	 * spaces.
	 */
	public static final int REQUEST_VALIDATE_FRIEND = 65446;

	public TopicListFooter topicListFooter;
	public View statusView;
	public boolean editMode;
	public RelativeLayout emptyLayout;
	public boolean inFolder;
	public ImageView iconView;
	public TopicFolder selectedFolder;
	public TopicFolderModel topicFolderModel;
	public boolean isLoading;
	public Button joinButton;
	public ViewTopicListFooter viewTopicListFooter;
	/**
	 * Index into folders that joinGroup opens on pageIndex 9; -1 means none.
	 */
	public int selectedFolderPosition = -1;
	public List<Group> groupList = new ArrayList<>();
	public List<TopicFolder> topicFolders = new ArrayList<>();

	private void joinGroup(String message) {
		// Does nothing for members. On pageIndex 9 the selected folder is loaded (loader 6, page
		// argument 1) instead of joining. Otherwise GroupJoiner runs with loader id 4, the id
		// loadGroupInfo also uses, and the join button stays disabled and the spinner visible
		// while it runs.
		if (group.getStatus_join() != 1) {
			if (pageIndex == 9) {
				int position = selectedFolderPosition;
				if (position != -1) {
					loadFolderTopics(folders.get(position), 1);
				}
			} else {
				GroupJoiner joiner = GroupJoiner.create(activity, group, loaderManager, 4);
				joiner.setJoinCallback(new GroupJoiner.JoinCallback() {
					@Override
					public void onError(String error) {
						String text = StringUtils2.isEmpty(error) ? "加入小组失败" : error;
						ToastUtils2.showToast(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), text);
					}

					@Override
					public void onFinish() {
						TopicSubListFragment.getAddButton(TopicSubListFragment.this).setEnabled(true);
						TopicSubListFragment.getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
					}

					@Override
					public void onStart() {
						TopicSubListFragment.getAddButton(TopicSubListFragment.this).setEnabled(false);
						TopicSubListFragment.getLoadingView(TopicSubListFragment.this).setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess() {
						// After a join, the group is marked joined with one more member, the join
						// time is stored, the list and the group list are reloaded, and the header
						// and top bar are redrawn. When a position is selected, a GroupStateEvent
						// is posted as well.
						TopicSubListFragment.getGroup(TopicSubListFragment.this).setJoinState(1);
						TopicSubListFragment.getGroup(TopicSubListFragment.this)
								.setMem_count(TopicSubListFragment.getGroup(TopicSubListFragment.this).getMem_count() + 1);
						long currentTimeMillis = System.currentTimeMillis();
						GroupManager.getInstance(TopicSubListFragment.getHostActivity(TopicSubListFragment.this))
								.updateJoinTime(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
										TopicSubListFragment.getGroup(TopicSubListFragment.this).getId(), currentTimeMillis);
						TopicSubListFragment.this.loadTopics();
						ToastUtils2.showToast(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
								"欢迎加入" + TopicSubListFragment.getGroup(TopicSubListFragment.this).getName()
										+ "小组，快去留下你的足迹吧");
						GroupManager.getInstance(TopicSubListFragment.getHostActivity(TopicSubListFragment.this))
								.loadGroups((FragmentActivity) TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
										GroupManager.LoadMode.REFRESH);
						TopicSubListFragment.refreshCounts(TopicSubListFragment.this);
						TopicSubListFragment.refreshSelection(TopicSubListFragment.this);
						if (TopicSubListFragment.getSelectedPosition(TopicSubListFragment.this) != -1) {
							EventBus.getDefault().post(
									new GroupStateEvent("" + TopicSubListFragment.getSelectedPosition(TopicSubListFragment.this), 1));
						}
					}

					@Override
					public void onDataLoaded(TData<String> data) {
					}
				});
				// The apply listener sets check to 0 on the returned group when an application
				// succeeds. In both outcomes it toasts the server's message, or a default text
				// when the message is empty.
				joiner.join(contentView, message, new GroupApplyHelper.OnApplyListener() {
					@Override
					public void onApplySuccess(Group appliedGroup, String result) {
						appliedGroup.setCheck(0);
						String text = StringUtils2.isEmpty(result) ? "您的申请已发送成功" : result;
						ToastUtils2.showToast(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), text);
					}

					@Override
					public void onApplyFailed(String error) {
						String text = StringUtils2.isEmpty(error) ? "请求发送失败" : error;
						ToastUtils2.showToast(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), text);
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onDataLoaded(TData<String> data) {
					}

					@Override
					public void onRequestStart() {
					}
				});
			}
		}
	}

	private void handleMenuItem(String label) {
		// Matches the picked label text against the static labels, so they must hold the same
		// strings the menu was built with. groupManageLabel and groupInfoLabel both open group
		// info, and startGroupChatLabel reloads the topics through loadGroupData().
		if (StringUtils2.isEqual(label, groupChatLabel)) {
			startCreateChat();
		} else if (StringUtils2.isEqual(label, sendNoticeLabel)) {
			openNoticeEditor();
		} else if (StringUtils2.isEqual(label, createFolderLabel)) {
			openCreateFolder(true, currentFolder);
		} else if (StringUtils2.isEqual(label, groupSettingLabel)) {
			openGroupProfileEditor();
		} else if (StringUtils2.isEqual(label, groupManageLabel)) {
			openGroupInfo();
		} else if (StringUtils2.isEqual(label, materialManageLabel)) {
			GroupActivityLauncher.start(getActivity(), group.getId(), group.getBbsid(), 0, 64172);
		} else if (StringUtils2.isEqual(label, activityManageLabel)) {
			openGroupMission();
		} else if (StringUtils2.isEqual(label, groupInfoLabel)) {
			openGroupInfo();
		} else if (StringUtils2.isEqual(label, groupChatRoomLabel)) {
			openChat(group.getGroupChatId());
		} else if (StringUtils2.isEqual(label, sendSignInLabel)) {
			openWebViewer();
		} else if (StringUtils2.isEqual(label, startGroupChatLabel)) {
			loadGroupData();
		} else if (StringUtils2.isEqual(label, groupStatisticsLabel) || StringUtils2.isEqual(label, statisticsLabel)) {
			openRankPage();
		} else if (StringUtils2.isEqual(label, forwardLabel)) {
			onShareClicked();
		} else if (StringUtils2.isEqual(label, batchOperationLabel)) {
			openBatchEdit();
		}
	}

	private void openNotice(String url) {
		if (StringUtils2.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(activity, WebAppViewerActivity.class);
		WebViewerParams params = new WebViewerParams();
		params.setUrl(url);
		params.setTitle(getString(com.elnoren.mobile.R.string.head_notice));
		params.setUseClientTool(1);
		intent.putExtra("webViewerParams", params);
		activity.startActivity(intent);
	}

	private void uploadIntroImage(String uri) {
		// Uploads a new cover on loader 65316. The text fields from buildRequestParams and the
		// file under introduce_imgs are kept in ResultLoaderCallbacks, which puts them into the
		// loader bundle as fieldsMap and filesMap. handleIntroduceImgResult then shows the new
		// cover.
		loaderManager.destroyLoader(65316);
		loadingView.setVisibility(View.VISIBLE);
		String url = ApiUrlProvider.getUpdateGroupInfoUrl();
		Bundle bundle = new Bundle();
		bundle.putString("apiUrl", url);
		HashMap<String, String> params = buildRequestParams();
		HashMap files = new HashMap<>();
		files.put("introduce_imgs", new File(uri));
		loaderManager.initLoader(65316, bundle, new ResultLoaderCallbacks(params, files));
	}

	public static void accessUpdateCachedTopic(TopicSubListFragment fragment, Topic topic) {
		fragment.updateCachedTopic(topic);
	}

	public static void accessReloadTopics(TopicSubListFragment fragment) {
		fragment.reloadTopics();
	}

	public static boolean accessInFolder(TopicSubListFragment fragment) {
		return fragment.inFolder;
	}

	public static List accessTopicFolders(TopicSubListFragment fragment) {
		return fragment.topicFolders;
	}

	public static void accessDeleteTopic(TopicSubListFragment fragment, Topic topic) {
		fragment.deleteTopic(topic);
	}

	public static void accessOnTopicClick(TopicSubListFragment fragment, Topic topic) {
		fragment.onTopicClick(topic);
	}

	public static void accessReloadTopicInfo(TopicSubListFragment fragment, Topic topic) {
		fragment.reloadTopicInfo(topic);
	}

	public static void accessOnTopicLongClick(TopicSubListFragment fragment, Topic topic) {
		fragment.onTopicLongClick(topic);
	}

	public static void accessForwardTopic(TopicSubListFragment fragment, Topic topic) {
		fragment.forwardTopic(topic);
	}

	public static void accessSubmitTopicAction(TopicSubListFragment fragment, Topic topic) {
		fragment.submitTopicAction(topic);
	}
	public static void accessCollectTopic(TopicSubListFragment fragment, Topic topic) {
		fragment.collectTopic(topic);
	}


	public static Topic accessFindCheckedTopic(TopicSubListFragment fragment, Topic topic) {
		return fragment.findCheckedTopic(topic);
	}
	public static void accessCancelCollectTopic(TopicSubListFragment fragment, Topic topic) {
		fragment.cancelCollectTopic(topic);
	}


	public static void accessLoadTopicDetail(TopicSubListFragment fragment, Topic topic) {
		fragment.loadTopicDetail(topic);
	}

	public static void accessPraiseTopic(TopicSubListFragment fragment, Topic topic) {
		fragment.praiseTopic(topic);
	}

	private void reloadTopicInfo(Topic topic) {
		// Unpins the topic on loader 8 through CancelTopicLoader. Loader 7, the pin request, is
		// destroyed first, which ends a pin that is still running.
		loadingView.setVisibility(View.VISIBLE);
		loaderManager.destroyLoader(7);
		Bundle bundle = new Bundle();
		bundle.putString("url", ApiUrlProvider.getTopicInfoUrl(topic.getUuid(), topic.getId()));
		loaderManager.initLoader(8, bundle, new CancelTopicLoader(topic));
	}

	private void loadGroupTopics(boolean showLoading) {
		// Used by pull-to-refresh when isFolderMode is set. A group id that is empty, not a number
		// or not above 0 shows a toast and loads nothing; "abc" and "0" both stop here.
		try {
			if (StringUtils2.isEmpty(group.getId()) || Integer.parseInt(group.getId()) <= 0) {
				ToastUtils2.showToast(activity, "小组不存在");
				if (StudyBuildConfig.DEBUG) {
					String log = "Group ID:" + group.getId();
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils2.showToast(activity, "小组不存在");
			if (StudyBuildConfig.DEBUG) {
				String log = "Group ID:" + group.getId();
			}
			return;
		}
		statusView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		if (showLoading) {
			loadingView.setVisibility(View.VISIBLE);
		}
		int itemWidth = (DensityUtil.getScreenWidth(activity) - DensityUtil.dp2px(activity, 36.0F)) / 3;
		// Outside the search page, an empty cachedTopics or a refresh goes to loadTopicPage inside
		// a folder (inFolder) or to loadTopics at the root. Every other case loads a page with
		// loadTopicPage.
		if (pageIndex != 1 && (cachedTopics.isEmpty() || isRefreshing)) {
			if (inFolder) {
				loadTopicPage();
			} else {
				loadTopics();
			}
		} else {
			loadTopicPage();
		}
	}

	private void recordSearchHistory(int visitType) {
		// Runs only on the search page with a keyword. The database work runs on a new thread, and
		// the keyword is read when that thread runs. An existing entry for this type and keyword
		// gets one more count and the current time; otherwise a new entry starts at count 1.
		if (!StringUtils2.isBlank(keyword) && pageIndex == 1) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (TopicSubListFragment.getHostActivity(TopicSubListFragment.this) == null) {
						return;
					}
					SearchHistoryDao db = SearchHistoryDao.getInstance(TopicSubListFragment.getHostActivity(TopicSubListFragment.this)
							.getApplicationContext());
					SearchHistory visit = db.query(visitType, TopicSubListFragment.getKeyword(TopicSubListFragment.this));
					if (visit != null) { //有缓存，更新查询次数和时间
						visit.setCount(visit.getCount() + 1);
						visit.setTime(System.currentTimeMillis());
						db.update(visit);
						return;
					}
					SearchHistory newVisit = new SearchHistory();
					newVisit.setCount(1);
					newVisit.setTime(System.currentTimeMillis());
					newVisit.setKeyword(TopicSubListFragment.getKeyword(TopicSubListFragment.this));
					newVisit.setType(visitType);
					db.insert(newVisit);
				}
			}).start();
		}
	}

	@Override
	public void onSearch(String keyword) {
		setSearchKeyword(keyword);
	}

	public void onIntroImageSelected(String uri) {
		uploadIntroImage(uri);
	}

	public void setSearchKeyword(String keyword) {
		// A new keyword restarts paging with the refresh flag and requests the first page. The
		// search page also scrolls back to the first row.
		this.keyword = keyword;
		isRefreshing = true;
		if (firstLoad) {
			loadingView.setVisibility(View.VISIBLE);
		}
		firstLoad = false;
		loadTopicPage();
		if (pageIndex == 1) {
			listView.setSelection(0);
		}
	}

	public void setTitleText(String name) {
		// A null or empty name becomes empty text before any prefix is added. setEllipsizedText
		// applies the text after the next layout, on one line for prefixed titles.
		if (StringUtils2.isEmpty(name)) {
			name = "";
		}
		// Pages 7, 8 and 4 prefix the title with "[小组] ". The span covers exactly that prefix,
		// "[小组] ".length() == 5 characters, in 13sp. The span is exclusive at both ends, so text
		// typed at either edge does not take the smaller size.
		if (pageIndex == 7 || pageIndex == 8 || pageIndex == 4) {
			titleView.setTextSize(17);
			name = '[' + "小组" + ']' + ' ' + name;
			SpannableString ss = new SpannableString(name);
			ss.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(activity, 13f)),
					0, "[小组] ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			name = ss.toString();
			setEllipsizedText(name, true);
		} else {
			setEllipsizedText(name, false);
		}
	}

	public static UserFlower accessGetUserFlower(TopicSubListFragment fragment, String topicId) {
		return fragment.getUserFlower(topicId);
	}

	public static void accessRemoveFolder(TopicSubListFragment fragment, TopicFolder folder) {
		fragment.removeFolder(folder);
	}

	public static void accessJoinGroup(TopicSubListFragment fragment, String message) {
		fragment.joinGroup(message);
	}

	public static void accessHandleMenuItem(TopicSubListFragment fragment, String label) {
		fragment.handleMenuItem(label);
	}

	public static void accessHandleTopicListResult(TopicSubListFragment fragment, Result result) {
		fragment.handleTopicListResult(result);
	}
	public static void accessHandleDeleteResult(TopicSubListFragment fragment, Result result) {
		fragment.handleDeleteResult(result);
	}
	public static void accessHandleMoveResult(TopicSubListFragment fragment, Result result) {
		fragment.handleMoveResult(result);
	}
	public static void accessHandleHighlightResult(TopicSubListFragment fragment, Result result) {
		fragment.handleHighlightResult(result);
	}
	public static void accessHandleTopResult(TopicSubListFragment fragment, Result result) {
		fragment.handleTopResult(result);
	}
	public static void accessHandleCollectResult(TopicSubListFragment fragment, Result result) {
		fragment.handleCollectResult(result);
	}






	private void saveAttachmentToCloud(Attachment attachment) {
		// Asks for a cloud-disk folder, then saves the attachment there and toasts the returned
		// message whatever the code. Cancelling does nothing.
		CloudFolderPicker.pickFolder(getContext(), new CloudFolderPicker.OnFolderPickedListener() {
			@Override
			public void onFolderPicked(CloudDiskFile1 file, CloudDiskFile1 parent) {
				CloudDiskSaver.getInstance(TopicSubListFragment.this.getContext())
						.save(TopicSubListFragment.this.getContext(), attachment, file, parent, new CloudDiskSaver.SaveCallback() {
							@Override
							public void onResult(int code, String message) {
								ToastUtils2.showToast(TopicSubListFragment.this.getContext(), message);
							}
						});
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private void submitTopicAction(Topic topic) {
		// Clears the topic's highlight on loader 10. CancelHighlightLoader then sets choice 0 on
		// the topic and its listed copies.
		loadingView.setVisibility(View.VISIBLE);
		loaderManager.destroyLoader(10);
		Bundle bundle = new Bundle();
		bundle.putString("url", ApiUrlProvider.getTopicActionUrl(topic.getUuid(),
				AccountManager.getInstance().getAccount().getPuid()));
		loaderManager.initLoader(10, bundle, new CancelHighlightLoader(topic));
	}

	private void updateCachedTopic(Topic topic) {
		// Only clears the unread flag of the first cachedTopics entry with the same id.
		Iterator<Topic> iterator = cachedTopics.iterator();
		while (iterator.hasNext()) {
			Topic next = iterator.next();
			if (next.getId() == topic.getId()) {
				next.setAlreadlyRead(0);
				break;
			}
		}
	}

	private void updateDisplayedTopic(Topic topic) {
		Iterator<Topic> iterator = displayedTopics.iterator();
		while (iterator.hasNext()) {
			Topic next = iterator.next();
			if (topic.getId() == next.getId()) {
				next.setAlreadlyRead(0);
				break;
			}
		}
	}

	private boolean canAddMember(Group group) {
		return group != null && group.getGroupAuth() != null && group.getGroupAuth().getAddMem() == 1;
	}
	public static void accessShowTip(TopicSubListFragment fragment, String text, boolean flag) {
		fragment.showTip(text, flag);
	}


	public static void accessOpenLink(TopicSubListFragment fragment, String url) {
		fragment.openLink(url);
	}
	public static void accessHandleFolderListResult(TopicSubListFragment fragment, Result result) {
		fragment.handleFolderListResult(result);
	}
	public static void accessHandleBatchResult(TopicSubListFragment fragment, Result result) {
		fragment.handleBatchResult(result);
	}



	private Topic findCheckedTopic(Topic topic) {
		for (Topic next : checkedTopics) {
			if (next != null && topic != null && next.getId() == topic.getId()) {
				return next;
			}
		}
		return null;
	}

	private void removeTopic(long topicId) {
		// Removes the first entry with this id from cachedTopics and from displayedTopics, then
		// redraws. topics and topTopics are left unchanged.
		int j = 0;
		for (int i = 0; i < cachedTopics.size(); i++) {
			Topic topic = cachedTopics.get(i);
			if (topic.getId() == topicId) {
				cachedTopics.remove(topic);
				break;
			}
		}
		for (; j < displayedTopics.size(); j++) {
			Topic topic = displayedTopics.get(j);
			if (topic.getId() == topicId) {
				displayedTopics.remove(topic);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	// True when a topic with many images is about to load over a non-wifi connection
	private boolean shouldConfirmMobileData(Topic topic) {
		// Example: a topic with 9 images on a mobile connection with mobileDataAlert on gives
		// true. 8 images, wifi, no network or the alert turned off give false.
		if (topic == null) {
			return false;
		}
		List<TopicImage> imgs = topic.getContent_imgs();
		return imgs != null && imgs.size() >= 9 && !NetworkUtil.isWifiConnected(activity)
				&& NetworkUtil.isNetworkAvailable(activity) && AppApplication.mobileDataAlert;
	}

	private void parseResult(Result result) {
		DataParser.parseResultStatus(activity, result);
	}

	private void loadTopicDetail(Topic topic) {
		openTopic(topic, true);
	}

	private synchronized void praiseTopic(Topic topic) {
		// allTopics serves as the set of topics with a praise request in flight: a topic already
		// in it is ignored, and PraiseLoader removes it when the answer arrives. isPraise 0 picks
		// the praise URL and any other value the cancel URL. The request runs on loader 1, the
		// same id loadTopicPage uses.
		Iterator<Topic> iterator = allTopics.iterator();
		while (iterator.hasNext()) {
			Topic next = iterator.next();
			if (topic.getId() == next.getId()) {
				return;
			}
		}
		allTopics.add(topic);
		String uuid = topic.getUuid();
		String url;
		if (topic.getIsPraise() == 0) {
			url = ApiUrlProvider.getPraiseUrl(uuid, AccountManager.getInstance().getAccount().getPuid());
		} else {
			url = ApiUrlProvider.getCancelPraiseUrl(uuid, AccountManager.getInstance().getAccount().getPuid());
		}
		loaderManager.destroyLoader(1);
		rlReplyMode.getInstance().notifyChange(true, NotifyFrom.TOPICLIST);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		loaderManager.initLoader(1, bundle, new PraiseLoader(topic));
	}

	public void openUserProfile(String puid) {
		// Adds the class data from the arguments when present. The topics the profile screen
		// reports as deleted or changed come back through REQUEST_USER_PROFILE.
		Intent intent = new Intent(activity, LoginInfoActivity.class);
		intent.putExtra("puid", "" + puid);
		Bundle arguments = getArguments();
		ChatCourseInfo clazzData = (ChatCourseInfo) arguments.getParcelable("clazzData");
		if (clazzData != null) {
			intent.putExtra(ChatConstants.EXTRA_FROM, ChatConstants.FROM_COURSE_CHAT);
			intent.putExtra("clazzData", clazzData);
		}
		startActivityForResult(intent, REQUEST_USER_PROFILE);
	}

	public static void accessShowTopicPopup(TopicSubListFragment fragment, View view, View anchor, Topic topic) {
		fragment.showTopicPopup(view, anchor, topic);
	}

	public static void accessOpenTopic(TopicSubListFragment fragment, Topic topic, boolean flag) {
		fragment.openTopic(topic, flag);
	}
    public String searchText = "";
    /**
     * Set to 1 by the new-topic button through setTabIndex.
     */
    public int selectedIndex = 0;

    /**
     * 从列表中移除话题
     *
     * @param topic
     */
    private void hideTopic(Topic topic) {
        if (topic == null)
            return;

        group.setTopic_Count(group.getTopic_Count() - 1);
        for (int i = 0; i < topTopics.size(); i++) {
            if (topTopics.get(i).getId() == topic.getId()) {
                topTopics.remove(i);
                break;
            }
        }

        // The topic is moved from topics to pendingTopics, not dropped. Only the first entry with
        // the same id is moved, and the same applies to topTopics above.
        for (int i = 0; i < topics.size(); i++) {
            Topic t = topics.get(i);
            if (t.getId() == topic.getId()) {
                topics.remove(i);
                pendingTopics.add(t);
                break;
            }
        }

        // Redraws, then updateEmptyView shows the empty tip when no ordinary topics remain.
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * 标记为已读
     *
     * @param topic
     */
    private void markTopicRead(Topic topic) {
        for (Topic t : topics) {
            if (topic.getId() == t.getId()) {
                t.setAlreadlyRead(0);
                break;
            }
        }
    }

    private void openLastReply(Topic topic, boolean isFromTopFlag) {
        // With a last reply (a non-zero id), the topic body opens at that reply. The args are
        // saved in TopicArgsManager and also put into the intent bundle, and the visit is recorded
        // as type 3. Without a last reply it falls back to loadTopicPraise, which opens the topic.
        LastReply lastReply = topic.getLastReply();
        if (lastReply != null && lastReply.getReplyId() != 0) {
            TopicArgsBean topicArgsBean = new TopicArgsBean(group, topic, 9);
            topicArgsBean.setReplyId(lastReply.getReplyId());
            topicArgsBean.setCourseGroupClassItem(courseGroupClassItem);
            topicArgsBean.setFolderlist(folderList2);
            TopicArgsManager.getInstance().save(getActivity(), topicArgsBean);

            Intent intent = new Intent(activity, TopicBodyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("from", 9);
            bundle.putString("groupId", group.getId());
            bundle.putLong("topicId", topic.getId());
            bundle.putInt("replyId", lastReply.getReplyId());
            bundle.putParcelable("courseGroupClassInfo", courseGroupClassItem);
            bundle.putParcelableArrayList("folderlist", folderList2);
            intent.putExtra("args", bundle);
            startActivityForResult(intent, REQUEST_TOPIC_BODY);
            recordGroupVisit(3);
        } else {
            loadTopicPraise(topic);
        }
    }

    private void openGroupPage(boolean isAutoOpenCreateNotice) {
        // Opens the notice list for this group's circleId tag. With isAutoOpenCreateNotice the
        // list also gets extraArgs for a new notice to this group, with the receiver fixed.
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", NoticeListFragment.class.getName());
        Bundle bundle = new Bundle();
        String tag = "circleId" + group.getId();
        bundle.putString("tag", tag);
        bundle.putBoolean("showRightBtn", isAutoOpenCreateNotice);
        intent.putExtra("data", bundle);
        if (isAutoOpenCreateNotice) {
            Bundle bd = new Bundle();
            SelPersonInfo selPersonInfo = new SelPersonInfo();
            ArrayList<Group> groups = new ArrayList<Group>();
            groups.add(group);
            selPersonInfo.list_group.addAll(groups);
            bd.putParcelable("selPersonInfo", selPersonInfo);
            bd.putBoolean("canChangeReceiver", false);
            bd.putString("tag", tag);
            intent.putExtra("extraArgs", bd);
        }
        activity.startActivity(intent);
    }

    private void openCreateNotice(boolean withTag) {
        // Started with 65298, the value of REQUEST_CREATE_TOPIC, so its result goes through the
        // created-topic branch of onActivityResult.
        SelPersonInfo selPersonInfo = new SelPersonInfo();
        ArrayList<Group> groups = new ArrayList<Group>();
        groups.add(group);
        selPersonInfo.list_group.addAll(groups);
        Intent intent = new Intent(activity, CreateNoticeEditorActivity.class);
        intent.putExtra("selPersonInfo", selPersonInfo);
        intent.putExtra("canChangeReceiver", false);
        if (withTag) {
            intent.putExtra("tag", "circleId" + group.getId());
        }
        startActivityForResult(intent, 65298);
    }

    private void openTopicFolderList(Topic topic) {
        // Opens the move-to-folder screen for one topic; it is not started for a result.
        Intent intent = new Intent(getActivity(), FowordTopicFolderListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("topic", topic);
        bundle.putParcelable("group", group);
        bundle.putParcelable("courseGroupClassInfo", courseGroupClassItem);
        bundle.putParcelable("mfolder", currentFolder);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private boolean isChatCourseAttachment(Attachment att) {
        // True only for attachment type 15 with a chat-course part of type 1. showAttachmentMenu
        // leaves out forward for these attachments.
        if (att.getAttachmentType() == 15) {
            AttChatCourse attChatCourse = att.getAtt_chat_course();
            if (attChatCourse == null) {
                return false;
            }
            return attChatCourse.getType() == 1;
        }
        return false;
    }

    private static final int LOADER_ID_SET_TOP = 7;

    private void loadTopicDetail2(Topic topic) {
        // Pins the topic on loader 7; SetTopLoader applies the result.
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.destroyLoader(LOADER_ID_SET_TOP);
        Bundle bundle = new Bundle();
        String url = ApiUrlProvider.getSetTopUrl(topic.getUuid(), topic.getId());
        bundle.putString("url", url);
        loaderManager.initLoader(LOADER_ID_SET_TOP, bundle, new SetTopLoader(topic));
    }

    private void loadResponseResult(int first, int second) {
        // Sends the two ids to the response URL on loader 65452. On success
        // FolderTopicLoaderCallback treats the group as joined and reloads.
        loaderManager.destroyLoader(65452);
        String url = ApiUrlProvider.getResponseResultUrl(getActivity(), "" + first, "" + second);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(65452, bundle, new FolderTopicLoaderCallback());
    }

    private static final int LOADER_ID_DELETE_TOPIC = 5;

    private void deleteTopic(Topic topic) {
        // Deletes on loader 5 using the group id and the topic's bbsid, uuid and id. On success
        // DeleteTopicLoaderCallbacks notifies listeners and hides the topic. A blank group id does
        // nothing, and an exception while building the request is only printed.
        if (StringUtils2.isBlank(group.getId())) {
            return;
        }

        try {
            loaderManager.destroyLoader(LOADER_ID_DELETE_TOPIC);
            loadingView.setVisibility(View.VISIBLE);
            String url = ApiUrlProvider.getDeleteTopicUrl(AccountManager.getInstance().getAccount().getPuid(),
                    group.getId(),
                    topic.getBbsid(),
                    topic.getUuid(),
                    String.valueOf(topic.getId()));
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            loaderManager.initLoader(LOADER_ID_DELETE_TOPIC, bundle, new DeleteTopicLoaderCallbacks(topic));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeFolder(TopicFolder folder) {
        // Removes the first folder with this id from folders through the iterator. Nothing is
        // redrawn here.
        Iterator<TopicFolder> iterator = folders.iterator();
        while (iterator.hasNext()) {
            TopicFolder item = iterator.next();
            if (item != null && item.getId() == folder.getId()) {
                iterator.remove();
                break;
            }
        }
    }

    private void shareTopic(Topic topic) {
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(9);
        sourceData.setChatAttachment(AttachmentFactory.fromTopic(topic));
        AttachmentFactory.forward(getActivity(), sourceData);
    }

    private void setEllipsizedText(final String text, final boolean ellipsized) {
        // Sets the title after the next layout pass; the listener removes itself, so it runs once.
        // Prefixed titles get one line at 18 sp. Other titles get 15 sp and two lines when the
        // text in the view at that moment already wraps, and are set unchanged otherwise. The new
        // text is set after that check.
        titleView.setMaxLines(2);
        titleView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                titleView.setEllipsize(TextUtils.TruncateAt.END);
                                if (ellipsized) {
                                    titleView.setLines(1);
                                    titleView.setTextSize(18);
                                    titleView.setText(text);
                                    return;
                                }
                                if (titleView.getLineCount() > 1) {
                                    titleView.setMaxLines(2);
                                    titleView.setTextSize(15);
                                    titleView.setText(text);
                                } else {
                                    titleView.setText(text);
                                }
                            }
                        });
    }

    // 无标题、无内容、无图片且带附件
    private boolean isBlankTopic(Topic topic, Attachment attchment) {
        boolean noContent = StringUtils2.isEmpty(topic.getTitle());
        boolean noTitle = StringUtils2.isEmpty(topic.getContent());
        boolean hasAtt = attchment != null;

        boolean noPic = topic.getContent_imgs().size() == 0;

        return noContent && noTitle && noPic && hasAtt;
    }

    private boolean isCheckedGroup(Group group) {
        return group != null && group.getIsCheck() == 1;
    }

    public boolean isRootDeptGroup(Group group) {
        if (group == null) {
            return false;
        }
        if (group.getDeptId() == 10000) {
            return true;
        }

        return false;
    }

    // ----------------------data parse begin---------------
    private void handleTopicListResult(Result result) {
        // Result of loader 2. On success it goes to handleTabResult through loadTopicsResult. On
        // failure for a non-member, the pull refresh ends and the search bar is hidden. For
        // everyone the loading row is hidden, the footer shows the failed state and the server's
        // message is toasted.
        if (result.getStatus() == 1) {
            loadTopicsResult("", result, false);
        } else {
            if (group.getStatus_join() != 1) {
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                contentView.setVisibility(View.GONE);
            }
            bottomView.setVisibility(View.GONE);
            footer.showLoadFailed();
            String errorMsg = result.getMessage();
            ToastUtils2.showToast(activity, errorMsg);
        }
    }

    private void handleIntroduceImgResult(Result result) {
        // On success, data.introduceImgList, a JSON array in the reply, replaces the group's image
        // list and the cover is redrawn. A parse error leaves the old cover.
        loadingView.setVisibility(View.GONE);

        if (result.getStatus() == 1) {
            try {
                JSONObject obj = NBSJSONObjectInstrumentation.init(result.getRawData()).optJSONObject("data");
                String imgs = obj.optString("introduceImgList");
                @SuppressWarnings({"unchecked", "rawtypes"})
                List<String> imgLst = (List<String>) NBSGsonInstrumentation.fromJson(new Gson(), imgs,
                        new TypeToken<List<String>>() {
                        }.getType());
                if (imgLst != null) {
                    group.getIntroduceImgList().clear();
                    group.getIntroduceImgList().addAll(imgLst);
                    showIntroImage();
                }
            } catch (Exception e) {
                // 解析失败时忽略
            }
        } else {
            String msg = result.getMessage();
            if (StringUtils2.isEmpty(msg)) {
                msg = "抱歉，小组封面修改失败~~(>_<)~~，请稍后再试";
            }
            ToastUtils2.showMessage(activity, msg);
        }
    }

    // 根据话题通知总数决定打开通知列表还是新建通知
    private void handleNoticeCountResult(Result result) {
        loadingView.setVisibility(View.GONE);
        // Reads the raw JSON itself, because loader 65314 has no parse step. Nothing happens
        // unless result is 1.
        if (StringUtils2.isEmpty(result.getRawData())) {
            return;
        }
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(result.getRawData());
            if (object.getInt("result") == 1) {
                if (object.getJSONObject("data").getInt("allCount") > 0) {
                    openGroupPage(true);
                } else {
                    openCreateNotice(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解析资源列表
    private void parseResourceList(Result result) {
        // Fills the Result from raw JSON. An empty body becomes status 0 with a parse-error
        // message. Result 1 gives a list of Resource from data, plus msg. Any other result becomes
        // status 0 with errorMsg. A JSONException is printed and is not turned into a status.
        String rawData = result.getRawData();
        if (StringUtils2.isEmpty(rawData)) {
            result.setStatus(0);
            result.setMessage(ActivityUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
            return;
        }
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(rawData);
            result.setStatus(object.optInt("result"));
            String msg = object.optString("msg");
            String errorMsg = object.optString("errorMsg");
            if (result.getStatus() == 1) {
                Type type = new TypeToken<ArrayList<Resource>>() {
                }.getType();
                Gson gson = GsonProvider.get();
                JSONArray array = object.optJSONArray("data");
                String json;
                if (!(array instanceof JSONArray)) {
                    json = array.toString();
                } else {
                    json = NBSJSONArrayInstrumentation.toString(array);
                }
                result.setData((List) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                        : NBSGsonInstrumentation.fromJson(gson, json, type)));
                result.setMessage(msg);
            } else {
                result.setStatus(0);
                result.setMessage(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 解析话题列表，补全缺省数据并标记未读
    private void parseTopicListResult(Result result) {
        // Runs in the parse step for loaders 1 and 2. A detached fragment gives status 0. Missing
        // auth objects and lists are filled with empty ones, so the handlers can call
        // getUserAuth().getOperationAuth() and getList() without null checks.
        Context context = getActivity();
        if (context == null) {
            result.setStatus(0);
            return;
        }
        Context applicationContext = context.getApplicationContext();
        try {
            ParameterizedType type = DataParser.type(TopicOffsetListData.class, Topic.class);
            Gson gson = GsonProvider.get();
            String rawData = result.getRawData();
            TopicOffsetListData dataResult = (TopicOffsetListData) (!(gson instanceof Gson) ? gson.fromJson(rawData, type)
                    : NBSGsonInstrumentation.fromJson(gson, rawData, type));
            if (dataResult.getResult() == 1) {
                result.setStatus(1);
                TopicOffsetData data = dataResult.getData();
                if (data == null) {
                    data = new TopicOffsetData<>();
                    dataResult.setData(data);
                }
                if (data.getUserAuth() == null) {
                    data.setUserAuth(new UserAuth());
                }
                if (data.getUserAuth().getGroupAuth() == null) {
                    data.getUserAuth().setGroupAuth(new GroupAuth());
                }
                if (data.getUserAuth().getOperationAuth() == null) {
                    data.getUserAuth().setOperationAuth(new OperationAuth());
                }
                if (data.getUserAuth().getReplyAuth() == null) {
                    data.getUserAuth().setReplyAuth(new ReplyAuth());
                }
                if (data.getList() == null) {
                    data.setList(new ArrayList<>());
                }
                if (data.getFolder_list() == null) {
                    data.setFolder_list(new ArrayList<>());
                }
                result.setData(dataResult);
                result.setMessage(dataResult.getMsg());
                List list = data.getList();
                // Unread marking is on whenever groupUpdateTime is above 0. A topic is flagged 1
                // when it was created at or after that time by another user: with groupUpdateTime
                // 1000, a topic from 1000 is flagged and one from 999 is not. A folder gets unread
                // count 1 when its last topic came from another user strictly after that time.
                boolean markUnread = shouldMarkUnread();
                for (Topic topic : (List<Topic>) list) {
                    topic.setGroup(group);
                    topic.setUserAuth(dataResult.getData().getUserAuth());
                    if (markUnread && topic.getCreate_time() >= groupUpdateTime
                            && !AccountManager.getInstance().getAccount().getUid().equals("" + topic.getCreaterId())) {
                        topic.setAlreadlyRead(1);
                    }
                }
                List folderList = data.getFolder_list();
                if (markUnread) {
                    for (TopicFolder folder : (List<TopicFolder>) folderList) {
                        TopicFolder.LastTopic lastTopic = folder.getLastTopic();
                        if (lastTopic != null
                                && !StringUtils2.isEqual(lastTopic.getLastUpdateUid(),
                                        AccountManager.getInstance().getAccount().getUid())
                                && folder.getLastUpdateTime() > groupUpdateTime) {
                            folder.setUnReadCount(1);
                        }
                    }
                }
            } else {
                result.setStatus(0);
                result.setMessage(dataResult.getErrorMsg());
            }
        } catch (Exception e) {
            // Any failure, including JSON that does not parse, becomes status 0 with a readable
            // message.
            e.printStackTrace();
            result.setStatus(0);
            result.setMessage(ActivityUtils.getErrorMessage(applicationContext, e));
        }
    }

    // 解析置顶话题列表
    private void parseTopTopicResult(Result result) {
        // Parse step for loader 9, and for 65313 after its announcement parse. It needs a data
        // object. The list defaults to empty, every topic gets this group, and the list's userAuth
        // is copied onto each topic only when present.
        String rawData = result.getRawData();
        if (StringUtils2.isEmpty(rawData)) {
            result.setStatus(0);
            result.setMessage(ActivityUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
            return;
        }
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(rawData);
            result.setStatus(object.optInt("result"));
            if (result.getStatus() == 1) {
                result.setMessage(object.optString("msg"));
                JSONObject dataObject = object.optJSONObject("data");
                if (dataObject == null) {
                    result.setStatus(0);
                    result.setMessage(ActivityUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
                    return;
                }
                ParameterizedType type = DataParser.type(TopTopicList.class, Topic.class);
                Gson gson = GsonProvider.get();
                String json;
                if (!(dataObject instanceof JSONObject)) {
                    json = dataObject.toString();
                } else {
                    json = NBSJSONObjectInstrumentation.toString(dataObject);
                }
                TopTopicList list = (TopTopicList) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                        : NBSGsonInstrumentation.fromJson(gson, json, type));
                if (list.getList() == null) {
                    list.setList(new ArrayList<>());
                }
                for (Topic topic : list.getList()) {
                    topic.setGroup(group);
                    if (list.getUserAuth() != null) {
                        topic.setUserAuth(list.getUserAuth());
                    }
                }
                result.setData(list);
            } else {
                result.setStatus(0);
                result.setMessage(object.optString("errorMsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(0);
            result.setMessage(ActivityUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
        }
    }

    private void handleGroupResult(Result result) {
        // Group result of loader 3. On success the group is replaced and setupGroupInfo starts the
        // topic requests. On failure the reload view appears, a tap on it starts a pull refresh,
        // and the message is toasted.
        if (result.getStatus() == 1) {
            this.group = (Group) result.getData();
            setupGroupInfo();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TopicSubListFragment.getPullListView(TopicSubListFragment.this).refresh();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            String message = result.getMessage();
            ToastUtils2.showToast(activity, message);
        }
    }

    private void updateTopic(Topic topic) {
        // Replaces the first topic with this id in topicList, or else in topics, keeping the old
        // item's unread flag. A topic found in neither list is not added.
        if (topic == null)
            return;
        for (int i = 0; i < topicList.size(); i++) {
            Topic item = topicList.get(i);
            if (item.getId() == topic.getId()) {
                topicList.remove(i);
                topic.setAlreadlyRead(item.getAlreadlyRead());
                topicList.add(i, topic);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        for (int i = 0; i < topics.size(); i++) {
            Topic item = topics.get(i);
            if (item.getId() == topic.getId()) {
                topics.remove(i);
                topic.setAlreadlyRead(item.getAlreadlyRead());
                topics.add(i, topic);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }


    private void showFolderConfirm(final TopicFolder folder, String message) {
        // Shown when the folder request returns status -1. Confirming repeats the request with 1
        // as the page argument. The builder is also registered with DialogRegistry.
        if (folder == null)
            return;
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.prompt);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.pcenter_contents_button_hint2), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TopicSubListFragment.updateFolderAt(TopicSubListFragment.this, folder, 1);
            }
        }).setNegativeButton(getString(R.string.comment_cancle), null);
        builder.show();
        DialogRegistry.getInstance().add(builder);
    }

    private void loadDynamicData(String userid, String cpi) {
        // Blank ids do nothing. Loader 19 returns a Topic4Newest, which DynamicInfoLoaderCallbacks
        // passes to updateTopic.
        if (StringUtils2.isBlank(userid)) return;
        loaderManager.destroyLoader(19);
        String url = ApiUrlProvider.getDynamicDataUrl(cpi, userid, 200);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(19, args, new DynamicInfoLoaderCallbacks(userid));
    }

    private void handleGroupChatResult(Result result) {
        // On success, groupChatId, groupname and the chatLogo URLs are read from data, and a
        // non-blank chat id is sent as a chat-group card into this group. A JSON error is printed
        // and nothing is sent.
        loadingView.setVisibility(View.GONE);
        if (result.getStatus() == 1) {
            try {
                JSONObject object = NBSJSONObjectInstrumentation.init(result.getRawData().toString());
                JSONObject obj = object.optJSONObject("data");
                if (obj != null) {
                    String groupChatId = obj.optString("groupChatId");
                    String groupname = obj.optString("groupname");
                    JSONArray array = obj.optJSONArray("chatLogo");
                    ArrayList<String> list = new ArrayList<>();
                    if (array != null) {
                        for (int i = 0; array.length() > i; i++) {
                            String imgUrl = array.getString(i);
                            list.add(imgUrl);
                        }
                    }
                    if (!StringUtils2.isBlank(groupChatId))
                        shareToGroup(groupChatId, groupname, list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String message = result.getMessage();
            ToastUtils2.showShort(activity, message);
        }
    }

    private void handleAnnouncementResult(Result result) {
        // A successful announcement is stored on the group and its URL opened. A failure toasts
        // the message.
        loadingView.setVisibility(View.GONE);
        if (result.getStatus() == 1) {
            GroupAnnouncement announcement = (GroupAnnouncement) result.getData();
            if (announcement != null) {
                group.setAnnouncement(announcement);
                openNotice(announcement.getAnnouncementUrl());
            }
        } else {
            String message = result.getMessage();
            ToastUtils2.showShort(activity, message);
        }
    }

    private void handleActiveDataResult(Result result) {
        // Same shape as parseResourceList, but produces the ActiveDetailBean list, which is empty
        // when data has none. markActiveTopicsRead reads a Result of this shape.
        String rawData = result.getRawData();
        if (StringUtils2.isEmpty(rawData)) {
            result.setStatus(0);
            result.setMessage(ActivityUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
            return;
        }
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(rawData);
            result.setStatus(object.optInt("result"));
            String msg = object.optString("msg");
            String errorMsg = object.optString("errorMsg");
            if (result.getStatus() == 1) {
                Gson parser = GsonProvider.get();
                ActiveData data = !(parser instanceof Gson)
                        ? parser.fromJson(rawData, ActiveData.class)
                        : NBSGsonInstrumentation.fromJson(parser, rawData, ActiveData.class);
                List<ActiveDetailBean> activities = data.getData();
                if (activities == null)
                    activities = new ArrayList<>();
                result.setData(activities);
                result.setMessage(msg);
            } else {
                result.setStatus(0);
                result.setMessage(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openTopic(Topic topic, boolean isResFolder) {
        // Opens the topic body for REQUEST_TOPIC_BODY. The topic is passed through DataCache under
        // topic, not in the bundle. The bundle carries all of this fragment's arguments plus the
        // group, folder, course class and folder list, and TopicArgsManager saves the same data as
        // a TopicArgsBean.
        TopicArgsBean bean = new TopicArgsBean(group, topic,9);
        bean.setCourseGroupClassItem(courseGroupClassItem);
        bean.setFolderlist(folderList2);
        bean.setFolder(currentFolder);
        TopicArgsManager.getInstance().save(activity, bean);
        Bundle bundle = new Bundle();
        bundle.putAll(getArguments());
        DataCache.getInstance().put("topic", topic);
        bundle.putParcelable("groupInfo", group);
        if (currentFolder != null)
            bundle.putParcelable("folder", currentFolder);

        bundle.putParcelable("courseGroupClassInfo", courseGroupClassItem);
        bundle.putParcelableArrayList("folderlist", folderList2);
        Intent intent = new Intent(activity, TopicBodyActivity.class);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_TOPIC_BODY);
        // A pinned topic is marked read in topics; any other topic has the flag cleared on this
        // object.
        if (topic.getTop() == 1) {
            markTopicRead(topic);
        } else {
            topic.setAlreadlyRead(0);
        }
        recordGroupVisit(3);
    }

    private void openFolder(TopicFolder folder) {
        // Opens a child list for the folder with REQUEST_FOLDER_TOPICS, clearing the folder's
        // unread count first. groupUndateTime becomes the child's unread baseline, and from
        // carries this pageIndex. In choice mode the selections are passed down under the keys
        // onCreateView reads, with this screen's own picks sent as the child's fixed lists.
        resetFolderUnread(folder);
        Intent intent = new Intent(activity, TopicListInFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        bundle.putParcelable("folder", folder);
        bundle.putParcelable("parentFolder", currentFolder);
        bundle.putBoolean("group_choiceModel", choiceModel);
        bundle.putParcelable("courseGroupClassInfo", courseGroupClassItem);
        bundle.putLong("groupUndateTime", groupUpdateTime);
        bundle.putParcelableArrayList("folderlist", folderList2);
        bundle.putInt("from", pageIndex);
        if (choiceModel) {
            if (groups == null) groups = new ArrayList<>();
            if (selectedTopics == null) selectedTopics = new ArrayList<>();
            if (folderList == null) folderList = new ArrayList<>();
            if (currentTopicList == null) currentTopicList = new ArrayList<>();
            if (currentFolderList == null) currentFolderList = new ArrayList<>();

            bundle.putParcelableArrayList("fixedGroupList", (ArrayList<? extends Parcelable>) groups);
            bundle.putParcelableArrayList("selectTopicList", (ArrayList<? extends Parcelable>) pendingTopics2);
            bundle.putParcelableArrayList("selectTopicFolderList", (ArrayList<? extends Parcelable>) folderList3);
            bundle.putParcelableArrayList("currentTopicList", (ArrayList<? extends Parcelable>) currentTopicList);
            bundle.putParcelableArrayList("currentFolderList", (ArrayList<? extends Parcelable>) currentFolderList);
            bundle.putParcelableArrayList("subListFixedTopicList", (ArrayList<? extends Parcelable>) selectedTopics);
            bundle.putParcelableArrayList("subListFixedFolderList", (ArrayList<? extends Parcelable>) folderList);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_FOLDER_TOPICS);
    }

    public void showManyPicsDialog(final Topic topic, final int type) {
        // Confirming opens the topic (type 1) or forwards it, and sets needManyPicsPrompt to
        // false.
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessage(getString(R.string.topic_many_pics_dialog_message));
        builder.setPositiveButton(getString(R.string.topic_many_pics_dialog_sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1)
                    TopicSubListFragment.openTopicWithFlag(TopicSubListFragment.this, topic, false);
                else
                    TopicSubListFragment.invokeForwardTopic(TopicSubListFragment.this, topic, false);
                AppApplication.needManyPicsPrompt = false;

            }
        }).setNegativeButton(getString(R.string.topic_many_pics_dialog_cancle), null);
        builder.show();
    }

    private void openCreateFolder(boolean isCreate, TopicFolder folder) {
        // Create mode sends the current folder id as rootFolderId (0 at the root) and uses
        // REQUEST_CREATE_FOLDER. Edit mode sends the folder and uses FOLDER_EDIT_REQUEST, whose
        // result renames the folder.
        Intent intent = new Intent(activity, TopicCreateFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCreate", isCreate);
        bundle.putInt("from", 61217);
        bundle.putParcelable("groupInfo", group);
        bundle.putBoolean("isResFolder", false);
        bundle.putParcelable("courseGroupClassInfo", courseGroupClassItem);
        if (isCreate) {
            bundle.putInt("rootFolderId", currentFolder != null ? currentFolder.getId() : 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CREATE_FOLDER);
        } else {
            bundle.putParcelable("folder", folder);
            intent.putExtras(bundle);
            startActivityForResult(intent, FOLDER_EDIT_REQUEST);
        }
    }

    private void cacheAttachments(List<Topic> topics) {
        if (topics == null) return;
        for (Topic topic : topics) {
            listUpdater.cacheAttachment(topic.getAttachment());
        }
    }

    public static void dispatchResult(TopicSubListFragment fragment, Context context, Result result) {
        fragment.dispatchResult(context, result);
    }

    public static void dispatchAttachmentMenu(TopicSubListFragment fragment, View view, Topic topic, Attachment attachment) {
        fragment.showAttachmentMenu(view, topic, attachment);
    }

    private void showAttachmentMenu(View v, final Topic topic, final Attachment attachment) {
        // Requires operationAuth, which a page result sets. Pin and move rights come from
        // operationAuth. Delete is worked out only at the root, where the creator or anyone with
        // delete or remove-from-folder rights may delete. Inside a folder no delete item appears.
        if (topic == null || attachment == null) return;
        int topType = operationAuth.getTopSet() == 1 ? 1 : 0;
        int moveFolderType = operationAuth.getAddTopicToFolder() == 1 ? 1 : 0;
        int deleteType = 0;
        if (currentFolder == null) {
            boolean isTopicOwner = (AccountManager.getInstance().getCurrentAccount().getUid() + "").equals((topic.getCreaterId() + ""));
            if (isTopicOwner) {
                deleteType = 1;
            } else {
                if (operationAuth != null) {
                    if (operationAuth.getDelete() == 1) {
                        deleteType = 1;
                    } else {
                        if (operationAuth != null && operationAuth.getDelTopicFromFolder() == 1) {
                            deleteType = 1;
                        }
                    }
                }
            }
        }

        // The full menu applies only to topics that consist of just the attachment (isBlankTopic).
        // Attachment type 19 gets no forward or cloud item, the types in isSpecialType add a
        // save-to-cloud item first, and a pinned topic offers unpin where an unpinned one offers
        // pin. Example: a blank pinned topic of type 19 with all rights shows unpin, move and
        // delete.
        boolean hasSpan = isBlankTopic(topic, attachment);

        ActionMenu menu = new ActionMenu();
        int type = attachment.getAttachmentType();
        if (hasSpan) {
            if (topic.getTop() == 1) {//已置顶topic
                if (deleteType != 0 && moveFolderType != 0 && topType != 0) {
                    if (type == 19) {
                        String[] items = {getString(R.string.grouplist_Unpin), getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete),};
                        menu.show(activity, v, items, 32);
                    } else if (isSpecialType(type)) {
                        String[] items = {getString(R.string.save_to_cloud), getString(R.string.grouplist_forward), getString(R.string.grouplist_forward), getString(R.string.grouplist_Unpin), getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete),};
                        menu.show(activity, v, items, 32);
                    } else {
                        String[] items = {getString(R.string.grouplist_forward), getString(R.string.grouplist_Unpin), getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete),};
                        menu.show(activity, v, items, 32);
                    }
                } else {
                    if (deleteType != 0) {
                        if (type == 19) {
                            String[] items = {getString(R.string.grouplist_Delete),};
                            menu.show(activity, v, items, 32);
                        } else if (isSpecialType(type)) {
                            String[] items = {getString(R.string.save_to_cloud), getString(R.string.grouplist_forward), getString(R.string.grouplist_forward), getString(R.string.grouplist_Delete),};
                            menu.show(activity, v, items, 32);
                        } else {
                            String[] items = {getString(R.string.grouplist_forward), getString(R.string.grouplist_Delete),};
                            menu.show(activity, v, items, 32);
                        }
                    } else {
                        if (type == 19) {
                        } else {
                            if (isSpecialType(type)) {
                                String[] items = {getString(R.string.save_to_cloud), getString(R.string.grouplist_forward),};
                                menu.show(activity, v, items, 32);
                            } else {
                                String[] items = {getString(R.string.grouplist_forward),};
                                menu.show(activity, v, items, 32);
                            }
                        }
                    }
                }
            } else if (topic.getTop() == 0) {//未置顶
                if (topType != 0 && deleteType != 0 && moveFolderType != 0) {
                    if (type == 19) {
                        String[] items = {getString(R.string.grouplist_Top), getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete),};
                        menu.show(activity, v, items, 32);
                    } else if (isSpecialType(type)) {
                        String[] items = {getString(R.string.save_to_cloud), getString(R.string.grouplist_forward), getString(R.string.grouplist_forward), getString(R.string.grouplist_Top), getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete),};
                        menu.show(activity, v, items, 32);
                    } else {
                        String[] items = {getString(R.string.grouplist_forward), getString(R.string.grouplist_Top), getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete),};
                        menu.show(activity, v, items, 32);
                    }
                } else {
                    if (deleteType != 0) {
                        if (type == 19) {
                            String[] items = {getString(R.string.grouplist_Delete),};
                            menu.show(activity, v, items, 32);
                        } else if (isSpecialType(type)) {
                            String[] items = {getString(R.string.save_to_cloud), getString(R.string.grouplist_forward), getString(R.string.grouplist_Delete),};
                            menu.show(activity, v, items, 32);
                        } else {
                            String[] items = {getString(R.string.grouplist_forward), getString(R.string.grouplist_Delete),};
                            menu.show(activity, v, items, 32);
                        }
                    } else {
                        if (type == 19) {
                        } else if (isChatCourseAttachment(attachment)) {
                            //不显示转发
                        } else {
                            if (isSpecialType(type)) {
                                String[] items = {getString(R.string.save_to_cloud), getString(R.string.grouplist_forward),};
                                menu.show(activity, v, items, 32);
                            } else {
                                String[] items = {getString(R.string.grouplist_forward),};
                                menu.show(activity, v, items, 32);
                            }
                        }
                    }
                }
            }
        } else {
            // A topic with text, title or pictures gets only forward, with save-to-cloud before it
            // for special types. Type 19 and chat-course attachments show nothing.
            if (type != 19) {
                if (isChatCourseAttachment(attachment)) {
                    //不显示转发
                } else {
                    if (isSpecialType(type)) {
                        String[] items = {getString(R.string.save_to_cloud), getString(R.string.grouplist_forward),};
                        menu.show(activity, v, items, 32);
                    } else {
                        String[] items = {getString(R.string.grouplist_forward),};
                        menu.show(activity, v, items, 32);
                    }
                }
            }
        }
        // Picks are passed by label to onAttachmentAction.
        menu.setListener(new ActionMenu.Listener() {
            @Override
            public void onItemClick(String item) {
                TopicSubListFragment.openAttachmentTopic(TopicSubListFragment.this, item, attachment, topic);
            }
        });
    }

    /**
     * Compares ids as decimal strings. In a TreeSet, folders with equal ids collapse into one, and
     * the order is textual, so 10 sorts before 9.
     */
    private static final Comparator<TopicFolder> COMPARATOR = new Comparator<TopicFolder>() {

        public int compare(TopicFolder lhs, TopicFolder rhs) {
            String lhsUid = lhs.getId() + "";
            String rhsUid = rhs.getId() + "";
            return lhsUid.compareTo(rhsUid);
        }
    };


    /**
     * 去重
     */
    private List<TopicFolder> uniqueFolders(List<TopicFolder> list) {
        Set<TopicFolder> set = new TreeSet<>(COMPARATOR);
        set.addAll(list);
        return new ArrayList<>(set);
    }

    /**
     * The same textual id order for topics. A TreeSet keeps the first topic added for each id.
     */
    private static final Comparator<Topic> COMPARATOR_TOPIC = new Comparator<Topic>() {

        public int compare(Topic lhs, Topic rhs) {
            String lhsUid = lhs.getId() + "";
            String rhsUid = rhs.getId() + "";
            return lhsUid.compareTo(rhsUid);
        }
    };

    /**
     * 去重
     */
    private List<Topic> uniqueTopics(List<Topic> list) {
        Set<Topic> set = new TreeSet<>(COMPARATOR_TOPIC);
        set.addAll(list);
        return new ArrayList<>(set);
    }

    private int getViewScreenY(View view) {
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        return position[1];
    }

    private boolean isKeyboardShown(Activity activity) {
        // Treats any gap between the decor height and the visible bottom, after subtracting the
        // navigation bar, as the keyboard. Example: decor 2200, visible bottom 1400 and no bar
        // give 800, so the result is true.
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        int diff = screenHeight - rect.bottom - getNavigationBarHeight();
        return diff != 0;
    }
    /**
     * Read by setTopicChoice and markActiveTopicsRead.
     */
    public List<Topic> pageTopics = new ArrayList<>();
    public boolean refreshing;
    public ImageView imageView;
    public int position;
    public ViewTopicListFooter listFooter;
    public List<Topic> extraTopics = new ArrayList<>();

    private void onAttachmentAction (String type, Attachment attachment, Topic topic) {
        // Matches the menu label against the same string resources showAttachmentMenu used. Delete
        // asks for confirmation first; pin and unpin go to loaders 7 and 8, and move opens the
        // folder screen.
        if (StringUtils2.isEqual(getString(R.string.save_to_cloud), type)) {
            shareAttachment(attachment);
        } else if(StringUtils2.isEqual(getString(R.string.grouplist_forward), type)){
            forwardAttachment(attachment, topic);
        } else if (StringUtils2.isEqual(getString(R.string.grouplist_Delete), type)) {
            final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
            dialog.setMessage(getResources().getString(R.string.common_delete_remind));
            dialog.setNegativeButton(getString(R.string.topiclist_code_Cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog2, final int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.setPositiveButton(getString(R.string.topiclist_code_Delete), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog3, final int which) {
                            forwardDelete(TopicSubListFragment.this,topic);
                        }
                    });
            dialog.show();
        } else if (StringUtils2.isEqual(getString(R.string.grouplist_Top), type)) {
            loadTopicDetail2(topic);
        } else if (StringUtils2.isEqual(getString(R.string.grouplist_Unpin),type)) {
            loadTopicDetail3(topic);
        } else if (StringUtils2.isEqual(getString(R.string.grouplist_Move),type)) {
            openTopicFolderList(topic);
        }
    }

    private void forwardAttachment(Attachment att, Topic topic) {
        // Forwards only this attachment, with the topic as a source of type 1.
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(1);
        sourceData.setTopic(topic);
        ArrayList<Attachment> attachments = new ArrayList<Attachment>();
        attachments.add(att);
        AttachmentFactory.forward(activity, 1, sourceData, attachments, 0);
    }

    private Topic buildAttachmentTopic(Topic topic, Attachment att) {
        // Copies the topic into a new one that holds only the given attachment, with empty title,
        // text and share URL, and its body marked type 1. Counts, creator, pin and highlight state
        // are kept.
        Topic newTopic = new Topic();
        TopicBody body = new TopicBody();
        ArrayList<Attachment> atts = new ArrayList<>();
        atts.add(att);
        body.setImg_data(topic.getContent_imgs());
        body.setText_content("");
        body.setTitle("");
        body.setType(1);
        body.setChoice(topic.getChoice());
        body.setCreate_time(topic.getCreate_time());
        body.setCreaterFacility(topic.getCreaterFacility());
        body.setCreaterName(topic.getCreaterName());
        body.setCreaterId(topic.getCreaterId());
        body.setId(topic.getId());
        body.setIsPraise(topic.getIsPraise());
        body.setIsRepost(topic.getIsRepost());
        body.setPhoto(topic.getPhoto());
        body.setPraise_count(topic.getPraise_count());
        body.setReadPersonCount(topic.getReadPersonCount());
        body.setShareUrl("");
        body.setReply_count(topic.getReply_count());
        newTopic.setAttachment(atts);
        newTopic.setTopicBody(body);
        newTopic.setChoice(topic.getChoice());
        newTopic.setContent("");
        newTopic.setContent_imgs(topic.getContent_imgs());
        newTopic.setCreaterId(topic.getCreaterId());
        newTopic.setCreaterName(topic.getCreaterName());
        newTopic.setCreate_time(topic.getCreate_time());
        newTopic.setId(topic.getId());
        newTopic.setIsPraise(topic.getIsPraise());
        newTopic.setPhoto(topic.getPhoto());
        newTopic.setPraise_count(topic.getPraise_count());
        newTopic.setReply_count(topic.getReply_count());
        newTopic.setTitle("");
        newTopic.setTop(topic.getTop());
        newTopic.setCreaterFacility(topic.getCreaterFacility());
        newTopic.setIsRepost(topic.getIsRepost());
        newTopic.setType(topic.getType());
        newTopic.setReadPersonCount(topic.getReadPersonCount());
        newTopic.setShareUrl("");
        newTopic.setGroup(topic.getGroup());
        return newTopic;
    }

    private boolean removeTopicById(List<Topic> topics, long id) {
        // Removes the first entry with the id and reports whether one was found.
        boolean removed = false;
        for (int j = 0; j < topics.size(); j++) {
            if (topics.get(j).getId() == id) {
                topics.remove(j);
                removed = true;
                break;
            }
        }
        return removed;
    }

    private void showTopicPopup(View src, final View v, final Topic topic) {
        // Does nothing in choice mode or before operationAuth is set. The view v stays visible
        // while the popup is open and is hidden again when it is dismissed.
        if (choiceModel) {
            return;
        }
        boolean showBar = operationAuth != null;
        if (!showBar) {
            return;
        }
        v.setVisibility(View.VISIBLE);
        View menuPopLayout = LayoutInflater.from(activity).inflate(R.layout.pw_toolbar_1_group, null);
        RelativeLayout rlContent = (RelativeLayout) menuPopLayout.findViewById(R.id.rlContent);
        LinearLayout llItems = (LinearLayout) menuPopLayout.findViewById(R.id.llItems);
        // The popup wraps its content in both directions and is focusable.
        popupWindow = new PopupWindow(menuPopLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 点击其他地方消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                v.setVisibility(View.GONE);
            }
        });
        // The pin button appears when topSet is 1. Unpin goes to reloadTopicInfo (loader 8) and
        // pin to loadTopicDetail2 (loader 7).
        boolean showTop = operationAuth.getTopSet() == 1;
        Button btn00 = (Button) menuPopLayout.findViewById(R.id.btn);
        if (showTop) {
            if (topic.getTop() == 1) {
                btn00.setText(getString(R.string.pcenter_replyme_Unpin));
            } else {
                btn00.setText(getString(R.string.pcenter_replyme_Top));;
            }
            btn00.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View mView) {
                    NBSActionInstrumentation.onClickEventEnter(mView, this);
                    if (getPopupWindow(TopicSubListFragment.this) != null &&
                            getPopupWindow(TopicSubListFragment.this).isShowing()) {
                        getPopupWindow(TopicSubListFragment.this).dismiss();
                    }
                    if (topic.getTop() == 1) {
                        forwardReloadTopicInfo(TopicSubListFragment.this, topic);
                    } else {
                        forwardLoadTopicDetail2(TopicSubListFragment.this, topic);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            btn00.setVisibility(View.GONE);
        }
        // The move and highlight items both need addTopicToFolder and a topic that is not active.
        // The highlight item dims a highlighted topic (loader 10) and highlights any other (loader
        // 9).
        boolean showAddFolder = operationAuth.getAddTopicToFolder() == 1 && !topic.isActiveTopic();
        View btn01;
        View show_divler01 = null;
        if (showAddFolder) {
            View item01 = LayoutInflater.from(activity).inflate(R.layout.pw_toolbar_item, null);
            show_divler01 = item01.findViewById(R.id.show_divler);
            btn01 = (Button)item01.findViewById(R.id.btn1);
            llItems.addView(item01);
            ((Button)btn01).setText(getString(R.string.topiclist_code_Move));
            btn01.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View mView) {
                    NBSActionInstrumentation.onClickEventEnter(mView, this);
                    if (getPopupWindow(TopicSubListFragment.this) != null &&
                            getPopupWindow(TopicSubListFragment.this).isShowing()) {
                        getPopupWindow(TopicSubListFragment.this).dismiss();
                    }
                    forwardOpenTopicFolderList(TopicSubListFragment.this, topic);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        boolean showDimly = operationAuth.getAddTopicToFolder() == 1 && !topic.isActiveTopic();
        if (showDimly) {
            View item02 = LayoutInflater.from(activity).inflate(R.layout.pw_toolbar_item, null);
            Button btn02 = (Button)item02.findViewById(R.id.btn1);
            llItems.addView(item02);
            if (topic.getChoice() == 1) {
                btn02.setText(getString(R.string.topiclist_code_Dimmed));
            } else {
                btn02.setText(getString(R.string.topiclist_code_Highlight));
            }
            btn02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View mView) {
                    NBSActionInstrumentation.onClickEventEnter(mView, this);
                    if (getPopupWindow(TopicSubListFragment.this) != null && getPopupWindow(TopicSubListFragment.this).isShowing()) {
                        getPopupWindow(TopicSubListFragment.this).dismiss();
                    }
                    if (topic.getChoice() == 1) {
                        forwardSubmitTopicAction(TopicSubListFragment.this,topic);
                    } else {
                        forwardLoadTopicChoice(TopicSubListFragment.this,topic);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Delete shows for admins, for the creator, and for users with delete or
        // remove-from-folder rights.
        boolean showDelete = isAdmin || ("" + AccountManager.getInstance().getCurrentAccount().getUid()).equals(""+ topic.getCreaterId());
        if (showDelete || (operationAuth != null && operationAuth.getDelete() == 1)) {
            showDelete = true;
        }
        if (showDelete || (operationAuth != null && operationAuth.getDelTopicFromFolder() == 1)) {
            showDelete = true;
        }
        View btn03 ;
        View show_divler02 = null;
        if (showDelete) {
            View item03 = LayoutInflater.from(activity).inflate(R.layout.pw_toolbar_item, null);
            show_divler02 = item03.findViewById(R.id.show_divler);
            btn03 = (Button)item03.findViewById(R.id.btn1);
            llItems.addView(item03);
            ((Button) btn03).setText(getString(R.string.topiclist_code_Delete));
            btn03.setOnClickListener(new TopicSubListFragment$DeleteClickListener(this, topic));
        }

        if (!showTop && !showAddFolder && !showDelete) {
            v.setVisibility(View.GONE);
            return;
        }
        // Bits: 0x100 is pin, 0x10 move and 0x1 delete. (flag | 0x11) == 0x11 holds when pin is
        // off; move plus delete gives 0x11, for example, and then the move item's divider is
        // hidden. (flag | 0x1) == 0x1 holds when only delete is on, and then its divider is
        // hidden.
        int showFlag = 0;
        showFlag |= showTop ? 0x100 : 0;
        showFlag |= showAddFolder ? 0x10 : 0;;
        showFlag |= showDelete ? 0x1 : 0;
        if (showFlag == 0) {
            return;
        }
        if ((showFlag | 0x10 | 0x1) == (0x10 | 0x1)) {
            if (show_divler01 != null) {
                show_divler01.setVisibility(View.GONE);
            }
        }
        if ((showFlag | 0x1) == 0x1) {
            if (show_divler02 != null) {
                show_divler02.setVisibility(View.GONE);
            }
        }
        // Measured without limits to learn its size. If placing it above the anchor would reach
        // into the status bar (60 px when the height is unknown), it drops below the anchor when
        // there is room, or is centred vertically otherwise. In the normal case its top is the
        // source's top minus its height. Example: height 150 and anchor at y 400 with a 60 px bar
        // give 400 − 150 = 250 ≥ 60, so it goes above.
        menuPopLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = menuPopLayout.getMeasuredWidth();
        int height = menuPopLayout.getMeasuredHeight();
        int off = getViewScreenY(v);
        int statusHeight = ActivityUtils.getStatusBarHeight(activity);
        int screenHeight = DensityUtil.getScreenHeight(activity);
        int anchorHeight = v.getMeasuredHeight();
        if (statusHeight == -1) {
            statusHeight = 60;
        }
        Rect frame = new Rect();
        if (src.getVisibility() == View.VISIBLE) {
            src.getGlobalVisibleRect(frame);
        }
        int y = -height;
        y += frame.top;
        int x = (DensityUtil.getScreenWidth(activity) - width)/2;
        if (off - height < statusHeight) {
            if (screenHeight - off - anchorHeight > height) {
                rlContent.setBackgroundResource(R.drawable.bg_view_selection_toolbar2_top);
                popupWindow.showAsDropDown(v, x, 0);
            } else {
                popupWindow.showAtLocation(v, Gravity.CENTER_VERTICAL, x, 0);
            }
        } else {
            popupWindow.showAtLocation(v, Gravity.TOP, 0, y);
        }
        DialogRegistry.getInstance().register(popupWindow);
    }

    private void setTopicChoice(int choice, long topicId) {
        // Sets the highlight state on the first match in topics and on the entry with the same id
        // in topicList, and clears its unread flag in cachedTopics. pageTopics is then updated and
        // the list redrawn.
        for (int i = 0; i < topics.size(); i++) {
            Topic item = topics.get(i);
            if (item.getId() == topicId) {
                item.setChoice(choice);
                Topic listed = findTopicInList(item);
                if (listed != null) {
                    listed.setChoice(choice);
                }
                updateCachedTopic(item);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        for (Topic pageTopic : pageTopics) {
            if (pageTopic.getId() == topicId) {
                pageTopic.setChoice(choice);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void openValidateFriend(String uid, boolean isOfficial) {
        ValidateFriendActivity.startWithFriendId(activity, REQUEST_VALIDATE_FRIEND, uid, isOfficial);
    }

    private void loadFolderTopics(TopicFolder folder, int pageNum) {
        // Sends the folder request on loader 6, keeping the folder in ResultLoaderCallbacks so
        // that handleFolderDelete knows which folder to remove. The folder is marked read for the
        // current user straight away.
        String uid = AccountManager.getInstance().getCurrentAccount().getUid();
        loaderManager.destroyLoader(6);
        Bundle args = new Bundle();
        String url = ApiUrlProvider.getFolderTopicsUrl(group.getId(), group.getBbsid(),
                ""+folder.getId(), folder.getFolder_uuid(), pageNum);
        args.putString("apiUrl", url);
        loaderManager.initLoader(6, args, new ResultLoaderCallbacks(folder));
        FolderReadRecord.get(activity, uid).markRead(""+folder.getId());
    }

    private void resetFolderUnread(TopicFolder folder) {
        for (TopicFolder f : folders) {
            if (f.getId() == folder.getId()) {
                f.setUnReadCount(0);
                break;
            }
        }
    }

    private void updateFolderReadTime(TopicFolder folder, boolean reset) {
        String uid = AccountManager.getInstance().getCurrentAccount().getUid();
        if (uid == null) {
            return;
        }
        if (folder != null) {
            if (reset) {
                TopicArgsManager.getInstance().saveFolderReadTime(activity, "" + folder.getId(), group.getId(),
                        uid, folder.getLastUpdateTime());
            } else {
                TopicArgsManager.getInstance().saveFolderReadTime(activity, "" + folder.getId(), group.getId(),
                        uid, System.currentTimeMillis());
            }
        }
    }


    private void handleFolderDelete(Result result, TopicFolder folder) {
        if (result.getStatus() == 1) {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).getId() == folder.getId()) {
                    folders.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            updateEmptyState();
            MessageToast.showMessage(getActivity(), result.getMessage(), false);
        } else if (result.getStatus() == 0) {
            MessageToast.showMessage(getActivity(), result.getMessage(), false);
        } else if (result.getStatus() == -1) {
            showFolderConfirm(folder, result.getMessage());
        }
    }

    public void shareToGroup(String groupId, String groupName, ArrayList<String> urls) {
        AttChatGroup attGroup = new AttChatGroup();
        attGroup.setGroupId(groupId);
        attGroup.setListPic(urls);
        attGroup.setGroupName(groupName);
        ArrayList<Attachment> atts = new ArrayList<>();
        atts.add(buildChatGroupAttachment(attGroup));
        SendManager.getInstance().sendAttachments(activity, group, AccountManager.getInstance().getCurrentAccount(), atts, new TaskCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(Object resObj) {
                TData res = (TData) resObj;
                if (res.getResult() == 1) {
                    getListView(TopicSubListFragment.this).refresh();
                } else {
                    ToastUtils2.showToast(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                            res.getErrorMsg());
                }
            }

            @Override
            public void onUpdateProgress(Object arg) {

            }
        });
    }

    private Attachment buildChatGroupAttachment(AttChatGroup chatGroup) {
        Attachment att = new Attachment();
        att.setAttachmentType(30);
        AttMission mission = new AttMission();
        mission.setAtype(37);
        att.setAtt_mission(mission);
        att.setAtt_chat_group(chatGroup);
        return att;
    }

    private void markActiveTopicsRead(Result result) {
        boolean change = false;
        if (result.getStatus() == 1) {
            List<ActiveDetailBean> activeDetails = (List<ActiveDetailBean>) result.getData();
            if (activeDetails == null || activeDetails.isEmpty()) {
                return;
            }
            for (ActiveDetailBean activeDetail : activeDetails) {
                int activeId = activeDetail.getActiveId();
                for (Topic itemTopic : pageTopics ) {
                    if (itemTopic.isActiveTopic()) {
                        Attachment att = itemTopic.getAttachment().get(0);
                        AttMission mission = att.getAtt_mission();
                        if (mission == null || StringUtils2.isEmpty(mission.getAid())) {
                            continue;
                        }
                        if (mission.getAid().equals(""+activeId)) {
                            itemTopic.setAlreadlyRead(1);
                            change = true;
                            break;
                        }
                    }
                }
            }
        }
        if (change) {
            adapter.notifyDataSetChanged();
        }
    }

    private void parseResult(Context mContext, Result result) {
        if (mContext == null) {
            result.setStatus(0);
            return;
        }
        mContext = mContext.getApplicationContext();
        try {
            Gson gson = GsonProvider.getGson();
            String rawDate = result.getRawData();
            SimpleData objData = !(gson instanceof Gson) ? gson.fromJson(rawDate, SimpleData.class)
                    : NBSGsonInstrumentation.fromJson(gson, rawDate, SimpleData.class);
            if (objData != null) {
                if (objData.getResult() == 1) {
                    result.setStatus(1);
                    result.setMessage(objData.getMsg());
                } else if (objData.getResult() == -1) {
                    result.setStatus(-1);
                    result.setMessage(objData.getErrorMsg());
                } else {
                    result.setStatus(0);
                    result.setMessage(objData.getErrorMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(0);
            result.setMessage(ActivityUtils.getErrorMessage(mContext, e));
        }
    }
    public RelativeLayout contentLayout;
    public int listMode;
    public ImageView moreIcon;
    public int viewType;

    // Fills the top topic list either from cached JSON or from a fresh loader result
    private void handleTopTopicResult(String json, Result result, boolean fromCache) {
        List<Topic> list = null;
        TopTopicList data;
        if (fromCache) {
            Gson gson = GsonProvider.getGson();
            Type type = new TypeToken<Result<TopTopicList>>() {}.getType();
            Result cachedResult = (Result) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                    : NBSGsonInstrumentation.fromJson(gson, json, type));
            if (cachedResult != null) {
                data = (TopTopicList) cachedResult.getData();
            } else {
                data = null;
            }
        } else {
            data = (TopTopicList) result.getData();
            if (!TextUtils.isEmpty(result.getRawData())) {
                Group currentGroup = group;
                if (currentGroup != null && currentFolder != null && listMode != 1) {
                    groupCacheManager.save(currentGroup.getId(), group.getId(), 1,
                            AccountManager.getInstance().getAccount().getPuid(), result.getRawData(),
                            currentFolder.getFolder_uuid());
                }
            }
        }
        if (data != null) {
            list = data.getList();
            for (Topic topic : list) {
                if (topic.getCreate_time() >= groupUpdateTime
                        && !StringUtils2.isEqual(topic.getCreate_puid(), AccountManager.getInstance().getAccount().getPuid())
                        && !StringUtils2.isEqual(AccountManager.getInstance().getAccount().getUid(), "" + topic.getCreaterId())) {
                    topic.setAlreadlyRead(1);
                }
            }
        }
        List<Topic> currentTopTopics = topTopics;
        if (currentTopTopics != null && currentTopTopics.size() > 0) {
            topTopics.clear();
        }
        if (list != null) {
            topTopics.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (!fromCache) {
            loadTopicPage();
        } else {
            loadTopicsFromCache();
        }
    }

    private void handleTabResult(int loaderId, Result result) {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        loadingView.setVisibility(View.GONE);
        if (result.getStatus() == 1) {
            TopicOffsetListData data = (TopicOffsetListData) result.getData();
            TopicOffsetData offsetData = data.getData();
            if (!TextUtils.isEmpty(result.getRawData())) {
                Group currentGroup = group;
                if (currentGroup != null && currentFolder != null && listMode != 1) {
                    topicCacheManager.save(currentGroup.getId(), group.getId(), pageIndex,
                            AccountManager.getInstance().getAccount().getPuid(), result.getRawData(),
                            currentFolder.getFolder_uuid());
                }
            }
            List words = offsetData.getSegWords();
            segWords.clear();
            if (words != null) {
                segWords.addAll(words);
            }
            operationAuth = offsetData.getUserAuth().getOperationAuth();
            userAuth = offsetData.getUserAuth();
            List list = offsetData.getList();
            int allCount = offsetData.getAllCount();
            group.setTopic_Count(allCount);
            int lastPage = offsetData.getLastPage();
            if (!isRefreshing && !StringUtils2.isBlank(lastValue)) {
                topicList.addAll(list);
            } else {
                topicList.clear();
                topicList.addAll(offsetData.getList());
            }
            pageIndex++;
            lastValue = offsetData.getLastValue();
            List folderList = offsetData.getFolder_list();
            if (listMode == 1) {
                folderList2.clear();
                folderList2.addAll(folderList);
            } else {
                folders.clear();
                folders.addAll(folderList);
            }
            if (lastPage == 1) {
                if (topicList.isEmpty()) {
                    footer.setLoadEnable(false);
                } else {
                    footer.setLoadEnable(true);
                    footer.showLoadFinished();
                }
            } else if (list.isEmpty()) {
                footer.showLoadEmpty();
            } else {
                footer.setLoadEnable(true);
                footer.showLoadMore();
            }
            adapter.notifyDataSetChanged();
            long currentTimeMillis = System.currentTimeMillis();
            contentLayout.setVisibility(View.VISIBLE);
            if (currentFolder == null) {
                GroupManager.getInstance(activity).saveReadTime(activity, group.getId(), currentTimeMillis);
            } else {
                TopicArgsManager.getInstance().saveFolderReadTime(activity, "" + currentFolder.getId(), group.getId(),
                        "uid", currentTimeMillis);
            }
            GroupManager.getInstance(getActivity()).clearUnread(group.getId());
            onTopicsLoaded(list);
            refreshHeaderView();
            refreshEmptyView();
            refreshFolderView();
            if (data.getData().getUpdate_time() > 0L && listMode != 1) {
                group.setLastUpdateTime(data.getData().getUpdate_time());
            }
        } else {
            List<Topic> list = topicList;
            if (list == null || list.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        TopicSubListFragment.getListView(TopicSubListFragment.this).refresh();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            String message = result.getMessage();
            String errorMessage = StringUtils2.isEmpty(message)
                    ? activity.getString(com.elnoren.mobile.R.string.exception_data_get_error)
                    : message;
            ToastUtils2.showText(getActivity(), errorMessage);
        }
        isRefreshing = false;
    }

    public static void toggleKeyboard(Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private boolean isSpecialType(int type){
        return type == 29 || type == 18 || type == 38 || type == 26;
    }

    public void onVisible() {
    }

    public void onEvent(SearchParams params) {

    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(TopicSubListFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(TopicSubListFragment.class.getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(TopicSubListFragment.class.getName(),"com.elnoren.mobile.group.ui.TopicSubListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(TopicSubListFragment.class.getName(),"com.elnoren.mobile.group.ui.TopicSubListFragment");
    }

    public final class DynamicInfoLoaderCallbacks implements LoaderManager.LoaderCallbacks<TMsg<DynamicDataInfo>> {

        public String loadKey;

        public DynamicInfoLoaderCallbacks(String loadKey) {
            this.loadKey = loadKey;
        }

        @Override
        public Loader<TMsg<DynamicDataInfo>> onCreateLoader(int id, Bundle args) {
            if (id == 19) {
                return new MsgLoader<>(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), args, DynamicDataInfo.class);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<DynamicDataInfo>> loader, TMsg<DynamicDataInfo> msg) {
            LoaderManager loaderManager = TopicSubListFragment.getLoaderManager2(TopicSubListFragment.this);
            loaderManager.destroyLoader(19);
            if (msg.getResult() == 1) {
                DynamicDataInfo dynamicDataInfo = msg.getMsg();
                if (dynamicDataInfo == null) {
                    return;
                }
                Topic4Newest topic4Newest = dynamicDataInfo.getTopic();
                TopicSubListFragment.handleTopicAction(TopicSubListFragment.this, topic4Newest);
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<DynamicDataInfo>> loader) {

        }

    }

    public class DeleteTopicLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {

        public Topic topic;

        public DeleteTopicLoaderCallbacks(Topic topic) {
            this.topic = topic;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if(id == 5)
                return new DepDataLoader<>(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), args, String.class);
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            LoaderManager loaderManager = TopicSubListFragment.getLoaderManager2(TopicSubListFragment.this);
            loaderManager.destroyLoader(LOADER_ID_DELETE_TOPIC);
            TopicSubListFragment.getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            if(data.getResult() == 1){
                TopicArgsManager.getInstance().notifyTopicDeleted(topic);
                TopicChangeNotifier.getInstance().notifyChanged();
                ToastUtils2.showText(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), data.getMsg());
                TopicSubListFragment.forwardHideTopic(TopicSubListFragment.this, topic);
            } else {
                String errorMessage = data.getErrorMsg();
                if(StringUtils2.isEmpty(errorMessage))
                    errorMessage = "抱歉，话题删除失败~~(>_<)~~，请稍后再试";
                ToastUtils2.showText(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), errorMessage);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

    }

    public class FolderTopicLoaderCallback implements LoaderManager.LoaderCallbacks<TData<ResponseResult>> {

        public FolderTopicLoaderCallback() {
        }

        @Override
        public Loader<TData<ResponseResult>> onCreateLoader(int id, Bundle args) {
            if(id == 65452)
                return new DepDataLoader<>(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), args, ResponseResult.class);
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<ResponseResult>> loader, TData<ResponseResult> data) {
            LoaderManager loaderManager = TopicSubListFragment.getLoaderManager2(TopicSubListFragment.this);
            loaderManager.destroyLoader(65452);
            if(data.getResult() == 1){
                EventBus.getDefault().post(new GroupChangedEvent("" + TopicSubListFragment.getSelectedPosition(TopicSubListFragment.this), 1));
                TopicSubListFragment.getGroup(TopicSubListFragment.this).setJoinState(1);
                TopicSubListFragment.getGroup(TopicSubListFragment.this)
                        .setMem_count(TopicSubListFragment.getGroup(TopicSubListFragment.this).getMem_count() + 1);

                TopicSubListFragment.refreshListView(TopicSubListFragment.this);
                ToastUtils2.showText(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), "成功加入小组");
                GroupManager.getInstance(TopicSubListFragment.getHostActivity(TopicSubListFragment.this))
                        .loadGroups((FragmentActivity) TopicSubListFragment.getHostActivity(TopicSubListFragment.this), GroupManager.LoadMode.REFRESH);
                TopicSubListFragment.reloadTopics(TopicSubListFragment.this);
            } else {
                String errorMessage = data.getErrorMsg();
                if(StringUtils2.isEmpty(errorMessage))
                    errorMessage = "加载失败";
                ToastUtils2.showText(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), errorMessage);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<ResponseResult>> loader) {

        }

    }

    public class PraiseLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<GroupPraiseResult>> {

        public PraiseLoaderCallbacks() {
        }

        @Override
        public Loader<TData<GroupPraiseResult>> onCreateLoader(int id, Bundle args) {
            if(id == LOADER_ID_PRAISE)
                return new DepDataLoader<>(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), args, GroupPraiseResult.class);
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<GroupPraiseResult>> loader, TData<GroupPraiseResult> data) {
            LoaderManager loaderManager = TopicSubListFragment.getLoaderManager2(TopicSubListFragment.this);
            loaderManager.destroyLoader(LOADER_ID_PRAISE);
            TopicSubListFragment.getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            TopicSubListFragment.getHeaderLayout(TopicSubListFragment.this).setClickable(true);
            if(data.getResult() == 1){
                String msg = data.getMsg();
                if(StringUtils2.isEmpty(msg))
                    msg = TopicSubListFragment.getGroupPraise(TopicSubListFragment.this).getIsPraise() == 0 ? "亲，点赞成功啦" : "亲，取消赞成功啦";
                TopicSubListFragment.getGroupPraise(TopicSubListFragment.this)
                        .setIsPraise(TopicSubListFragment.getGroupPraise(TopicSubListFragment.this).getIsPraise() == 0 ? 1 : 0);
                TopicSubListFragment.getGroupPraise(TopicSubListFragment.this).setPraise_count(data.getData().getCount());
                TopicSubListFragment.updatePraiseView(TopicSubListFragment.this);
                ToastUtils2.showText(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), msg);
            } else {
                String errorMessage = data.getErrorMsg();
                if(StringUtils2.isEmpty(errorMessage))
                    errorMessage = TopicSubListFragment.getGroupPraise(TopicSubListFragment.this).getIsPraise() == 0 ? "亲，点赞失败了" : "亲，取消赞失败了";
                ToastUtils2.showText(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), errorMessage);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<GroupPraiseResult>> loader) {

        }

    }

    public final class ResultLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        public TopicFolder folder;
        public Resource resource;
        public HashMap<String, String> fields;
        public HashMap<String, File> files;

        public ResultLoaderCallbacks() {

        }

        public ResultLoaderCallbacks(HashMap<String, String> fields, HashMap<String, File> files) {
            this.fields = fields;
            this.files = files;
        }

        public ResultLoaderCallbacks(TopicFolder folder) {
            this.folder = folder;
        }

        public ResultLoaderCallbacks(Resource resource) {
            this.resource = resource;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader dataLoader = null;
            switch (id) {
                case 1:
                case 2:
                case 3:
                case 6:
                case 9:
                case 65313:
                case 65314:
                case 65315:
                    dataLoader = new DataLoader(TopicSubListFragment.this.getActivity(), args);
                    dataLoader.setOnCompleteListener(TopicSubListFragment.getOnCompleteListener(TopicSubListFragment.this));
                    break;
                case 65316:
                    args.putSerializable("fieldsMap", fields);
                    args.putSerializable("filesMap", files);
                    dataLoader = new DataLoader(TopicSubListFragment.this.getActivity(), args);
                    dataLoader.setOnCompleteListener(TopicSubListFragment.getOnCompleteListener(TopicSubListFragment.this));
                    break;
                default:
            }
            return dataLoader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            int loaderId = loader.getId();
            TopicSubListFragment.getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            LoaderManager loaderManager = TopicSubListFragment.this.getLoaderManager();
            loaderManager.destroyLoader(loaderId);
            switch (loaderId) {
                case 1:
                    handleTabResult(loader.getId(), result);
                    break;
                case 9:
                    TopicSubListFragment.handleCacheResult(TopicSubListFragment.this, result);
                    break;
                case 2:
                    TopicSubListFragment.handleTopicListResult(TopicSubListFragment.this, result);
                    break;
                case 3:
                    TopicSubListFragment.parseTopicDetail(TopicSubListFragment.this, result);
                    break;
                case 6:
                    TopicSubListFragment.handleFolderResult(TopicSubListFragment.this, result, folder);
                    break;
                case 65313:
                    TopicSubListFragment.forwardAnnouncementResult(TopicSubListFragment.this, result);
                    break;
                case 65314:
                    TopicSubListFragment.forwardNoticeCountResult(TopicSubListFragment.this, result);
                    break;
                case 65315:
                    TopicSubListFragment.forwardGroupChatResult(TopicSubListFragment.this, result);
                    break;
                case 65316:
                    TopicSubListFragment.forwardIntroduceImgResult(TopicSubListFragment.this, result);
                    break;
                default:
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

    }
    public TopicFolder topicFolder;

    public class CancelTopicLoader implements LoaderManager.LoaderCallbacks<TData<String>> {
        public Topic topic;

        public CancelTopicLoader(Topic topic) {
            this.topic = topic;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            accessLoaderManager(TopicSubListFragment.this).destroyLoader(8);
            accessLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            if (data.getResult() == 1) {
                topic.setTop(0);
                String message = data.getMsg();
                if (StringUtil.isEmpty(message))
                    message = "取消置顶成功";
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
                if (accessType(TopicSubListFragment.this) != 1) {
                    for (int i = 0; i < accessTopTopics(TopicSubListFragment.this).size(); i++) {
                        if (accessTopTopics(TopicSubListFragment.this).get(i).getId() == topic.getId()) {
                            accessTopTopics(TopicSubListFragment.this).remove(i);
                        }
                    }
                }
                for (int i = 0; i < accessTopics(TopicSubListFragment.this).size(); i++) {
                    Topic t = accessTopics(TopicSubListFragment.this).get(i);
                    if (t.getId() == topic.getId()) {
                        t.setTop(0);
                        Topic tt = accessFindTopic(TopicSubListFragment.this, t);
                        if (tt != null) {
                            tt.setTop(0);
                        }
                        accessForwardUpdate(TopicSubListFragment.this, t);
                        if (accessType(TopicSubListFragment.this) == 1) {
                            TopicArgsManager.getInstance().notifyTopCancelled(t);
                        }
                        break;
                    }
                }
                accessAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            } else {
                String message = data.getErrorMsg();
                if (StringUtil.isEmpty(message))
                    message = "取消置顶失败";
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
            }
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == 8)
                return new DepDataLoader<String>(accessActivity(TopicSubListFragment.this), args, String.class);
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    public class SetTopLoader implements LoaderManager.LoaderCallbacks<TData<String>> {
        public Topic topic;

        public SetTopLoader(Topic topic) {
            this.topic = topic;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            // Destroy the loader before acting on the result so that its id is free for the next pin
            // request.
            accessLoaderManager(TopicSubListFragment.this).destroyLoader(LOADER_ID_SET_TOP);
            accessLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            if (data.getResult() == 1) {
                topic.setTop(1);
                String message = data.getMsg();
                if (StringUtil.isEmpty(message))
                    message = "置顶成功";
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);

                if (accessType(TopicSubListFragment.this) != 1) {
                    boolean contain = false;
                    for (Object item : accessTopTopics(TopicSubListFragment.this)) {
                        if (((Topic) item).getId() == topic.getId()) {
                            contain = true;
                            break;
                        }
                    }
                    if (!contain) {
                        accessTopTopics(TopicSubListFragment.this).add(0, topic);
                    }
                }

                for (int i = 0; i < accessTopics(TopicSubListFragment.this).size(); i++) {
                    Topic t = accessTopics(TopicSubListFragment.this).get(i);
                    if (t.getId() == topic.getId()) {
                        t.setTop(1);
                        Topic tt = accessFindTopic(TopicSubListFragment.this, t);
                        if (tt != null) {
                            tt.setTop(1);
                        }
                        accessForwardUpdate(TopicSubListFragment.this, t);
                        if (accessType(TopicSubListFragment.this) == 1) {
                            TopicArgsManager.getInstance().notifyTopicTopped(t);
                        }
                        break;
                    }
                }
                accessAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            } else {
                String message = data.getErrorMsg();
                if (StringUtil.isEmpty(message))
                    message = "置顶失败";
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
            }
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == 7)
                return new DepDataLoader<String>(accessActivity(TopicSubListFragment.this), args, String.class);
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

    }

    public class CancelHighlightLoader implements LoaderManager.LoaderCallbacks<TData<String>> {
        public Topic topic;

        public CancelHighlightLoader(Topic topic) {
            this.topic = topic;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            accessLoaderManager(TopicSubListFragment.this).destroyLoader(10);
            accessLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            if (data.getResult() == 1) {
                topic.setChoice(0);
                accessUpdateChoice(TopicSubListFragment.this, 0, topic.getId());
                // 取消精华 更新本地状态
                TopicArgsManager.getInstance().updateTopic(topic);
                String message = data.getMsg();
                if (StringUtil.isEmpty(message))
                    message = getString(R.string.something_xuexitong_DimHighlightSuccessfully);
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
            } else {
                String message = data.getErrorMsg();
                if (StringUtil.isEmpty(message))
                    message = getString(R.string.something_xuexitong_DimHighlightField);
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
            }
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == 10)
                return new DepDataLoader<String>(accessActivity(TopicSubListFragment.this), args, String.class);
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    public class AddHighlightLoader implements LoaderManager.LoaderCallbacks<TData<String>> {
        public Topic topic;

        public AddHighlightLoader(Topic topic) {
            this.topic = topic;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            accessLoaderManager(TopicSubListFragment.this).destroyLoader(9);
            accessLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            if (data.getResult() == 1) {
                topic.setChoice(1);
                TopicArgsManager.getInstance().updateTopic(topic);
                accessUpdateChoice(TopicSubListFragment.this, 1, topic.getId());
                String message = data.getMsg();
                if (StringUtil.isEmpty(message))
                    message = getString(R.string.something_xuexitong_AddHighlightSuccessfully);
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
            } else {
                String message = data.getErrorMsg();
                if (StringUtil.isEmpty(message))
                    message = getString(R.string.something_xuexitong_AddHighlightFiled);
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
            }
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == 9)
                return new DepDataLoader<String>(accessActivity(TopicSubListFragment.this), args, String.class);
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    public class BbsUrlLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {

        public BbsUrlLoaderCallbacks() {
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            accessLoaderManager(TopicSubListFragment.this).destroyLoader(LOADER_ID_BBS_URL);
            accessLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            if (data.getResult() == 1) {
                accessGroup(TopicSubListFragment.this).setJoinState(1);
                accessGroup(TopicSubListFragment.this)
                        .setMem_count(accessGroup(TopicSubListFragment.this).getMem_count() + 1);
                Intent intent = new Intent(accessActivity(TopicSubListFragment.this), CreateTopicActivityNew.class);
                Bundle b = new Bundle();
                b.putParcelable("groupInfo", accessGroup(TopicSubListFragment.this));
                intent.putExtra("args", b);
                // This uses the same request code as the create button, so the result is
                // handled in the same way.
                startActivityForResult(intent, REQUEST_CREATE_TOPIC);
            } else {
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), data.getErrorMsg());
            }
            accessLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == 4)
                return new DepDataLoader<String>(accessActivity(TopicSubListFragment.this), args, String.class);
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }
    }

    public class PraiseLoader implements LoaderManager.LoaderCallbacks<TData<PraiseResult>> {
        public Topic topic;

        public PraiseLoader(Topic topic) {
            this.topic = topic;
        }

        @Override
        public void onLoadFinished(Loader<TData<PraiseResult>> loader, TData<PraiseResult> data) {
            accessLoaderManager(TopicSubListFragment.this).destroyLoader(1);
            for (int i = 0; i < accessAllTopics(TopicSubListFragment.this).size(); i++) {
                Topic t = accessAllTopics(TopicSubListFragment.this).get(i);
                if (topic.getId() == t.getId()) {
                    accessAllTopics(TopicSubListFragment.this).remove(i);
                    break;
                }
            }
            if (data.getResult() == 1) {
                if (topic.getIsPraise() == 0) {
                    topic.setIsPraise(1);
                    topic.setPraise_count(topic.getPraise_count() + 1);
                    GroupManager.getInstance(accessActivity(TopicSubListFragment.this)).addPraisedTopic(topic.getId());
                } else {
                    topic.setIsPraise(0);
                    topic.setPraise_count(topic.getPraise_count() - 1);
                    GroupManager.getInstance(accessActivity(TopicSubListFragment.this)).removePraisedTopic(topic.getId());
                }
                accessAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                accessForwardUpdate(TopicSubListFragment.this, topic);
                TopicEventCenter.getInstance().notifyTopicChanged(topic, NotifyFrom.TOPICLIST);
                TopicArgsManager.getInstance().updatePraise(topic.getUuid(), topic.getIsPraise(), "");
            } else {
                String message = data.getErrorMsg();
                if (StringUtil.isEmpty(message))
                    message = "点赞失败";
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
            }
            TopicEventCenter.getInstance().notifyChanged(false, NotifyFrom.TOPICLIST);
        }

        @Override
        public Loader<TData<PraiseResult>> onCreateLoader(int id, Bundle args) {
            if (id == 1)
                return new DepDataLoader<PraiseResult>(accessActivity(TopicSubListFragment.this), args,
                        PraiseResult.class);
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<PraiseResult>> loader) {
        }

    }

    public final class RefreshListener implements PullToRefreshListView.OnRefreshListener {
        public RefreshListener() {
        }

        @Override
        public void onRefresh() {
            if (accessTopicFolder(TopicSubListFragment.this) == null) {
                TopicSubListFragment fragment = TopicSubListFragment.this;
                accessSetTopicFolder(fragment,
                        GroupManager.getInstance(accessActivity(fragment))
                                .getTopicFolder(accessActivity(TopicSubListFragment.this),
                                        AccountManager.getInstance().getAccount().getUid(),
                                        accessGroup(TopicSubListFragment.this).getId()));
            } else if (accessArgs(TopicSubListFragment.this) != null) {
                TopicSubListFragment fragment = TopicSubListFragment.this;
                accessSetUpdateTime(fragment, accessArgs(fragment).getLong("groupUndateTime"));
                long lastUpdateTime = TopicArgsManager.getInstance().getFolderReadTime(
                        accessActivity(TopicSubListFragment.this),
                        "" + accessTopicFolder(TopicSubListFragment.this).getId(),
                        AccountManager.getInstance().getAccount().getUid());
                if (lastUpdateTime > accessUpdateTime(TopicSubListFragment.this)) {
                    accessSetUpdateTime(TopicSubListFragment.this, lastUpdateTime);
                }
            }

            if (accessUpdateTime(TopicSubListFragment.this) == 0L) {
                accessSetUpdateTime(TopicSubListFragment.this, System.currentTimeMillis());
            }
            accessSetRefreshing(TopicSubListFragment.this, true);
            if (accessShowFolders(TopicSubListFragment.this) && accessGroup(TopicSubListFragment.this) != null)
                accessLoadFolders(TopicSubListFragment.this, false);
            else {
                accessRefreshTopics(TopicSubListFragment.this);
            }
        }
    }

    @NBSInstrumented
    public final class ClickListener implements View.OnClickListener {
        public ClickListener() {
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.viewTitleBar) {
                accessScrollToTop(TopicSubListFragment.this);
            } else if (id == R.id.btnLeft) {
                onBackPressed();
            } else if (id == R.id.searchBar) {
                accessShowSearch(TopicSubListFragment.this);
            } else if (id == R.id.viewReload) {
                accessEmptyView(TopicSubListFragment.this).setVisibility(View.GONE);
                accessListView(TopicSubListFragment.this).refresh();
            } else if (id == R.id.to_top) {
                accessScrollToTop(TopicSubListFragment.this);
            } else if (id == R.id.tvCreate_bar) {
                if (accessGroup(TopicSubListFragment.this).getStatus_join() == 1) {
                    if (!PermissionChecker.check(getContext(), false)) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), CreateTopicActivityNew.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putParcelable("groupInfo", accessGroup(TopicSubListFragment.this));
                    bundle2.putParcelable("courseGroupClassInfo", accessCourseGroupClassInfo(TopicSubListFragment.this));
                    intent.putExtra("args", bundle2);
                    startActivityForResult(intent, REQUEST_CREATE_TOPIC);
                }
            } else if (id == R.id.llPraise_bar) {
                accessHeaderLayout(TopicSubListFragment.this).setClickable(false);
                accessAddPraise(TopicSubListFragment.this);
            } else if (id == R.id.tvAddGroup) {
                accessAddToGroup(TopicSubListFragment.this, (String) null);
            } else if (id == R.id.btnRight && accessIsSelectState(TopicSubListFragment.this)) {
                if (accessSelectedTopics(TopicSubListFragment.this) != null
                        && accessSelectedTopics(TopicSubListFragment.this).size() > 0) {
                    accessTopicsToAdd(TopicSubListFragment.this).addAll(accessSelectedTopics(TopicSubListFragment.this));
                }
                if (accessSelectedFolders(TopicSubListFragment.this) != null
                        && accessSelectedFolders(TopicSubListFragment.this).size() > 0) {
                    accessFoldersToAdd(TopicSubListFragment.this).addAll(accessSelectedFolders(TopicSubListFragment.this));
                }
                accessConfirmSelection(TopicSubListFragment.this);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    // ---- accessors the nested classes call, each over the field or method it reads ----
    public static Activity accessActivity(TopicSubListFragment fragment) {
        return fragment.activity;
    }

    public static TopicSubListAdapter accessAdapter(TopicSubListFragment fragment) {
        return fragment.adapter;
    }

    public static void accessAddPraise(TopicSubListFragment fragment) {
        fragment.togglePraise();
    }

    public static void accessAddToGroup(TopicSubListFragment fragment, String message) {
        fragment.joinGroup(message);
    }

    public static Bundle accessArgs(TopicSubListFragment fragment) {
        return fragment.arguments;
    }

    public static void accessConfirmSelection(TopicSubListFragment fragment) {
        fragment.submitSelection();
    }

    public static CourseGroupClassItem accessCourseGroupClassInfo(TopicSubListFragment fragment) {
        return fragment.courseGroupClassItem;
    }

    public static Topic accessFindTopic(TopicSubListFragment fragment, Topic topic) {
        return fragment.findTopicInList(topic);
    }

    public static List<TopicFolder> accessFoldersToAdd(TopicSubListFragment fragment) {
        return fragment.currentFolderList;
    }

    public static void accessForwardUpdate(TopicSubListFragment fragment, Topic topic) {
        fragment.updateTopic(topic);
    }

    public static Group accessGroup(TopicSubListFragment fragment) {
        return fragment.group;
    }

    public static boolean accessIsSelectState(TopicSubListFragment fragment) {
        return fragment.choiceModel;
    }

    public static PullToRefreshListView accessListView(TopicSubListFragment fragment) {
        return fragment.listView;
    }

    public static void accessLoadFolders(TopicSubListFragment fragment, boolean showLoading) {
        fragment.loadGroupTopics(showLoading);
    }

    public static LoaderManager accessLoaderManager(TopicSubListFragment fragment) {
        return fragment.loaderManager;
    }

    public static View accessLoadingView(TopicSubListFragment fragment) {
        return fragment.loadingView;
    }

    public static View accessHeaderLayout(TopicSubListFragment fragment) {
        return fragment.headerLayout;
    }

    public static List<Topic> accessAllTopics(TopicSubListFragment fragment) {
        return fragment.allTopics;
    }

    public static void accessRefreshTopics(TopicSubListFragment fragment) {
        fragment.refreshTopics();
    }

    public static View accessEmptyView(TopicSubListFragment fragment) {
        return fragment.emptyView;
    }

    public static void accessScrollToTop(TopicSubListFragment fragment) {
        fragment.scrollToTop();
    }

    public static List<TopicFolder> accessSelectedFolders(TopicSubListFragment fragment) {
        return fragment.folderList;
    }

    public static List<Topic> accessSelectedTopics(TopicSubListFragment fragment) {
        return fragment.selectedTopics;
    }

    public static void accessSetRefreshing(TopicSubListFragment fragment, boolean refreshing) {
        fragment.isRefreshing = refreshing;
    }

    public static void accessSetTopicFolder(TopicSubListFragment fragment, TopicFolder folder) {
        fragment.currentFolder = folder;
    }

    public static void accessSetUpdateTime(TopicSubListFragment fragment, long time) {
        fragment.groupUpdateTime = time;
    }

    public static boolean accessShowFolders(TopicSubListFragment fragment) {
        return fragment.isFolderMode;
    }

    public static void accessShowSearch(TopicSubListFragment fragment) {
        fragment.openTopicSearch();
    }

    public static List<Topic> accessTopTopics(TopicSubListFragment fragment) {
        return fragment.topTopics;
    }

    public static TopicFolder accessTopicFolder(TopicSubListFragment fragment) {
        return fragment.currentFolder;
    }

    public static List<Topic> accessTopics(TopicSubListFragment fragment) {
        return fragment.topicList;
    }

    public static List<Topic> accessTopicsToAdd(TopicSubListFragment fragment) {
        return fragment.currentTopicList;
    }

    public static int accessType(TopicSubListFragment fragment) {
        return fragment.listMode;
    }

    public static void accessUpdateChoice(TopicSubListFragment fragment, int choice, long topicId) {
        fragment.setTopicChoice(choice, topicId);
    }

    public static long accessUpdateTime(TopicSubListFragment fragment) {
        return fragment.groupUpdateTime;
    }

    public static void deleteTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.deleteTopic(topic);
    }

    public static void forwardDelete(TopicSubListFragment fragment, Topic topic) {
        fragment.deleteTopic(topic);
    }

    public static void forwardReloadTopicInfo(TopicSubListFragment fragment, Topic topic) {
        fragment.reloadTopicInfo(topic);
    }

    public static void forwardLoadTopicDetail2(TopicSubListFragment fragment, Topic topic) {
        fragment.loadTopicDetail2(topic);
    }

    public static void forwardSubmitTopicAction(TopicSubListFragment fragment, Topic topic) {
        fragment.submitTopicAction(topic);
    }

    public static void forwardLoadTopicChoice(TopicSubListFragment fragment, Topic topic) {
        fragment.loadTopicChoice(topic);
    }

    public static void forwardHideTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.hideTopic(topic);
    }

    public static void forwardOpenTopic(TopicSubListFragment fragment, Topic topic) {
        openTopic(fragment, topic);
    }

    public static void forwardMarkRead(TopicSubListFragment fragment, Topic topic) {
        fragment.markTopicRead(topic);
    }

    public static void forwardShowTopicPopup(TopicSubListFragment fragment, View bottomPanel, View panelContainer, Topic topic) {
        fragment.showTopicPopup(bottomPanel, panelContainer, topic);
    }

    public static void forwardAnnouncementResult(TopicSubListFragment fragment, Result result) {
        fragment.handleAnnouncementResult(result);
    }

    public static void forwardNoticeCountResult(TopicSubListFragment fragment, Result result) {
        fragment.handleNoticeCountResult(result);
    }

    public static void forwardGroupChatResult(TopicSubListFragment fragment, Result result) {
        fragment.handleGroupChatResult(result);
    }

    public static void forwardIntroduceImgResult(TopicSubListFragment fragment, Result result) {
        fragment.handleIntroduceImgResult(result);
    }

    public static void forwardOpenTopicFolderList(TopicSubListFragment fragment, Topic topic) {
        fragment.openTopicFolderList(topic);
    }

    public static void invokeForwardTopic(TopicSubListFragment fragment, Topic topic, boolean flag) {
        fragment.forwardTopic(topic);
    }

    public static void forwardTopicResult(TopicSubListFragment fragment, String content) {
        fragment.handleTopicResult(content);
    }

    public static void forwardSetCurrentFolder(TopicSubListFragment fragment, TopicFolder folder) {
        fragment.currentFolder = folder;
    }

    public static View getAddButton(TopicSubListFragment fragment) {
        return fragment.joinButton;
    }

    public static List<TopicFolder> getCheckedFolders(TopicSubListFragment fragment) {
        return fragment.checkedFolders;
    }

    public static CourseGroupClassItem getClassItem(TopicSubListFragment fragment) {
        return fragment.courseGroupClassItem;
    }

    public static boolean getHasPermission(TopicSubListFragment fragment) {
        return fragment.hasPermission;
    }

    public static View getHeaderLayout(TopicSubListFragment fragment) {
        return fragment.headerLayout;
    }

    public static List<TopicFolder> getListedFolders(TopicSubListFragment fragment) {
        return fragment.folderList;
    }

    public static LoaderManager getLoaderManager2(TopicSubListFragment fragment) {
        return fragment.loaderManager;
    }

    public static List<Topic> getMarkedTopics(TopicSubListFragment fragment) {
        return fragment.markedTopics;
    }

    public static TopicCacheManager accessTopicCacheManager(TopicSubListFragment fragment) {
        return fragment.topicCacheManager;
    }

    public static int getPageIndex(TopicSubListFragment fragment) {
        return fragment.pageIndex;
    }

    public static PullToRefreshListView getPullListView(TopicSubListFragment fragment) {
        return fragment.listView;
    }

    public static ImageView getToTopButton(TopicSubListFragment fragment) {
        return fragment.backToTopView;
    }

    public static UserFlower getUserFlower(TopicSubListFragment fragment, String uid) {
        return fragment.getUserFlower(uid);
    }

    public static void handleCacheResult(TopicSubListFragment fragment, Result result) {
        fragment.handleTopTopicResult("", result, false);
    }

    public static void handleFolderResult(TopicSubListFragment fragment, Result result, TopicFolder folder) {
        fragment.handleFolderDelete(result, folder);
    }

    public static void handleListResult(TopicSubListFragment fragment, Result result) {
        fragment.parseTopTopicResult(result);
    }

    public static void handleLoadResult(TopicSubListFragment fragment, Result result) {
        fragment.parseTopicListResult(result);
    }

    public static void handlePageResult(TopicSubListFragment fragment, Result result) {
        fragment.parseTopicListResult(result);
    }

    public static void handleTopicAction(TopicSubListFragment fragment, Topic4Newest topic) {
        if (topic != null) {
            fragment.updateTopic(topic);
        }
    }

    public static void handleTopicUpdate(TopicSubListFragment fragment, Topic topic) {
        fragment.updateCachedTopic(topic);
        fragment.updateDisplayedTopic(topic);
    }

    public static boolean accessChoiceModel(TopicSubListFragment fragment) {
        return fragment.choiceModel;
    }

    public static void invokeDoShare(TopicSubListFragment fragment) {
        fragment.doShare();
    }

    public static void invokeUpdateDoneButton(TopicSubListFragment fragment) {
        fragment.updateDoneButton();
    }

    public static boolean isChoiceMode(TopicSubListFragment fragment) {
        return fragment.choiceModel;
    }

    public static void loadMore(TopicSubListFragment fragment) {
        fragment.loadMore();
    }

    public static void onGroupInfoUpdated(TopicSubListFragment fragment, Group group) {
        setGroup(fragment, group);
    }

    public static void onLoadPage(TopicSubListFragment fragment) {
        fragment.loadTopicPage();
    }

    public static void onMenuItemSelected(TopicSubListFragment fragment, String item) {
        fragment.handleMenuItem(item);
    }

    public static void onTopicAction(TopicSubListFragment fragment, Topic topic) {
        fragment.submitTopicAction(topic);
    }

    /**
     * A topic's menu is the topic popup (pin, move, highlight, delete), over the list.
     */
    public static void onTopicMenu(TopicSubListFragment fragment, Topic topic) {
        fragment.showTopicPopup(fragment.listView, fragment.bottomView, topic);
    }

    public static void onTopicViewClick(TopicSubListFragment fragment, View view, View anchor, Topic topic) {
        fragment.showTopicPopup(view, anchor, topic);
    }

    public static void openAttachment(TopicSubListFragment fragment, View view, Topic topic, Attachment attachment) {
        fragment.showAttachmentMenu(view, topic, attachment);
    }

    public static void openAttachmentTopic(TopicSubListFragment fragment, String item, Attachment attachment, Topic topic) {
        fragment.onAttachmentAction(item, attachment, topic);
    }

    /**
     * A topic with many pictures asks first on mobile data (showManyPicsDialog opens it on yes).
     */
    public static void openTopic(TopicSubListFragment fragment, Topic topic) {
        if (fragment.shouldConfirmMobileData(topic)) {
            fragment.showManyPicsDialog(topic, 1);
        } else {
            fragment.openTopic(topic, false);
        }
    }

    public static void openTopicWithFlag(TopicSubListFragment fragment, Topic topic, boolean flag) {
        fragment.openTopic(topic, flag);
    }

    public static void openUserPage(TopicSubListFragment fragment, String uid, boolean isOfficial) {
        fragment.openValidateFriend(uid, isOfficial);
    }

    public static void parseTopicDetail(TopicSubListFragment fragment, Result result) {
        fragment.handleGroupResult(result);
    }

    public static void refreshCounts(TopicSubListFragment fragment) {
        fragment.refreshCounts();
    }

    public static void refreshFooterState(TopicSubListFragment fragment) {
        fragment.updateFooterView();
    }

    public static void refreshListView(TopicSubListFragment fragment) {
        fragment.adapter.notifyDataSetChanged();
    }

    public static void refreshSelection(TopicSubListFragment fragment) {
        fragment.updateGroupViews();
    }

    public static void refreshTopicPage(TopicSubListFragment fragment) {
        fragment.refreshTopicPage();
    }

    public static void refreshTopics(TopicSubListFragment fragment) {
        fragment.refreshTopics();
    }

    public static void reloadTopics(TopicSubListFragment fragment) {
        fragment.reloadTopics();
    }

    public static void sendGroupChat(TopicSubListFragment fragment) {
        fragment.startCreateChat();
    }

    public static void setGroup(TopicSubListFragment fragment, Group group) {
        if (group == null) {
            return;
        }
        fragment.group = group;
        fragment.adapter.setGroup(group);
    }

    public static void setLastReadTime(TopicSubListFragment fragment, long topicId) {
        fragment.recordReadTime();
    }

    public static void setRefreshing(TopicSubListFragment fragment, boolean refreshing) {
        fragment.isRefreshing = refreshing;
    }

    public static void setTabIndex(TopicSubListFragment fragment, int index) {
        fragment.selectedIndex = index;
    }

    public static void startNewTopic(TopicSubListFragment fragment) {
        fragment.openCreateTopic();
    }

    public static void updateFolder(TopicSubListFragment fragment, TopicFolder folder) {
        fragment.openFolder(folder);
    }

    public static void updateFolderAt(TopicSubListFragment fragment, TopicFolder folder, int type) {
        fragment.loadFolderTopics(folder, type);
    }

    public static void updateFolderState(TopicSubListFragment fragment, boolean reset, TopicFolder folder) {
        fragment.updateFolderReadTime(folder, reset);
    }

    public static void updateLoadingState(TopicSubListFragment fragment, boolean showLoading) {
        fragment.loadGroupData(showLoading);
    }

    // ---- members the fragment's own code calls ----
    public static void handleTopicListResult(TopicSubListFragment fragment, Result result) {
        fragment.handleTopicListResult(result);
    }

    private void dispatchResult(Context context, Result result) {
        parseResult(context, result);
    }

    /**
     * A collected (marked) topic is kept once in markedTopics, as onTopicMarked keeps it.
     */
    private void collectTopic(Topic topic) {
        if (findMarkedTopic(topic) == null) {
            markedTopics.add(topic);
        }
    }

    private void cancelCollectTopic(Topic topic) {
        Topic marked = findMarkedTopic(topic);
        if (marked != null) {
            markedTopics.remove(marked);
        }
    }

    private Topic findMarkedTopic(Topic topic) {
        for (Topic item : markedTopics) {
            if (item.getId() == topic.getId()) {
                return item;
            }
        }
        return null;
    }

    private void handleDeleteResult(Result result) {
        parseResult(result);
    }

    private void handleMoveResult(Result result) {
        parseResult(result);
    }

    private void handleHighlightResult(Result result) {
        parseResult(result);
    }

    private void handleTopResult(Result result) {
        parseResult(result);
    }

    private void handleCollectResult(Result result) {
        parseResult(result);
    }

    private void handleFolderListResult(Result result) {
        parseResult(result);
    }

    private void handleBatchResult(Result result) {
        parseResult(result);
    }

    private void showTip(String text, boolean longTip) {
        ToastUtils2.show(activity, text, longTip);
    }

    private Resource buildNoteResource() {
        return createNoteRootResource();
    }

    private void doShare() {
        if (currentFolder != null) {
            shareFolder();
        } else {
            shareGroup();
        }
    }

    private Topic findTopicInList(Topic topic) {
        for (Topic item : topicList) {
            if (item.getId() == topic.getId()) {
                return item;
            }
        }
        return null;
    }

    private void finishSelection() {
        submitSelection();
    }

    private void forwardTopic(Topic topic) {
        SourceData data = new SourceData();
        data.setSourceType(1);
        data.setTopic(topic);
        AttachmentFactory.forward(activity, data);
    }

    private void loadGroupData() {
        loadGroupData(true);
    }

    /**
     * Loads the topic list of the group, or of the folder on screen.
     */
    private void loadGroupData(boolean showLoading) {
        if (showLoading) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (currentFolder != null) {
            loadTopTopics();
        } else {
            loadTopics();
        }
    }

    /**
     * The folder's pinned topics (loader 9); their answer loads the page of topics (handleTopTopicResult).
     */
    private void loadTopTopics() {
        getLoaderManager().destroyLoader(9);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", ApiUrlProvider.getTopTopicsUrl(group.getBbsid(),
                AccountManager.getInstance().getAccount().getPuid(), "", MAX_ITEM_COUNT, 0, 0,
                CourseClassParams.build(classItem, 1), currentFolder.getFolder_uuid()));
        getLoaderManager().initLoader(9, bundle, new ResultLoaderCallbacks());
    }

    private void loadMore() {
        isRefreshing = false;
        loadGroupData(false);
    }

    /**
     * Highlights a topic (loader 9, as submitTopicAction dims one on loader 10).
     */
    private void loadTopicChoice(Topic topic) {
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.destroyLoader(9);
        Bundle bundle = new Bundle();
        bundle.putString("url", ApiUrlProvider.getTopicChoiceUrl(AccountManager.getInstance().getAccount().getPuid(),
                topic.getUuid(), 1));
        loaderManager.initLoader(9, bundle, new AddHighlightLoader(topic));
    }

    private void loadTopicDetail3(Topic topic) {
        reloadTopicInfo(topic);
    }

    private void loadTopicPraise(Topic topic) {
        openTopic(topic, false);
    }

    private void loadTopicsFromCache() {
        loadCachedTopics();
    }

    /**
     * A page read from the cache is JSON text; a page from the server is the parsed result.
     */
    private void loadTopicsResult(String json, Result result, boolean fromCache) {
        if (fromCache) {
            handleTopicResult(json);
        } else {
            handleTabResult(2, result);
        }
    }

    private boolean needShareConfirm(Group group) {
        return group != null && group.getIsCheck() == 1;
    }

    private void onIntroImageLongClick(String imageUrl) {
        openProfileEditor();
    }

    private void onShareClicked() {
        shareTopics();
    }

    private void onTopicClick(Topic topic) {
        openTopic(this, topic);
    }

    private void onTopicLongClick(Topic topic) {
        openTopicFolderList(topic);
    }

    private void onTopicsLoaded(List list) {
        topics.clear();
        topics.addAll(topicList);
        cacheAttachments(list);
        initLoadMoreHelper();
    }

    private void openGroupProfileEditor() {
        openProfileEditor();
    }

    private void openLink(String url) {
        openNotice(url);
    }

    private void openTopic(Topic topic) {
        openTopic(topic, false);
    }

    private void recordGroupVisit(int visitType) {
        recordSearchHistory(visitType);
    }

    private void refreshCounts() {
        updateGroupHeader();
    }

    private void refreshEmptyView() {
        updateEmptyView();
    }

    private void refreshFolderView() {
        updateDoneButton();
    }

    private void refreshHeaderView() {
        setupTopBar();
    }

    private void refreshTopicPage() {
        updateDoneButton();
        adapter.notifyDataSetChanged();
    }

    private void refreshTopics() {
        isRefreshing = true;
        loadGroupData(false);
    }

    private void reloadData() {
        reloadTopics();
    }

    private void reloadGroupData() {
        loadTopics2();
    }

    /**
     * The group is read again first; its answer loads the topics (setupGroupInfo).
     */
    private void reloadTopics() {
        isRefreshing = true;
        loadTopics2();
    }

    private List<Topic> removeTheSame(List<Topic> list) {
        return uniqueTopics(list);
    }

    private ArrayList<TopicFolder> removeSameFolders(ArrayList<TopicFolder> list) {
        return new ArrayList<>(uniqueFolders(list));
    }

    private void shareAttachment(Attachment attachment) {
        saveAttachmentToCloud(attachment);
    }

    private boolean shouldMarkUnread() {
        return groupUpdateTime > 0;
    }

    private void startRefresh() {
        listView.refresh();
    }

    private void updateEmptyState() {
        updateEmptyView();
    }

    private void updateFooterView() {
        adapter.notifyDataSetChanged();
    }

    private void updateGroupViews() {
        updateGroupHeader();
        setupTopBar();
    }

    private void removeTopicById(long topicId) {
        removeTopic(topicId);
    }

    private boolean removeTopic(List<Topic> list, long topicId) {
        return removeTopicById(list, topicId);
    }
}
