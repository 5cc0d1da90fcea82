/*
 * Shows the contents of one resource folder as a swipeable list. When opened with the embedded
 * flag, it instead searches by text over every resource under the root. onCreateView resolves the
 * folder from the arguments and the shared ResourceDataManager, builds headers, footer and
 * adapter, and registers folderChangeListener; onActivityCreated then fills the list from cache or
 * starts a load. The adapter is built over this fragment's own lists, so every refresh clears and
 * refills them in place and then notifies the adapter. Swipe buttons, row clicks and toolbar
 * actions dispatch by adapter view type to pin, move, edit, share and delete helpers, whose
 * callbacks return early once isFinishing() is true.
 */
package app.resource.list;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.bookshelf.BookShelf;
import com.elnoren.document.Book;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.common.LabelHeader;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.RecommendSubscripData;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResNotice;
import com.elnoren.mobile.resource.ResSubjectActivity;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceActivity;
import com.elnoren.mobile.resource.ResourceClassBridge;
import com.elnoren.mobile.resource.ResourceFolderEditorActivity;
import com.elnoren.mobile.resource.ResourceListEditorActivity;
import com.elnoren.mobile.resource.ResourceSearchActivity;
import com.elnoren.mobile.resource.SubscribePublicCnt;
import com.elnoren.mobile.resource.TalentData;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.widget.StiffSearchBar;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.loader.Result;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.widget.SwipeBackLayout;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import shared.app.account.callback.AccountOperation;
import app.core.widget.dialog.AlertDialogBuilder;
import widget.popup.MenuItemClickListener;
import app.main.config.url.ApiUrls;
import app.forward.ForwardLauncher;
import app.resource.list.detail.FolderDetailLauncher;
import app.main.mobile.user.space.UserSpaceFragment;
import com.elnoren.core.BaseFragment;
import app.core.common.util.DisplayUtils;
import lib.common.util.StringUtils2;
import app.common.util.ToastUtils;
import core.app.feature.resource.ResourceDataManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;

/**
 * Runs on the main thread except for the worker started by search(). The list fields below are
 * handed to ResourceAdapter by reference, so they must be cleared and refilled rather than
 * reassigned, or the adapter would keep showing the old lists.
 */
public class ResourceListFragment extends BaseFragment {

    /**
     * Argument keys read in onCreateView: FROM_KEY holds an int and FOLDER_KEY a folder key
     * string. FOLDER_KEY is also the extra key used when opening ResourceActivity and nested
     * fragments of this class.
     */
    public static final String FROM_KEY = "from";
    public static final String FOLDER_KEY = "folderKey";
    /**
     * fromType value that switches on embedded mode: the toolbar is hidden, no headers are added,
     * and the list is fed by search() over allResources instead of one folder's children.
     */
    public static final int FROM_EMBEDDED = 1;

    /**
     * Stays 0 when no arguments are given, which means folder mode.
     */
    private int fromType;
    private String argFolderKey; // folder key from argument
    /**
     * Set in onCreateView and replaced on each refreshFolderContents with the manager's current
     * instance for the same catalog id and key. moveResource, shareFolder and the editor launchers
     * read it directly and expect it to be set.
     */
    private Resource folder;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment. search()
     * posts its worker's results back through it, so list and view updates happen on that thread.
     */
    private Handler handler = new Handler();
    /**
     * What the adapter shows: a folder's sorted children in folder mode, or the latest search
     * matches in embedded mode.
     */
    private List<Resource> resources = new ArrayList<>();
    private List<String> resourceNames = new ArrayList<>();
    private List<Resource> searchResults = new ArrayList<>();
    /**
     * Latest key asked for. The search worker compares its own captured key against this to notice
     * that a newer search has been requested.
     */
    private String currentKey;
    /**
     * True while a search worker runs. A search() call during that time only records currentKey;
     * the worker then restarts with it.
     */
    private boolean searching;
    private List<SharedData> sharedList = new ArrayList<>();
    private List<TalentData> talentList = new ArrayList<>();
    /**
     * Only read by getSubscribeCount and getTalentCount in adapterListener, so while these lists
     * are empty those counts are 0.
     */
    private List<RecommendSubscripData> subscribeList = new ArrayList<>();
    private List<SubscribePublicCnt> publicCntList = new ArrayList<>();
    /**
     * Flat list of every resource below the root, folders included, built by collectSubResources
     * and copied by search() before each embedded-mode search.
     */
    private List<Resource> allResources = new ArrayList<>();

    private ItemClickHelper itemClickHelper = new ItemClickHelper();
    private MenuHelper menuHelper = new MenuHelper();

    // views
    private CToolbar toolbar;
    private SwipeRecyclerView recyclerView;
    private View loadingView;
    private View reloadView;
    private TextView messageView;
    private SwipeBackLayout swipeBackLayout;
    private LoadMoreFooter loadMoreFooter;

    private StiffSearchBar searchBar;

    private ResourceAdapter adapter;

