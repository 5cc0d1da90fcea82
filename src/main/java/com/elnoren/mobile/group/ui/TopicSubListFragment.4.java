package com.elnoren.mobile.group.ui;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.common.utils.NetworkUtils;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.GroupInTopicCache;
import com.elnoren.mobile.group.topic.BatchEditTopicFolderActivity;
import com.elnoren.mobile.group.viewmodel.GroupModel;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.widget.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import lib.core.app.ApiUrlProvider;
import lib.core.app.attach.helper.AttachmentHelper;
import lib.core.app.group.GroupChangeListener;
import lib.core.app.group.GroupNotifier;
import lib.core.app.group.base.BaseFragment;
import lib.core.app.group.cache.GroupTopicCacheManager;
import lib.core.app.group.cache.TopicCacheManager;
import lib.core.app.group.course.CourseClassParams;
import lib.core.app.holder.CacheHolder;
import lib.core.app.refresh.ListUpdater;
import lib.core.app.search.SearchPage;
import lib.core.ui.config.AdapterConfig;
import lib.core.widget.dialog.CustomDialog;
import lib.kit.menu.OptionMenu;
import lib.kit.util.DensityUtil;
import lib.kit.util.StringUtils2;
import lib.kit.util.ToastUtils2;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

@NBSInstrumented
public class TopicSubListFragment extends BaseFragment
        implements SearchPage {

    public static String forwardLabel = "\u8f6c\u53d1";
    public static final int LOADER_ID_65446 = 65446;
    public static final int ACTION_TYPE_1 = 1;

    private static final int MAX_ITEM_COUNT = 20;

    private static final int LOADER_ID_TOPIC = 1;
    private static final int LOADER_ID_GROUP = 3;
    private static final int LOADER_ID_BBS_URL = 4;
    private static final int LOADER_ID_PRAISE = 65330;

    public TopicListFooter footer;
    public PullToRefreshListView listView;
    public TopicSubListAdapter adapter;
    public GroupPraise groupPraise;
    public AttachmentHelper attachmentHelper;
    public View emptyView;
    public boolean isRefreshing;
    public View headerView;
    public LinearLayout bottomBar;
    public RelativeLayout headerLayout;
    public ImageView arrowImage;
    public ImageView iconImage;
    public TextView emptyTextView;
    public String keyword;
    public int pageIndex;
    public OperationAuth operationAuth;
    public TopicFolder currentFolder;
    public boolean choiceModel;
    public View loadingView;
    public ImageView backToTopView;
    public TopicFolder createFolder;
    public ListUpdater listUpdater;
    public long groupUpdateTime;
    public View contentView;
    public View bottomView;
    public CourseGroupClassItem classItem;
    public ChapterDiscuss chapterDiscuss;
    public UserAuth userAuth;
    public AdapterConfig adapterConfig;
    public int loadCount;
    public PopupWindow popupWindow;
    public GroupModel groupModel;
    public Activity activity;
    public Group group;
    public LoaderManager loaderManager;
    public GroupTopicCacheManager groupCacheManager;
    public boolean loaded;
    public TopicCacheManager topicCacheManager;
    public View contentView2;
    public View footerView;
    public Button leftButton;
    public TextView titleView;
    public Button rightButton;
    public boolean isFolderMode;
    public Button rightButton2;
    public View bottomView2;
    public ViewTopicListFooter footerView2;
    public ArrayList<Topic> topics = new ArrayList<>();
    public List<Topic> visibleTopics = new ArrayList<>();
    public List<String> segWords = new ArrayList<>();
    public boolean hideRight = false;
    public ArrayList<TopicFolder> folders = new ArrayList<>();
    public int checkedCount = 0;
    public int selectedPosition = -1;
    public int currentPage = 0;
    public String lastValue = "";
    public List<Group> groups = new ArrayList<>();
    public List<Topic> pendingTopics2 = new ArrayList<>();
    public List<TopicFolder> folderList3 = new ArrayList<>();
    public boolean firstLoad = true;
    public int offset = 0;

    public GroupChangeListener groupListener = new GroupChangeListener() {
        @Override
        public void onGroupChanged(Group group, NotifyFrom from) {
            // Only changes coming from group info are applied; notifications from this list
            // (TOPICLIST) are ignored so the fragment does not react to its own praise update.
            if (from == NotifyFrom.GROUPINFO) {
                applyGroupInfo(TopicSubListFragment.this, group);
            }
        }
    };

    public class ListUpdateListener implements ListUpdater.OnUpdateListener {
        @Override
        public void onUpdate() {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView(View contentView) {
        backToTopView = contentView.findViewById(R.id.to_top);
        backToTopView.setOnClickListener(new ClickListener());
        contentView2 = contentView.findViewById(R.id.parentView);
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
                // Titles of 8 or more characters switch to 14sp, shorter ones use 18sp; together
                // with the two-line limit this keeps long group or folder names visible.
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
        // In choice mode the right button becomes the done button and the second button stays
        // hidden; otherwise both start hidden until updateRightButton decides what to show.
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

        // Search mode shows the keyword as the title and hides the title bar view. Otherwise the
        // folder name takes priority over the group name, and only when the group has a non-empty
        // name.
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
        listView.setupRefresh();

        // The header is inflated with a null parent, so its layout params are only set once it is
        // added to the list.
        headerView = LayoutInflater.from(activity).inflate(R.layout.head_topiclist_img, null);
        bottomBar = headerView.findViewById(R.id.llContainer);
        arrowImage = headerView.findViewById(R.id.ivGroupHead);

        // Headers and pull-to-refresh are only set up outside search mode. The extra header is
        // skipped in choice mode, and the group header appears only at the group root, not inside
        // a folder.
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
        adapter = new TopicSubListAdapter(activity, visibleTopics, topics, folders,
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
        if (pageIndex == 1) {
            iconImage.setVisibility(View.GONE);
            emptyTextView.setText(getString(R.string.common_no_search_result));
        }

        loadingView = contentView.findViewById(R.id.pbWait);
        loadingView.setVisibility(View.GONE);

        bottomView = contentView.findViewById(R.id.enterLoadding);
        bottomView.setVisibility(View.VISIBLE);

        // The update time is set before the first reload, and listeners are attached only after
        // the adapter and views they use exist.
        initUpdateTime();
        reloadTopics();

        setupListeners();
    }

    public static UserAuth getUserAuth(TopicSubListFragment fragment) {
        return fragment.userAuth;
    }

    /**
     * True only when topics, visible topics and folders are all empty.
     */
    private boolean isListEmpty() {
        return topics.isEmpty() && visibleTopics.isEmpty() && folders.isEmpty();
    }

    public static TextView getTitleText(TopicSubListFragment fragment) {
        return fragment.titleView;
    }

    private void loadGroupInfo() {
        // The bbs-url loader is destroyed before being re-created so each call issues a new
        // request with the current bbsid.
        getLoaderManager().destroyLoader(LOADER_ID_BBS_URL);
        loadingView.setVisibility(View.VISIBLE);

        Bundle bundle = new Bundle();
        // bbsid defaults to an empty string when the group has none, but group.getId() below still
        // needs a non-null group.
        String bbsid = "";
        if (group != null && !TextUtils.isEmpty(group.getBbsid())) {
            bbsid = group.getBbsid();
        }
        String url = ApiUrlProvider.getGroupBbsUrl(
                AccountManager.getInstance().getAccount().getPuid(), group.getId(), bbsid);
        bundle.putString("url", url);
        getLoaderManager().initLoader(LOADER_ID_BBS_URL, bundle,
                new BbsUrlLoaderCallbacks());
    }

    public static void runReloadGroupData(TopicSubListFragment fragment) {
        fragment.reloadGroupData();
    }

    private void loadTopics2() {
        // Offline with a known group and folder, topics come from the per-folder group cache, then
        // from the topic cache; no loader is started and the method returns early.
        if (!NetworkUtils.isNetworkAvailable(activity) && group != null && currentFolder != null) {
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
        // Destroying the group loader before initLoader forces a new request; otherwise
        // LoaderManager would hand back the earlier result for the same id.
        getLoaderManager().destroyLoader(LOADER_ID_GROUP);

        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(null);

        Bundle bundle = new Bundle();
        String url;
        // Mode 5 builds the detail URL from sinfo, which is forced to an empty string first so the
        // URL never receives a missing value.
        if (pageIndex == 5) {
            if (StringUtils2.isEmpty(group.getSinfo())) {
                group.setSinfo("");
            }
            url = ApiUrlProvider.getGroupDetailBySinfoUrl(group.getId(),
                    AccountManager.getInstance().getAccount().getUid(), 256, group.getStype(),
                    group.getSinfo());
        } else {
            url = ApiUrlProvider.getGroupDetailUrl("" + group.getId(), group.getBbsid(),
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
        if (attachmentHelper == null) {
            // The helper is created once and reused; every finished attachment load refreshes the
            // whole adapter.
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
        // The config request shares ResultLoaderCallbacks with the topic and group loaders; its
        // own loader id keeps its result separate.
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
        // A blank group id ends the request before any loader is touched, so the list keeps
        // whatever it already shows.
        if (StringUtils2.isBlank(group.getId())) {
            return;
        }
        // half of the screen width without the 36dp side margins
        int imageWidth = (DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dp2px(activity, 36.0F)) / 2;
        // The previous topic loader is destroyed first so initLoader starts a fresh request with
        // the new bundle instead of reusing the old loader and its old URL.
        getLoaderManager().destroyLoader(LOADER_ID_TOPIC);
        Bundle bundle = new Bundle();
        if (isRefreshing) {
            lastValue = "";
            offset = 0;
        }
        // Only the search page (pageIndex 1) sends a keyword; every other mode blanks it so a
        // leftover search term cannot filter a folder or group listing.
        if (pageIndex != 1) {
            keyword = "";
        }
        String folderId = currentFolder == null ? "" : "" + currentFolder.getId();
        String url;
        String puid = AccountManager.getInstance().getAccount().getPuid();
        // Mode 10 reads the folder uuid without a null check, so it requires currentFolder to be
        // set before this runs; other modes fall back to an empty uuid.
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
            // When the folder has a uuid it is passed both as the folder argument and as the
            // trailing uuid argument; otherwise the numeric folder id is sent (empty string when
            // there is no folder) with an empty trailing uuid.
            url = !TextUtils.isEmpty(folderUuid)
                    ? ApiUrlProvider.getFolderTopicListUrl(group.getBbsid(), puid, keyword, imageWidth,
                    lastValue, MAX_ITEM_COUNT, folderUuid, CourseClassParams.build(classItem, 1), folderUuid)
                    : ApiUrlProvider.getFolderTopicListUrl(group.getBbsid(), puid, keyword, imageWidth,
                    lastValue, MAX_ITEM_COUNT, folderId, CourseClassParams.build(classItem, 1), "");
        }
        bundle.putString("apiUrl", url);
        // The no-data tip and reload view are hidden while a page loads; the reload click listener
        // is also cleared so a tap cannot start a second request alongside this one.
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
        // Batch editing is unavailable while already in choice mode.
        if (choiceModel) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("folder", currentFolder);
        bundle.putParcelable("group", group);
        // The topic list goes through CacheHolder rather than the bundle, so the editor works on
        // this same list object instead of a parcelled copy.
        CacheHolder.getInstance().put("topicList", topics);
        bundle.putParcelable("courseGroupClassInfo", classItem);
        BatchEditTopicFolderActivity.start(getActivity(), bundle);
    }

    public static TopicListFooter getFooter(TopicSubListFragment fragment) {
        return fragment.footer;
    }

    private void openBookDetail() {
        try {
            // A malformed or missing sinfo throws here and is caught, so the book page simply does
            // not open.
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
        // Request code 65451 identifies the profile editor result in onActivityResult.
        startActivityForResult(intent, 65451);
    }

    public static PopupWindow getPopupWindow(TopicSubListFragment fragment) {
        return fragment.popupWindow;
    }

    private void showMoreMenu() {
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

    /**
     * Synchronized so two quick taps cannot both read the same praise state and send conflicting
     * requests.
     */
    private synchronized void togglePraise() {
        if (StringUtils2.isBlank(group.getId())) {
            return;
        }
        if (groupPraise == null) {
            ToastUtils2.showShort(activity, "\u63a5\u53e3\u4e2d\u8fd8\u6ca1\u6709\u52a0\u70b9\u8d5e\u7684\u6570\u636e\u5662");
            return;
        }
        // This clears the topic loader id, not the praise one, before starting the praise loader.
        loaderManager.destroyLoader(LOADER_ID_TOPIC);
        loadingView.setVisibility(View.VISIBLE);
        // A current praise state of 0 sends +1 (add praise); any other value sends -1 (remove it).
        int praise = groupPraise.getIsPraise() == 0 ? 1 : -1;
        String url = ApiUrlProvider.getPraiseUrl(group.getId(),
                AccountManager.getInstance().getAccount().getUid(), praise, 0);
        // Other screens are told about the group change before the praise request returns.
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

    /**
     * Right-button rules: hidden when hideRight is set. For joined members who can add members, a
     * menu whose only item is the forward label becomes a direct share button; otherwise it is the
     * menu button, hidden when the menu is empty. Other joined members get share unless the group
     * is a root department or the list is empty. Non-members get share only when the list is
     * non-empty.
     */
    private void updateRightButton() {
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

}