    /**
     * Left action goes back. The right action opens the popup menu. The second right action
     * depends on updateTitle: at the root it carries a plus icon and also opens the menu; inside a
     * folder it carries a share icon and shares that folder.
     */
    private CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar bar, View action) {
            if (action == toolbar.getLeftAction()) {
                getActivity().onBackPressed();
            } else if (action == toolbar.getRightAction()) {
                showMenu(action);
            } else if (action == toolbar.getRightAction2()) {
                if (isRootFolder()) {
                    showMenu(action);
                } else {
                    shareFolder();
                }
            }
        }
    };

    /**
     * Registered on both the footer and the recycler view by initLoadMore.
     */
    private SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
        }
    };

    /**
     * Registered only on the header search bar created in initHeaders, so the equality check
     * matches only that view and opens the separate search screen.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (v.equals(searchBar)) {
                Intent intent = new Intent(getContext(), ResourceSearchActivity.class);
                startActivity(intent);
            }
        }

    };


    /**
     * Sorts by topsign from high to low, so pinned items come first. For a pinned lhs (1) and an
     * unpinned rhs (0) it returns 0 - 1 = -1, placing lhs before rhs. Collections.sort is stable,
     * so items with equal topsign keep the order the manager gave them.
     */
    private Comparator<Resource> comparator = new Comparator<Resource>() {
        @Override
        public int compare(Resource lhs, Resource rhs) {
            return rhs.getTopsign() - lhs.getTopsign();
        }
    };

    /**
     * Registered in onCreateView and removed in onDestroyView. Each time the manager reports an
     * update, the visible list is rebuilt from the manager's current data, so pins, moves and
     * deletions show up once the manager has them.
     */
    private ResourceDataManager.ResourceUpdateListener folderChangeListener = new ResourceDataManager.ResourceUpdateListener() {

        @Override
        public void onUpdateStart() {

        }

        @Override
        public void onUpdated() {
            if (isFinishing()) {
                return;
            }
            // In embedded mode the whole tree is collected again and the last search is rerun. An
            // empty currentKey makes search() clear the list, so an embedded list stays empty
            // until a key is searched.
            if(isEmbedded()) {
                collectSubResources();
                search(currentKey);
            } else {
                refreshFolderContents(folder);
            }
        }

    };

    /**
     * Only used for loadSubResources calls: from the root path of onActivityCreated and from the
     * retry armed below.
     */
    private ResourceDataManager.LoadStateListener loadStateListener = new ResourceDataManager.LoadStateListener() {
        @Override
        public void onLoadStart() {
            reloadView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadEnd(boolean success, String msg) {
            if (isFinishing()) {
                return;
            }
            loadingView.setVisibility(View.GONE);
            // A failure only counts when there is nothing cached to show. With children already
            // present, the stale list stays and no message appears. folder must be set by this
            // point, which onCreateView arranges.
            if (!success && (folder.getSubResource() == null || folder.getSubResource().isEmpty())) {
                ToastUtils.show(getContext(), msg);
                // The click handler retries with this same listener, so a second failure arms the
                // retry again.
                reloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResourceDataManager.getInstance(getContext()).loadSubResources(getContext(), loadStateListener);
                    }
                });
            }
        }
    };

    /**
     * Builds the right-hand swipe buttons for each view type. The order of the buttons must match
     * the index handling in menuClickListener. Types 29 and 30 get four buttons (pin or unpin,
     * move, modify, delete); 416, 672, 448 and 704 get three (pin or unpin, move, delete); any
     * other type gets none. The pin and unpin labels differ by type, but the action behind them is
     * the same toggle in setResourceTop.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            try {
                int viewType = adapter.getItemViewType(position);
                if (viewType == 29) {
                    SwipeMenuItem menu;
                    menu = createSwipeButton(getString(R.string.common_stick), getResources().getColor(R.color.public_swipe_menu_gray));
                    rightMenu.addMenuItem(menu);
                    menu = createSwipeButton(getString(com.gartetor.R.string.common_move), getResources().getColor(R.color.public_swipe_menu_blue));
                    rightMenu.addMenuItem(menu);
                    menu = createSwipeButton(getString(R.string.common_modify), getResources().getColor(R.color.public_swipe_menu_orange));
                    rightMenu.addMenuItem(menu);
                    menu = createSwipeButton(getString(R.string.common_delete), getResources().getColor(R.color.public_swipe_menu_red));
                    rightMenu.addMenuItem(menu);
                } else if (viewType == 30) {
                    SwipeMenuItem menu;
                    menu = createSwipeButton(getString(R.string.common_cancel_stick), getResources().getColor(R.color.public_swipe_menu_gray));
                    rightMenu.addMenuItem(menu);
                    menu = createSwipeButton(getString(com.gartetor.R.string.common_move), getResources().getColor(R.color.public_swipe_menu_blue));
                    rightMenu.addMenuItem(menu);
                    menu = createSwipeButton(getString(R.string.common_modify), getResources().getColor(R.color.public_swipe_menu_orange));
                    rightMenu.addMenuItem(menu);
                    menu = createSwipeButton(getString(R.string.common_delete), getResources().getColor(R.color.public_swipe_menu_red));
                    rightMenu.addMenuItem(menu);
                } else if (viewType == 416) {
                    SwipeMenuItem menu;
                    menu = createSwipeButton(getString(R.string.common_stick), getResources().getColor(R.color.public_swipe_menu_gray));
                    rightMenu.addMenuItem(menu);
                    menu = createSwipeButton(getString(com.gartetor.R.string.common_move), getResources().getColor(R.color.public_swipe_menu_blue));
                    rightMenu.addMenuItem(menu);
                    menu = createSwipeButton(getString(com.elnoren.email.R.string.delete), getResources().getColor(R.color.public_swipe_menu_red));
                    rightMenu.addMenuItem(menu);
                } else if(viewType == 672){
                    SwipeMenuItem menu;
                    menu = createSwipeButton(getString(R.string.common_stick), getResources().getColor(R.color.public_swipe_menu_gray));
                    rightMenu.addMenuItem(menu);
                    menu = createSwipeButton(getString(com.gartetor.R.string.common_move), getResources().getColor(R.color.public_swipe_menu_blue));
                    rightMenu.addMenuItem(menu);
                    menu = createSwipeButton(getString(R.string.delete_resource), getResources().getColor(R.color.public_swipe_menu_red));
                    rightMenu.addMenuItem(menu);
                } else if(viewType == 448){
                    SwipeMenuItem menu;
                    menu = createSwipeButton(getString(R.string.common_cancel_stick), getResources().getColor(R.color.public_swipe_menu_gray));
                    rightMenu.addMenuItem(menu);
                    menu = createSwipeButton(getString(com.gartetor.R.string.common_move), getResources().getColor(R.color.public_swipe_menu_blue));
                    rightMenu.addMenuItem(menu);
                    menu = createSwipeButton(getString(com.elnoren.email.R.string.delete), getResources().getColor(R.color.public_swipe_menu_red));
                    rightMenu.addMenuItem(menu);
                } else if(viewType == 704){
                    SwipeMenuItem menu;
                    menu = createSwipeButton(getString(R.string.common_cancel_stick), getResources().getColor(R.color.public_swipe_menu_gray));
                    rightMenu.addMenuItem(menu);
                    menu = createSwipeButton(getString(com.gartetor.R.string.common_move), getResources().getColor(R.color.public_swipe_menu_blue));
                    rightMenu.addMenuItem(menu);
                    menu = createSwipeButton(getString(R.string.delete_resource), getResources().getColor(R.color.public_swipe_menu_red));
                    rightMenu.addMenuItem(menu);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private Paint paint = new Paint();

    /**
     * Drops rapid repeat taps through CommonUtils.isFastClick. Rows of the seven resource view
     * types hold Resource items; 4096 rows hold SharedData and 8192 rows hold TalentData. The
     * casts rely on the adapter returning those item types for those view types.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (CommonUtils.isFastClick()) {
                return;
            }
            int viewType = adapter.getItemViewType(position);
            if (viewType == 29 ||
                    viewType == 30 ||
                    viewType == 416 ||
                    viewType == 672 ||
                    viewType == 448 ||
                    viewType == 704 ||
                    viewType == 2048) {
                Resource resource = (Resource) adapter.getItem(position);
                // Only this catalog id is treated as a folder here; every other resource goes
                // through ItemClickHelper.
                if (StringUtils2.isEqual(resource.getCataid(), "100000017")) {
                    // An embedded list opens the folder in a separate ResourceActivity, because
                    // there is no fragment stack of its own here to push onto.
                    if (isEmbedded()) {
                        openResourceActivity(resource.getKey());
                    } else {
                        // open folder
                        Bundle outState = new Bundle();
                        outState.putString(FOLDER_KEY, resource.getKey());
                        // The nested fragment gets only FOLDER_KEY, so its fromType is 0 and it
                        // runs in folder mode with its own toolbar and headers.
                        ResourceListFragment fragment = ResourceListFragment.newInstance(outState);
                        getSupportFragmentHelper().startFragment(fragment);
                        // Records an analytics event named "openFolder".
                        MobclickAgent.onEvent(getContext(), "openFolder");
                    }
                } else {
                    itemClickHelper.openResource(getContext(), ResourceListFragment.this, resource);
                }
            } else if (viewType == 4096) {
                SharedData share = (SharedData) adapter.getItem(position);
                openSharedItem(share);
            } else if (viewType == 8192) {
                TalentData talent = (TalentData) adapter.getItem(position);
                openTalent(talent);
            }
        }
    };

    /**
     * getPosition() is the index of the tapped button within the row's menu, in the order
     * swipeMenuCreator added them. Index 0 toggles the pin and 1 moves. Index 2 edits on
     * four-button rows but deletes on three-button rows. The delete branches leave the menu open,
     * because confirmDelete closes it only once the user answers the dialog.
     */
    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            if (CommonUtils.isFastClick()) {
                return;
            }
            int viewType = adapter.getItemViewType(adapterPosition);
            int index = menuBridge.getPosition();
            if (viewType == 29) {
                Resource resource = (Resource) adapter.getItem(adapterPosition);
                if (index == 0) {
                    setResourceTop(resource);
                    menuBridge.closeMenu();
                } else if (index == 1) {
                    moveResource(resource);
                    menuBridge.closeMenu();
                } else if (index == 2) {
                    editFolder(resource);
                    menuBridge.closeMenu();
                } else if (index == 3) {
                    confirmDelete(menuBridge, resource);
                }
            } else if (viewType == 30) {
                Resource resource = (Resource) adapter.getItem(adapterPosition);
                if (index == 0) {
                    setResourceTop(resource);
                    menuBridge.closeMenu();
                } else if (index == 1) {
                    moveResource(resource);
                    menuBridge.closeMenu();
                } else if (index == 2) {
                    editFolder(resource);
                    menuBridge.closeMenu();
                } else if (index == 3) {
                    confirmDelete(menuBridge, resource);
                }
            } else if (viewType == 416 || viewType == 672) {
                Resource resource = (Resource) adapter.getItem(adapterPosition);
                if (index == 0) {
                    setResourceTop(resource);
                    menuBridge.closeMenu();
                } else if (index == 1) {
                    moveResource(resource);
                    menuBridge.closeMenu();
                } else if (index == 2) {
                    confirmDelete(menuBridge, resource);
                }
            } else if (viewType == 448 || viewType == 704) {
                Resource resource = (Resource) adapter.getItem(adapterPosition);
                if (index == 0) {
                    setResourceTop(resource);
                    menuBridge.closeMenu();
                } else if (index == 1) {
                    moveResource(resource);
                    menuBridge.closeMenu();
                } else if (index == 2) {
                    confirmDelete(menuBridge, resource);
                }
            }
        }
    };


    /**
     * Callbacks fired from inside adapter rows. onOpenListEditor ignores its argument and edits
     * the current folder. onDeleteResource goes through the same confirmation path as the swipe
     * delete, just without a swipe menu to close.
     */
    private ResourceAdapter.AdapterListener adapterListener = new ResourceAdapter.AdapterListener() {

        @Override
        public void onRefresh() {

        }

        @Override
        public void onOpenResource(Resource resource) {
            openResourceActivity(resource.getKey());
        }

        @Override
        public void onOpenListEditor(Resource resource) {
            openListEditor();
        }

        @Override
        public void onShareResource(Resource resource) {
            shareResourceTo(resource);
        }

        @Override
        public void onDeleteResource(Resource resource) {
            deleteResource(resource);
        }

        @Override
        public void onOpenSubscribeCenter() {
            openSubscribeCenter();
        }

        // Linear scan that matches the resource key against each entry's course id. It returns the
        // first match's count, or 0 when nothing matches.
        @Override
        public int getSubscribeCount(Resource resource) {
            for (RecommendSubscripData item : subscribeList) {
                if (StringUtils2.isEqual(resource.getKey(), item.getMooc_courseId())) {
                    return item.getSubCount();
                }
            }
            return 0;
        }

        // Opens a web page about one resource in WebAppCommonViewer and returns early for an empty
        // key. For AppInfo contents with catalog id "100000001", the first five characters of the
        // key are dropped: key "abcde12345" becomes "12345". A key shorter than five characters
        // would make substring throw StringIndexOutOfBoundsException. The title comes from the app
        // name or RSS channel name.
        @Override
        public void openWebDetail(Resource resource) {
            if(StringUtils2.isEmpty(resource.getKey())){
                return;
            }
            String resourceId = resource.getKey();
            String title = "";
            if(resource.getContents() instanceof AppInfo){
                AppInfo appInfo = (AppInfo) resource.getContents();
                if(StringUtils2.isEqual(appInfo.getCataId(), "100000001") &&
                        appInfo.getCataId().length() > 5){
                    // drop the first five characters of the key
                    resourceId = resourceId.substring(5);
                }
                title = appInfo.getName();
            } else if (resource.getContents() instanceof RssChannelInfo) {
                title = ((RssChannelInfo) resource.getContents()).getChannel();
            }
            // The resource id and catalog id are inserted with plain %s formatting.
            String url = String.format("http://market.example/circlemarket/relative?resourceId=%s&cataid=%s",resourceId,resource.getCataid());
            Intent intent = new Intent(getContext(), WebAppCommonViewer.class);
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(2);
            params.setUrl(url);
            // An empty title is not passed to the viewer parameters.
            if (!StringUtils2.isEmpty(title)) {
                params.setTitle(title);
            }
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }

        // Same scan as getSubscribeCount, matched by puid against publicCntList; 0 when there is
        // no match.
        @Override
        public int getTalentCount(TalentData talentData) {
            for (SubscribePublicCnt item : publicCntList) {
                if (StringUtils2.isEqual(talentData.getPuid(), item.getPuid())) {
                    return item.getCnt();
                }
            }
            return 0;
        }

    };


    /**
     * Runs after onCreateView, so views, adapter and folder already exist. Embedded mode only
     * collects the tree; rows appear once search() is called. At the root a non-guest sees cached
     * children at once, plus a background loadSubResources if the manager has not loaded yet; with
     * no cached children it calls loadRoot instead. Guests get no load at all. Any other folder is
     * shown straight from the manager's cache.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isEmbedded()) {
            // Marks load-more as finished with no more data, so the footer never asks for another
            // page.
            recyclerView.loadMoreFinish(false, false);
            updateLoadMore();
            collectSubResources();
        } else if (isRootFolder()) {
            updateTitle();
            if (!AccountManager.getInstance().isGuest()) {
                // Swipe-back is turned off at the root only for signed-in users; for guests the
                // gesture stays on.
                swipeBackLayout.setEnableGesture(false);
                if (folder != null && folder.getSubResource() != null && !folder.getSubResource().isEmpty()) {
                    refreshFolderContents(folder);
                    if (!ResourceDataManager.getInstance(getContext()).isLoaded()) {
                        ResourceDataManager.getInstance(getContext()).loadSubResources(getContext(), loadStateListener);
                    }
                } else {
                    ResourceDataManager.getInstance(getContext()).loadRoot(getContext());
                }
                recyclerView.loadMoreFinish(false, false);
                updateLoadMore();
            } else {
                recyclerView.loadMoreFinish(false, false);
                updateLoadMore();
            }
        } else {
            recyclerView.loadMoreFinish(false, false);
            updateLoadMore();
            refreshFolderContents(folder);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * The order matters here. folder and fromType must be resolved before the toolbar and headers,
     * because isEmbedded and isRootFolder decide what is built. Headers and the footer are added
     * before setAdapter so they belong to the adapter the list wraps. The method returns the
     * SwipeBackLayout wrapper, not the inflated layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            fromType = args.getInt(FROM_KEY);
            argFolderKey = args.getString(FOLDER_KEY);
        }
        // With no folder key the root is used. With a key the manager does not know, such as a
        // deleted folder, the root is also used, so folder is the root's resource whenever the
        // lookup fails.
        if (StringUtils2.isEmpty(argFolderKey)) {
            folder = ResourceDataManager.getInstance(getContext()).getRootResource();
        } else {
            folder = ResourceDataManager.getInstance(getContext()).getResource("100000017", argFolderKey);
            if (folder == null) {
                folder = ResourceDataManager.getInstance(getContext()).getRootResource();
            }
        }
        // Paired with removeUpdateListener in onDestroyView.
        ResourceDataManager.getInstance(getContext()).addUpdateListener(folderChangeListener);
        View root = inflater.inflate(R.layout.fragment_resource, container, false);
        toolbar = root.findViewById(R.id.toolbar);
        if (isEmbedded()) {
            toolbar.setVisibility(View.GONE);
        }
        toolbar.setOnActionClickListener(toolbarListener);

        recyclerView = root.findViewById(R.id.rv_resource);
        // Footer visibility is checked again each time the scroll state changes, because how many
        // rows are visible changes with scrolling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                updateLoadMore();
            }
        });
        // The loading, reload and message views start hidden. loadStateListener hides the loading
        // view, and refreshFolderContents and search() decide when the message view appears.
        loadingView = root.findViewById(com.gartetor.R.id.loading_transparent);
        loadingView.setVisibility(View.GONE);
        reloadView = root.findViewById(com.gartetor.R.id.reload);
        reloadView.setVisibility(View.GONE);
        messageView = root.findViewById(com.gartetor.R.id.tv_message);
        messageView.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemClickListener(itemClickListener);
        recyclerView.setOnItemMenuClickListener(menuClickListener);

        // Embedded lists get no headers at all, not even the search bar.
        if (fromType != FROM_EMBEDDED) {
            initHeaders();
        }
        initLoadMore();

        adapter = new ResourceAdapter(
                getContext(),
                resources,
                resourceNames,
                searchResults,
                sharedList,
                talentList);
        adapter.setFromType(fromType);
        adapter.setAdapterListener(adapterListener);
        recyclerView.setAdapter(adapter);

        // The back gesture calls onBackPressed, just like the toolbar's left action.
        swipeBackLayout = new SwipeBackLayout(getContext());
        swipeBackLayout.setup();
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onSwipeBack() {
                getActivity().onBackPressed();
            }
        });
        return swipeBackLayout.attach(root);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from onCreateView, so manager updates stop reaching this
        // fragment once its views are gone.
        ResourceDataManager.getInstance(getContext()).removeUpdateListener(folderChangeListener);
    }

    /**
     * With null args, fromType stays 0 and argFolderKey stays null, so the fragment shows the root
     * folder in folder mode.
     */
    public static ResourceListFragment newInstance(Bundle args) {
        ResourceListFragment fragment = new ResourceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isEmbedded() {
        return fromType == FROM_EMBEDDED;
    }

    /**
     * Always false in embedded mode. Otherwise true when folder is missing or its FolderInfo has
     * cfid -1. The cast requires the folder's contents to be a FolderInfo.
     */
    private boolean isRootFolder() {
        return !isEmbedded() && (folder == null || ((FolderInfo) folder.getContents()).getCfid() == -1);
    }

    /**
     * Only folders can be edited; other resources are ignored without feedback.
     */
    private void editFolder(Resource parent) {
        if (!StringUtils2.isEqual(parent.getCataid(), "100000017")) {
            return;
        }
        ResourceFolderEditorActivity.startEdit(getContext(), parent.getKey());
    }

    /**
     * Toggles the pin: topsign 0 asks for 1, and any nonzero value, such as 1 or 2, asks for 0.
     * Only failures show a toast. On success nothing changes in this method, and the reordered
     * list comes from a later manager update through folderChangeListener.
     */
    private void setResourceTop(Resource resource) {
        int top = 1;
        if (resource.getTopsign() != 0) {
            top = 0;
        }
        menuHelper.setTop(getContext(), resource.getOwner(), resource, top, new MenuHelper.Callback() {
            @Override
            public void onStart(String msg, Resource res, int top) {

            }

            @Override
            public void onResult(boolean success, String msg, String cataId, Resource resource, int top) {
                if (isFinishing()) {
                    return;
                }
                if (!success) {
                    ToastUtils.show(getContext(), msg);
                }
            }
        });

    }

    /**
     * The parameter is used only for its catalog id and key: the folder is fetched again so the
     * list shows the manager's current object, not a stale one. If the fetch fails, the root is
     * used. A null child list is replaced with an empty one, so this method and later reads of
     * getSubResource always see a list.
     */
    private void refreshFolderContents(Resource folder) {
        if (folder != null) {
            this.folder = ResourceDataManager.getInstance(getContext())
                    .getResource(folder.getCataid(), folder.getKey());
        }
        if (this.folder == null) {
            this.folder = ResourceDataManager.getInstance(getContext()).getRootResource();
        }
        updateTitle();
        if (this.folder.getSubResource() == null) {
            this.folder.setSubResource(new ArrayList<>());
        }

        resources.clear();
        resources.addAll(this.folder.getSubResource());

        // Sorted after copying, so the manager's own child list keeps its order.
        Collections.sort(resources, comparator);
        adapter.notifyDataSetChanged();
        // The empty-folder hint appears only inside a non-root folder with no children; an empty
        // root shows no message.
        if (isRootFolder() || !resources.isEmpty()) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(R.string.folder_empty_tip);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icons set here match the branches in toolbarListener: at the root the second right
     * action gets a plus icon and the first right action is hidden; inside a folder the first
     * right action gets a more icon and the second a share icon. Needs folder contents to be a
     * FolderInfo outside the root.
     */
    private void updateTitle() {
        if (isRootFolder()) {
            toolbar.setTitle(R.string.common_schoolroom);
            toolbar.getRightAction2().setActionIcon(toolbar.getIconPlus());
            toolbar.getRightAction().setVisibility(View.GONE);
        } else {
            toolbar.setTitle(((FolderInfo) folder.getContents()).getFolderName());
            toolbar.getRightAction().setActionIcon(toolbar.getIconMore());
            toolbar.getRightAction2().setActionIcon(R.mipmap.public_ic_share_blue_24dp);
        }
    }

    /**
     * Passes the key under FOLDER_KEY, the same key this fragment reads from its own arguments.
     */
    private void openResourceActivity(String key) {
        Intent intent = new Intent(getContext(), ResourceActivity.class);
        Bundle args = new Bundle();
        args.putString(FOLDER_KEY, key);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * Does nothing while the footer is loading. Otherwise the footer shows only when the item
     * count minus one is larger than the visible span and something is laid out. With 20 items and
     * positions 0 to 9 visible, 19 > 9, so it shows. With 5 items and positions 0 to 4 visible, 4
     * > 4 is false, so it hides. A last position of -1 means nothing is laid out yet.
     */
    private void updateLoadMore() {
        if (loadMoreFooter.isLoading()) {

        } else {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisiblePosition = manager.findLastVisibleItemPosition();
            int firstVisiblePosition = manager.findFirstVisibleItemPosition();
            if (recyclerView.getAdapter().getItemCount() - 1 > (lastVisiblePosition
                    - firstVisiblePosition) && lastVisiblePosition != -1) {
                loadMoreFooter.show();
            } else {
                loadMoreFooter.hide();
            }
        }
    }

    /**
     * The same footer serves as the list's footer view and its load-more view, with automatic
     * loading switched on.
     */
    private void initLoadMore() {
        loadMoreFooter = new LoadMoreFooter(getContext());
        recyclerView.addFooterView(loadMoreFooter);
        recyclerView.setLoadMoreView(loadMoreFooter);
        recyclerView.setAutoLoadMore(true);

        loadMoreFooter.setLoadMoreListener(loadMoreListener);
        recyclerView.setLoadMoreListener(loadMoreListener);
    }

    /**
     * Must be called on the handler's thread. A null key counts as empty, and an empty key clears
     * the list at once. Otherwise a worker thread matches against a snapshot of allResources, so
     * collectSubResources can rebuild the original while the worker runs. The worker posts its
     * matches back through the handler, then searches again if currentKey changed in the meantime.
     * Overlapping calls never start a second worker; the latest key wins.
     */
    public void search(String key) {
        currentKey = key == null ? "" : key;
        if (searching) {
            return;
        }
        searching = true;
        if (StringUtils2.isEmpty(currentKey)) {
            resources.clear();
            adapter.notifyDataSetChanged();
            searching = false;
            return;
        }
        final List snapshot = new ArrayList<>();
        snapshot.addAll(allResources);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The key this run is for, captured once. Each loop step compares it with
                // currentKey, which other calls may change.
                final String key = currentKey;
                // Matching is case-insensitive: the key and each resource's text are both
                // uppercased.
                final String ukey = currentKey.toUpperCase();
                final List<Resource> filtered = new ArrayList<>();
                StringBuilder builder = new StringBuilder();
                for (Resource resource : (List<Resource>) snapshot) {
                    // The key changed mid-run, so the rest of this snapshot is skipped and a fresh
                    // search is posted back to the handler.
                    if (!StringUtils2.isEqual(key, currentKey)) {
                        // the key changed while searching; restart with the latest key
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                // searching is cleared before calling search() again, or the guard
                                // at its start would make the restart return at once.
                                searching = false;
                                search(currentKey);
                            }
                        });
                        return;
                    } else {
                        String resourceName = "";
                        String serviceName = "";
                        // The display name comes from the contents type. Contents of any other
                        // type give an empty name.
                        if (resource.getContents() instanceof AppInfo) {
                            resourceName = ((AppInfo) resource.getContents()).getName();
                        } else if ((resource.getContents() instanceof Course)) {
                            resourceName = ((Course) resource.getContents()).name;
                        } else if ((resource.getContents() instanceof Clazz)) {
                            resourceName = ((Clazz) resource.getContents()).course.name;
                        } else if ((resource.getContents() instanceof RssChannelInfo)) {
                            resourceName = ((RssChannelInfo) resource.getContents()).getChannel();
                        } else if(resource.getContents() instanceof ResVideo){
                            resourceName = ((ResVideo) resource.getContents()).getTitle();
                        } else if(resource.getContents() instanceof ResWeb){
                            resourceName = ((ResWeb) resource.getContents()).getResTitle();
                        } else if(resource.getContents() instanceof FolderInfo){
                            resourceName = ((FolderInfo) resource.getContents()).getFolderName();
                        } else if(resource.getContents() instanceof Region){
                            resourceName = ((Region) resource.getContents()).getName();
                        } else if(resource.getContents() instanceof YunPan){
                            resourceName = ((YunPan) resource.getContents()).getName();
                        }else if(resource.getContents() instanceof ResTopic){
                            resourceName = ((ResTopic) resource.getContents()).getTitle();
                        }else if(resource.getContents() instanceof ResNote){
                            resourceName = ((ResNote) resource.getContents()).getTitle();
                        }else if(resource.getContents() instanceof ResNotice){
                            resourceName = ((ResNotice) resource.getContents()).getTitle();
                        }

                        // A second text, such as an author or creator, is chosen by catalog id.
                        // The casts assume each catalog id carries the contents type cast here.
                        if (resource.getCataid().equals("100000001")) {
                            serviceName = ((AppInfo) resource.getContents()).getAuthor();
                        } else if (resource.getCataid().equals("100000002")) {
                            if ((resource.getContents() instanceof Course)) {
                                serviceName = ((Course) resource.getContents()).teacherfactor;
                            } else if ((resource.getContents() instanceof Clazz)) {
                                serviceName = ((Clazz) resource.getContents()).course.teacherfactor;
                            }
                        } else if (resource.getCataid().equals("100000011")) {
                            serviceName = ((RssChannelInfo) resource.getContents()).getVideoOwner();
                        } else if (resource.getCataid().equals("100000016")) {
                            serviceName = ((ResVideo)resource.getContents()).getCreator();
                        } else if (StringUtils2.isEqual(resource.getCataid() ,"100000018")) {
                            serviceName = ((Region)resource.getContents()).getCreatorName();
                        } else if (StringUtils2.isEqual(resource.getCataid() ,"100000020")) {
                            serviceName = ((ResTopic)resource.getContents()).getCreaterName();
                        } else if (StringUtils2.isEqual(resource.getCataid() ,"100000021")) {
                            serviceName = ((ResNote)resource.getContents()).getCreaterName();
                        } else if (StringUtils2.isEqual(resource.getCataid() ,"100000019")) {
                            serviceName = ((YunPan)resource.getContents()).getAuthor();
                        } else if (StringUtils2.isEqual(resource.getCataid() ,"100000019")) {
                            serviceName = ((ResNotice)resource.getContents()).getCreaterName();
                        }
                        // One builder is reused for every resource, so it is emptied first.
                        builder.delete(0, builder.length());
                        if (!StringUtils2.isEmpty(resourceName)) {
                            builder.append(resourceName);
                        }
                        if (!StringUtils2.isEmpty(serviceName)) {
                            // With an empty name the text starts with a space: an author "Lee"
                            // alone gives " LEE", which still matches the key "LEE".
                            builder.append(" " + serviceName);
                        }
                        // Example: name "Linear Math" and author "Lee" give "LINEAR MATH LEE",
                        // which contains the key "math" once both are uppercased, so the resource
                        // is kept.
                        builder.replace(0, builder.length(), builder.toString().toUpperCase());
                        // A resource with neither a name nor a second text never matches.
                        if (builder.length() > 0 && builder.indexOf(ukey) != -1) {
                            filtered.add(resource);
                        }
                    }
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The posted result is dropped if the fragment is finishing; searching
                        // then stays true.
                        if (isFinishing()) {
                            return;
                        }
                        resources.clear();
                        resources.addAll(filtered);
                        adapter.notifyDataSetChanged();
                        // An empty result shows the no-match message instead of the list.
                        if (resources.isEmpty()) {
                            messageView.setText(R.string.search_none);
                            messageView.setVisibility(View.VISIBLE);
                        } else {
                            messageView.setVisibility(View.GONE);
                        }
                        updateLoadMore();
                        searching = false;
                        // The key changed after this run finished matching, so the newest key is
                        // searched again now that searching is false.
                        if (!StringUtils2.isEqual(key, currentKey)) {
                            search(currentKey);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The search bar is always added first. At the root, the subjects entry follows for
     * non-guests, then the downloads entry.
     */
    private void initHeaders() {
        searchBar = new StiffSearchBar(getContext());
        searchBar.setOnClickListener(searchClickListener);
        recyclerView.addHeaderView(searchBar);
        if (isRootFolder()) {
            LabelHeader unitPortal = new LabelHeader(getContext());
            unitPortal.setIcon(R.drawable.ic_resource_bookmark);
            unitPortal.showArrow();
            unitPortal.setLabel(getString(R.string.group_unit_portal));
            // Opaque ARGB colour for the label text.
            unitPortal.setLabelTextColor(0xFF0099FF);
            unitPortal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUnitPortal();
                }

            });
            LabelHeader bookshelf = new LabelHeader(getContext());
            bookshelf.setIcon(R.drawable.ic_resource_download);
            bookshelf.setLabel(getString(R.string.mine_header_download));
            bookshelf.setLabelTextColor(getResources().getColor(com.gartetor.R.color.color_333333));
            bookshelf.showDivider();
            bookshelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBookShelf();
                }

            });
            LabelHeader topCourse = new LabelHeader(getContext());
            topCourse.showArrow();
            topCourse.setLabel(getString(R.string.bookCollections_mySubjects));
            topCourse.setLabelTextColor(0xFF0099FF);
            topCourse.showDivider();
            topCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSubjects();
                }

            });
            // Guests never see the subjects entry.
            if (!AccountManager.getInstance().isGuest()) {
                recyclerView.addHeaderView(topCourse);
            }
            recyclerView.addHeaderView(bookshelf);
        }
    }

    /**
     * Does nothing without a folder. The folder key is read when the login operation runs, not
     * when the editor is requested.
     */
    private void openListEditor() {
        if (folder == null) {
            return;
        }
        AccountManager.getInstance().runAfterLogin(this, new AccountOperation() {
            @Override
            public void operate() {
                ResourceListEditorActivity.start(getActivity(), folder.getKey());
            }

        });
    }

    /**
     * Creates a new folder inside the current one, after login.
     */
    private void openFolderEditor() {
        AccountManager.getInstance().runAfterLogin(this, new AccountOperation() {
            @Override
            public void operate() {
                ResourceFolderEditorActivity.startCreate(getContext(), folder.getKey());
            }

        });
    }

    /**
     * Opens the subjects screen after login.
     */
    private void openSubjects() {
        AccountManager.getInstance().runAfterLogin(this, new AccountOperation() {

            @Override
            public void operate() {
                ResSubjectActivity.launch(getActivity());
            }

        });
    }

    private void openBookShelf() {
        BookShelf.launch(getContext());
    }

    /**
     * Only offered from showMenu outside the root, where folder contents are a FolderInfo.
     */
    private void openFolderDetail() {
        AccountManager.getInstance().runAfterLogin(this, new AccountOperation() {
            @Override
            public void operate() {
                FolderDetailLauncher.open(getActivity(), (FolderInfo) folder.getContents());
            }

        });
    }

    /**
     * Loads the unit portal URL from ApiUrls in the web viewer with a fixed title.
     */
    private void openUnitPortal() {
        Intent intent = new Intent(getContext(), WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(1);
        params.setTitle(getString(R.string.group_unit_portal));
        params.setUrl(ApiUrls.getUnitPortalUrl());
        params.setShowCloseBtnOnForwardPage(0);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    /**
     * The market URL is built from a fixed label and the current account's fid, so an account must
     * exist when this runs.
     */
    private void openSubscribeCenter() {
        Intent intent = new Intent(getContext(), WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(1);
        params.setTitle(getString(R.string.subscrip_res_center));
        params.setUrl(ApiUrls.getMarketUrl("专题市场", AccountManager.getInstance().getAccount().getFid()));
        params.setShowCloseBtnOnForwardPage(0);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    /**
     * Any open swipe menu is closed first. The tapped item is matched by its label text, so each
     * of the three labels must be distinct for the dispatch to work. Creating a subject folder is
     * offered only outside the root.
     */
    private void showMenu(View anchor) {
        recyclerView.smoothCloseMenu();
        final String addFolder = getString(R.string.public_new_folder);
        final String editList = getString(com.gartetor.R.string.common_batch_edit);
        final String addTheme = getString(R.string.create_folder_subject);
        List<String> menuItems = new ArrayList<>();
        menuItems.add(addFolder);
        menuItems.add(editList);
        if (!isRootFolder()) {
            menuItems.add(addTheme);
        }
        toolbar.showPopupMenu(anchor, menuItems, new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(String item) {
                if (StringUtils2.isEqual(item, addFolder)) {
                    openFolderEditor();
                } else if (StringUtils2.isEqual(item, editList)) {
                    openListEditor();
                } else if (StringUtils2.isEqual(item, addTheme)) {
                    openFolderDetail();
                }
            }
        });
    }

    /**
     * The button width is the title's measured width at 16sp plus 24dp of padding. For example, at
     * density 3 a title measuring 64px gives 64 + 72 = 136px. The shared paint field is reused for
     * every measurement, so this must stay on one thread.
     */
    private SwipeMenuItem createSwipeButton(String title, int color) {
        float textHeight = DisplayUtils.sp2px(getContext(), 16.0F);
        paint.setTextSize(textHeight);
        int textWidth = (int) paint.measureText(title) + DisplayUtils.dp2px(getContext(), 24.0F);
        return new SwipeMenuItem(getContext())
                .setBackgroundColor(color)
                .setText(title)
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(textWidth)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The user picks a target folder first, then the resource is shared into it. Success and
     * failure both show the operator's message.
     */
    private void shareResourceTo(final Resource shared) {
        FolderPicker.show(getActivity(), new FolderPicker.Callback() {
            @Override
            public void onPicked(Resource folder) {
                ResourceOperator.shareResource(getActivity(), folder, shared, new ResourceOperator.Callback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(Result result) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.show(getActivity(), result.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Status 1 counts as success and shows a fixed text; any other status shows the operator's
     * message.
     */
    private void removeResource(Resource resource) {
        ResourceOperator.removeResource(getActivity(), resource, new ResourceOperator.Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(Result result) {
                if (isFinishing()) {
                    return;
                }
                if (result.getStatus() == 1) {
                    ToastUtils.show(getContext(), "操作成功");

                } else {
                    ToastUtils.show(getContext(), result.getMessage());
                }
            }
        });
    }

    /**
     * Called from the adapter path, which has no swipe menu to close, so the bridge is null.
     */
    private void deleteResource(Resource resource) {
        confirmDelete(null, resource);
    }

    /**
     * Shows the result message in every case.
     */
    private void moveResourceToFolder(Resource resource, Resource folder) {
        menuHelper.move(getActivity(), resource, folder, new ResourceDataManager.OperationListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(Result result) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.show(getContext(), result.getMessage());
            }
        });
    }

    /**
     * The picker gets a minimal copy of the item, holding only its catalog id and key. It opens at
     * the item's parent, or at the current folder when the item has no parent. The chosen folder
     * is then passed to moveResourceToFolder.
     */
    private void moveResource(final Resource resource) {
        Resource shared = new Resource();
        shared.setCataid(resource.getCataid());
        shared.setKey(resource.getKey());
        ArrayList<Resource> folders = new ArrayList<>();
        folders.add(shared);
        String root = folder.getKey();
        String parent = resource.getParent() == null ? root : resource.getParent().getKey();
        FolderPicker.show(getActivity(), parent, folders, new FolderPicker.Callback() {
            @Override
            public void onPicked(Resource folder) {
                moveResourceToFolder(resource, folder);
            }
        });
    }

    /**
     * Copies the folder's fields into a new Resource, without its child list, and forwards it with
     * source type 11. The owner is attached as the user only when the owner id is not empty.
     */
    private void shareFolder() {
        Resource shared = new Resource();
        shared.setCataid(folder.getCataid());
        shared.setKey(folder.getKey());
        shared.setContent(folder.getContent());
        shared.setCataName(folder.getCataName());
        shared.setTopsign(folder.getTopsign());
        shared.setOwner(folder.getOwner());
        shared.setUnitId(folder.getUnitId());
        shared.setCfid(folder.getCfid());
        shared.setId(folder.getId());
        shared.setOrder(folder.getOrder());
        SourceData data = new SourceData();
        data.setSourceType(11);
        data.setResource(shared);

        Account user = new Account();
        user.setUid(shared.getOwner());

        if (!StringUtils2.isEmpty(user.getUid())) {
            data.setUser(user);
        }
        ForwardLauncher.start(getContext(), data);
    }


    /**
     * The numeric type is turned into a string for comparison. Two types open the item's detail
     * URL in the web viewer. Type "100000004" opens a book detail screen for sources 0 and 2, or
     * OpdsBookDetailActivity for sources that Book.isFromShuCheng accepts. Any other type or
     * source does nothing.
     */
    private void openSharedItem(SharedData shared) {
        String type;
        if (StringUtils2.isEqual(type = shared.getType() + "", "100000001") || StringUtils2.isEqual(type, "100000006")) {
            Intent intent = new Intent(getContext(), WebAppViewerActivity.class);
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(2);
            params.setUrl(shared.getInterfdetailurl());
            params.setTitle(shared.getTitle());
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        } else if (StringUtils2.isEqual(type = shared.getType() + "", "100000004")) {
            int source = shared.getSource();
            if (source == 0 || source == 2) {
                AccountManager.getInstance().runAfterLogin(this, new AccountOperation() {

                    @Override
                    public void operate() {
                        // Even inside runAfterLogin, the login state is checked again and the
                        // login screen is shown if the user is still not logged in.
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            AccountManager.getInstance().showLogin();
                        } else {
                            // Both branches open the same screen with type 6 and the detail URL,
                            // either right away or after runAfterAuthorization for level 1
                            // succeeds.
                            if (AccountManager.getInstance().isAuthorized(1)) {
                                Bundle args = new Bundle();
                                args.putInt("type", 6);
                                args.putString("detailUrl", shared.getInterfdetailurl());
                                Intent intent = new Intent(getContext(), BookDetailActivity.class);
                                intent.putExtras(args);
                                startActivity(intent);
                            } else {
                                AccountManager.getInstance().runAfterAuthorization(1, ResourceListFragment.this, new AccountOperation() {

                                    @Override
                                    public void operate() {
                                        Bundle args = new Bundle();
                                        args.putInt("type", 6);
                                        args.putString("detailUrl", shared.getInterfdetailurl());
                                        Intent intent = new Intent(getContext(), BookDetailActivity.class);
                                        intent.putExtras(args);
                                        startActivity(intent);
                                    }

                                });
                            }
                        }
                    }

                });
            }else if(Book.isFromShuCheng(source)){
                Intent intent = new Intent(getContext(), OpdsBookDetailActivity.class);
                intent.putExtra(OpdsBookDetailActivity.EXTRA_BOOK_ID,shared.getBookuid());
                startActivity(intent);
            }
        }
    }

    /**
     * ContainerFragmentActivity is told which fragment to host by its class name. The name, talent
     * object, puid and uid are bundled under the "data" extra.
     */
    private void openTalent(TalentData talent) {
        Intent intent = new Intent(getContext(), ContainerFragmentActivity.class);
        intent.putExtra("class", UserSpaceFragment.class.getName());
        Bundle args = new Bundle();
        args.putString("name", talent.getName());
        args.putParcelable("talentData", talent);
        args.putString("puid", talent.getPuid());
        args.putString("uid", talent.getTid());
        intent.putExtra("data", args);
        startActivity(intent);
    }

    /**
     * Deletes a folder after counting the collected items inside it. With a count above 0, a
     * dialog stating the count asks first: cancel closes the dialog and any swipe menu, and
     * confirm closes the menu and removes the folder. With a count of 0 the folder is removed at
     * once, with no dialog. The bridge may be null when the call comes from the adapter.
     */
    public void deleteFolderWithConfirm(final SwipeMenuBridge swipeMenuBridge, final Resource resource) {
        int count = ResourceDataManager.countCollected(resource);
        if (count > 0) {
            final AlertDialogBuilder dialog = new AlertDialogBuilder(getContext());
            dialog.setMessage("该文件夹有" + count + "个收藏，是否全部删除？");
            dialog.setNegativeButton(getString(R.string.comment_cancle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface listDialog, int which) {
                    dialog.dismiss();
                    if (swipeMenuBridge != null) {
                        swipeMenuBridge.closeMenu();
                    }
                }
            });
            dialog.setPositiveButton(getString(com.gartetor.R.string.comment_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface listDialog, int which) {
                    if (swipeMenuBridge != null) {
                        swipeMenuBridge.closeMenu();
                    }
                    removeResource(resource);
                }
            });
            dialog.show();
        } else {
            if (swipeMenuBridge != null) {
                swipeMenuBridge.closeMenu();
            }
            removeResource(resource);
        }
    }


    /**
     * Folders go to deleteFolderWithConfirm. Every other resource always gets a dialog. For
     * catalog id "100000001", when the puid taken from the resource content equals the current
     * account's puid, a different message is shown. A null bridge means no swipe menu to close.
     */
    private void confirmDelete(final SwipeMenuBridge swipeMenuBridge, final Resource resource) {
        if (StringUtils2.isEqual(resource.getCataid(), "100000017")) {
            deleteFolderWithConfirm(swipeMenuBridge, resource);
            return;
        } else {
            final AlertDialogBuilder dialog = new AlertDialogBuilder(getContext());
            String delete = getString(R.string.something_delete_resource);
            if(StringUtils2.isEqual(resource.getCataid(), "100000001")){
                String puid = ResourceClassBridge.getPuid(resource.getContent());
                if(StringUtils2.isEqual(puid,AccountManager.getInstance().getAccount().getPuid())) {
                    delete = getString(R.string.something_xuexitong_isdeleteclloction,"(>﹏<)");
                }
            }
            dialog.setMessage(delete);
            dialog.setNegativeButton(getString(R.string.something_xuexitong_cancle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface listDialog, int which) {
                    listDialog.dismiss();
                    if (swipeMenuBridge != null) {
                        swipeMenuBridge.closeMenu();
                    }
                }
            });
            dialog.setPositiveButton(getString(com.elnoren.email.R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface listDialog, int which) {
                    if (swipeMenuBridge != null) {
                        swipeMenuBridge.closeMenu();
                    }
                    removeResource(resource);
                }
            });
            dialog.show();
        }

    }

    /**
     * Walks the tree breadth-first from the root. Every child is added, and folders are also
     * queued so their children follow later. For a root with children [A (folder), b] and A
     * holding [c], the result is [A, b, c]. A node with a null child list is skipped.
     */
    private void collectSubResources() {
        allResources.clear();
        final Resource root = ResourceDataManager.getInstance(getContext()).getRootResource();
        final Queue<Resource> folders = new ArrayDeque<>();
        folders.add(root);
        while (folders.size() != 0) {
            Resource parent = folders.poll();
            if (parent.getSubResource() == null) {
                continue;
            }
            for (Resource resource : parent.getSubResource()) {
                allResources.add(resource);
                if (StringUtils2.isEqual(resource.getCataid(), "100000017")) {
                    folders.add(resource);
                }
            }
        }
    }
}
