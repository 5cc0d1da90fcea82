/*
 * Shows one category of cloud-disk files, set by the "type" extra, as a paged, swipeable list. It
 * runs in one of two modes: browsing (editMode 0), where files can be opened, moved, renamed or
 * deleted, or picking (editMode 1), where files are collected into a DataSelector. onCreate reads
 * the intent extras and builds the selector, then initViews wires the adapter, listeners and
 * load-more footer before the first loadFileList call. Each page is parsed by parseResponse,
 * de-duplicated against fileList and appended in place; the adapter shares that list. Selector
 * changes refresh the toolbar's right action, and submitSelection hands the converted selection
 * back through the selector, whose completion finishes the activity.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.library.data.DataSelector;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.clouddisk.bean.CloudBaseResponse;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.CloudListResponse;
import com.elnoren.mobile.clouddisk.bean.CloudSelectRules;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.widget.StiffSearchBar;
import com.elnoren.study.account.AccountManager;
import com.gartetor.common.ImageObject;
import com.gartetor.common.PreviewConfig;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.elnoren.core.BaseActivity;
import shared.app.base.activity.IntentProvider;
import com.gartetor.common.JsonUtil;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import common.app.crypto.DigestUtils;
import lib.core.mobile.ApiUrlProvider;
import shared.app.mobile.cloud.CloudFileChangedEvent;
import shared.app.mobile.cloud.CloudUtils;
import shared.app.mobile.cloud.adapter.CloudFileAdapter;
import shared.app.mobile.cloud.api.CloudDiskApi;
import shared.app.mobile.cloud.api.CloudHeaderInterceptor;
import shared.app.mobile.cloud.api.CloudListApi;
import lib.mobile.course.web.WebLauncher;
import app.core.widget.dialog.AlertDialogBuilder;
import com.gartetor.util.DensityUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@NBSInstrumented
public class CloudCategoryListActivity extends BaseActivity {
    /**
     * Request codes for child screens; onActivityResult acts only on REQUEST_CODE_SEARCH, so batch
     * edit, move and rename results do not reload this list here.
     */
    public static final int REQUEST_CODE_BATCH_EDIT = 28817;
    public static final int REQUEST_CODE_MOVE = 28818;
    public static final int REQUEST_CODE_EDIT = 28819;
    public static final int REQUEST_CODE_SEARCH = 29072;

    /**
     * Sent as the page size of every list request, and also used as the threshold that decides
     * whether another page may exist.
     */
    public static final int PAGE_SIZE_MAX = 500;
    /**
     * Not used for paging; in onCheckedChanged it caps how many files may be selected at once
     * (10).
     */
    private int pageSize = 10;
    /**
     * Holds a CLOUD_TYPE ordinal; isPersonalCloud treats every value except the unit-cloud ordinal
     * as personal, which picks the list URL and the delete call.
     */
    private int cloudType = CloudFragment.CLOUD_TYPE.TYPE_PERSONAL_CLOUD.ordinal();
    /**
     * 0 means browse mode with swipe menus and detail opening; 1 means selection mode with a
     * visible done action and checkbox toggling.
     */
    private int editMode;
    private String category;
    private CToolbar toolbar;
    private SwipeRecyclerView recyclerView;
    private View loadingView;
    private View reloadView;
    private View emptyView;
    private TextView emptyTipView;
    private View noFileTipView;
    private CloudFileAdapter adapter;
    private StiffSearchBar searchBar;
    /**
     * Both flags are only read from the intent and passed on to the search screen.
     */
    private int folderEnable = 0;
    private int titleClickable = 0;
    private LoadMoreFooter loadMoreFooter;
    /**
     * Given to the adapter by reference in initViews, so it is only ever changed in place (clear,
     * addAll, iterator remove) and followed by notifyDataSetChanged; it must stay an ArrayList
     * because startBatchEdit casts it.
     */
    private List<CloudDiskFile1> fileList = new ArrayList<>();
    /**
     * Parent folder from the intent; openFileDetail uses it to tell a shared folder apart, and
     * startSearch forwards it.
     */
    private CloudDiskFile1 folder;
    /**
     * Next page number to request; set back to 1 on reload and advanced only after a full page
     * arrives.
     */
    private int page = 1;
    private boolean superAdmin = false;

    private String folderId;


    // 单选多选的
    private DataSelector<Object> selector;

    /**
     * Parses the list JSON and rewrites each entry before the list is shown; the result is null
     * when the JSON cannot be parsed. Every entry gets a parentPath of the form {"objectId":...}.
     * SPEED_CLASS entries are turned into resource records: a Resource is keyed by a digest of the
     * file path, with its content being a serialized ResWeb; it is stored in extinfo and the type
     * becomes COLLECT_CLASS. An exception stops the loop, so entries already rewritten keep their
     * changes and later ones stay as received.
     */
    private CloudListResponse parseResponse(String text) {
        CloudListResponse r = JsonUtil.fromJson(text, CloudListResponse.class);
        if (r != null) {
            try {
                if (r.getData() != null) {
                    for (CloudDiskFile1 f : r.getData()) {
                        JSONObject object = new JSONObject();
                        object.put("objectId", (f.getObjectId()));
                        f.setParentPath(object.toString());
                        if (StringUtils2.isEqual(f.getFiletype(), CloudDiskFile1.RES_TYPE.SPEED_CLASS.name())) {
                            Resource resource = new Resource();
                            resource.setCataid("100000015");
                            String url = f.getFilepath();
                            int index = url.lastIndexOf("/");
                            // Drops one trailing slash before hashing, so "a/b/" and "a/b" give
                            // the same key. For "a/b/", lastIndexOf("/") is 3, which equals length
                            // 4 minus 1.
                            if (index == url.length() - 1) {
                                String wKDigest = DigestUtils.digest(url.substring(0, url.length() - 1));
                                resource.setKey(wKDigest);
                            } else {
                                String wKDigest = DigestUtils.digest(url);
                                resource.setKey(wKDigest);
                            }
                            ResWeb resWeb = new ResWeb();
                            resWeb.setResTitle(f.getName());
                            resWeb.setResUrl(f.getFilepath());
                            resWeb.setToolbarType(2);
                            resWeb.setResLogo("https://appswh.elnoren.com/res/images/app/vclass/cover150.png");
                            resource.setContent(JsonUtil.toJson(resWeb));
                            f.setExtinfo(JsonUtil.toJson(resource));
                            // After this rename, openFileDetail's SPEED_CLASS test no longer
                            // matches these entries, so they follow the image or details path
                            // instead.
                            f.setFiletype("COLLECT_CLASS");
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    /**
     * Fired both by the recycler view's auto load-more and by the footer; isUpdate false keeps the
     * current page number, so this requests the page after the last full one.
     */
    private SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadMoreFooter.onLoading();
            loadFileList(category, false);
        }
    };

    /**
     * Lets the adapter ask for and report checkbox state. All three comparators treat two files as
     * the same when their resid values are equal (0) and as different otherwise (1), so objects
     * that are not CloudDiskFile1 never match.
     */
    private CloudFileAdapter.SelectionListener selectListener = new CloudFileAdapter.SelectionListener() {
        @Override
        public boolean isSelected(CloudDiskFile1 f) {
            return selector.contains(f, new Comparator<Object>() {
                @Override
                public int compare(Object o, Object t1) {
                    if ((o instanceof CloudDiskFile1) && (t1 instanceof CloudDiskFile1)) {
                        return Objects.equals(((CloudDiskFile1) o).getResid(), ((CloudDiskFile1) t1).getResid()) ? 0 : 1;
                    } else {
                        return 1;
                    }
                }
            });
        }

        @Override
        public void onLongClick(CloudDiskFile1 f) {
            // A long press in browse mode opens batch editing with the whole loaded list; in
            // selection mode it does nothing.
            if (editMode == 0) {
                startBatchEdit();
            }
        }

        @Override
        public void onCheckedChanged(boolean selected, CloudDiskFile1 f) {
            if (selected) {
                // With pageSize 10 and 10 files already selected, an 11th check is refused. The
                // adapter is refreshed so the row can be redrawn from the selector, which still
                // lacks that file.
                if (selector.getSelected().size() >= pageSize) {
                    ToastUtils2.showToast(CloudCategoryListActivity.this, "最多只能选择" + pageSize + "个文件哦");
                    adapter.notifyDataSetChanged();
                    return;
                } else {
                    selector.add(f, new Comparator<Object>() {
                        @Override
                        public int compare(Object o, Object t1) {
                            if ((o instanceof CloudDiskFile1) && (t1 instanceof CloudDiskFile1)) {
                                return Objects.equals(((CloudDiskFile1) o).getResid(), ((CloudDiskFile1) t1).getResid()) ? 0 : 1;
                            } else {
                                return 1;
                            }
                        }
                    });
                }
            } else {
                selector.remove(f, new Comparator<Object>() {
                    @Override
                    public int compare(Object o, Object t1) {
                        if ((o instanceof CloudDiskFile1) && (t1 instanceof CloudDiskFile1)) {
                            return Objects.equals(((CloudDiskFile1) o).getResid(), ((CloudDiskFile1) t1).getResid()) ? 0 : 1;
                        } else {
                            return 1;
                        }
                    }
                });
            }
        }

        // Row taps are handled by itemClickListener on the recycler view instead.
        @Override
        public void onItemClick(CloudDiskFile1 f) {
        }


    };
    /**
     * In browse mode, tapping a file row opens it. In selection mode, the tap flips the row's
     * checkbox rather than changing the selector directly. Rows whose isIsfile is false are
     * ignored in both modes.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            CloudDiskFile1 f = adapter.getItem(position);
            if (editMode == 0) {
                if (f.isIsfile()) {
                    openFileDetail(f);
                }
            } else {
                if (f.isIsfile()) {
                    CheckBox checkboxView = itemView.findViewById(R.id.cb_selector);
                    if (checkboxView != null) {
                        checkboxView.setChecked(!checkboxView.isChecked());
                    }
                }

            }
        }
    };
    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // Drops taps that follow too quickly, so one swipe action cannot start two screens or
            // two dialogs.
            if (CommonUtils.isFastClick()) {
                return;
            }
            // The menu position follows the order in which menuCreator adds items: 0 moves, 1
            // renames, 2 deletes. The menu is closed after each action is started.
            if (menuBridge.getPosition() == 0) {
                CloudDiskFile1 f = adapter.getItem(position);
                startMoveFile(f);
                menuBridge.closeMenu();
            } else if (menuBridge.getPosition() == 1) {
                CloudDiskFile1 f = adapter.getItem(position);
                startEditFile(f);
                menuBridge.closeMenu();
            } else if (menuBridge.getPosition() == 2) {
                CloudDiskFile1 f = adapter.getItem(position);
                showDeleteDialog(f);
                menuBridge.closeMenu();
            }
        }
    };

    /**
     * Installed only in browse mode. Rows whose type resolves to 0 or 1 get the three actions in
     * this fixed order; other rows get no swipe menu.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int type = adapter.getItemViewType(viewType);
            if (type == 0 || type == 1) {
                rightMenu.addMenuItem(createActionItem(getString(R.string.common_move), getResources().getColor(R.color.common_move)));
                rightMenu.addMenuItem(createActionItem(getString(R.string.common_rename), getResources().getColor(R.color.common_edit)));
                rightMenu.addMenuItem(createActionItem(getString(R.string.common_delete), getResources().getColor(R.color.common_delete)));
            }
        }
    };
    /**
     * Reused by createActionItem to measure label widths, so it is not allocated once per menu
     * item.
     */
    private Paint paint = new Paint();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The performance-tracing calls bracket the whole of onCreate.
        NBSTraceEngine.startTracing(CloudCategoryListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_category);
        Intent intent = getIntent();
        // The mode and flags must be read before initViews, because it branches on editMode to
        // install swipe menus and selection rules.
        editMode = intent.getIntExtra("editMode", 0);
        folderEnable = intent.getIntExtra("folderEnable", 0);
        titleClickable = intent.getIntExtra("titleClickAble", 0);
        folder = intent.getParcelableExtra("folder");
        folderId = intent.getStringExtra("fid");
        // The selector is rebuilt from the launching intent; it has to exist before observe and
        // initViews, since both read it.
        selector = DataSelector.from(getIntent(), Object.class);
        //初始化DataSelector 监听数据选择的变化
        DataSelector.observe(selector, this, new Observer<DataSelector<Object>>() {
            @Override
            public void onChanged(@Nullable DataSelector<Object> objectDataSelector) {
                updateRightAction();
            }
        });

        // When the selector reports completion, for example after DataSelector.submit in
        // submitSelection, this screen closes.
        DataSelector.setOnCompleteListener(this, selector, new DataSelector.OnCompleteListener() {
            @Override
            public void onComplete() {
                CloudCategoryListActivity.this.finish();
            }
        });
        cloudType = intent.getIntExtra("yunPanType", CloudFragment.CLOUD_TYPE.TYPE_PERSONAL_CLOUD.ordinal());
        category = intent.getStringExtra("type");
        superAdmin = intent.getBooleanExtra("isSuperAdmin", false);
        initViews();
        // Loads the first page; page is still 1 here, so the result replaces the empty list.
        loadFileList(category, false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Binds views, hides the loading, reload, empty and no-file views, and attaches the search bar
     * header and load-more footer. It then builds the adapter with the mode, the admin flag and
     * the allowed type lists, and sets the initial toolbar text and title.
     */
    private void initViews() {
        toolbar = findViewById(R.id.title_bar);
        toolbar.setOnActionClickListener(toolbarActionListener);
        toolbar.getTitleView().setOnClickListener(clickListener);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);
        reloadView = findViewById(R.id.reload_view);
        reloadView.setVisibility(View.GONE);
        emptyView = findViewById(R.id.empty_view);
        emptyTipView = (TextView) emptyView.findViewById(R.id.tvNoDataTip);
        noFileTipView = findViewById(R.id.tv_select_no_file_tip);
        noFileTipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        searchBar = new StiffSearchBar(this);
        searchBar.setOnClickListener(clickListener);
        if (editMode == 0) {
            recyclerView.setSwipeMenuCreator(menuCreator);
            recyclerView.setOnItemMenuClickListener(menuClickListener);
        }
        toolbar.setVisibility(View.VISIBLE);
        // The search bar sits as a list header and stays hidden until updateEmptyState finds
        // files.
        recyclerView.addHeaderView(searchBar);
        searchBar.hide();
        initLoadMore();
        recyclerView.setOnItemClickListener(itemClickListener);
        // After every scroll state change, decides again whether the load-more footer should show.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                updateLoadMoreState();
            }
        });
        adapter = new CloudFileAdapter(this, fileList);
        if (editMode == 1) {
            // The chooseSuKe flag comes from the CloudSelectRules extra, defaulting to 0 when the
            // selector carries no extra.
            adapter.setChooseSuKe(selector.getExtra() != null ? ((CloudSelectRules) selector.getExtra()).getChooseSuKe() : 0);

        }

        adapter.setSelectionListener(selectListener);
        adapter.setSuperAdmin(superAdmin);
        adapter.setSubscribeSupportTypes(getSubscribeSupportTypes());
        // The combined list from getCloudSupportExps is set first; in selection mode with
        // CloudSelectRules it is then replaced by the rules' own getSupportExp value.
        adapter.setSupportExps(getCloudSupportExps());
        if (editMode == 1 && selector.getExtra() instanceof CloudSelectRules) {
            adapter.setSupportExps(((CloudSelectRules) selector.getExtra()).getSupportExp());
        }
        adapter.setEditMode(editMode);//单选多选
        recyclerView.setAdapter(adapter);
        updateRightAction();
        updateTitle();
    }



    /**
     * In selection mode, returns the rules' subscribe support list, falling back to the default
     * list when that list is null. In any other case it returns the default list.
     */
    private List<String> getSubscribeSupportTypes() {
        if (editMode == 1 && selector != null && selector.getExtra() instanceof CloudSelectRules) {
            List<String> subSupportExp = (((CloudSelectRules) selector.getExtra())) == null ? new ArrayList<>() : (((CloudSelectRules) selector.getExtra())).getSubscribeSupportExp();
            if (subSupportExp == null) subSupportExp = CloudCategoryListActivity.getDefaultSupportTypes();
            return subSupportExp;
        }
        return CloudCategoryListActivity.getDefaultSupportTypes();
    }


    /**
     * Builds a new list on each call, so callers can change the result without affecting other
     * callers.
     */
    public static List<String> getDefaultSupportTypes() {
        List<String> list = new ArrayList<>();
        list.add("100000001");
        list.add("100000006");
        list.add("100000017");
        list.add("100000019");
        list.add("100000018");
        list.add("100000020");
        list.add("100000021");
        list.add("100000015");
        list.add("100000022");
        return list;
    }

    /**
     * 最后需要链接的资源类型需要将普通的资源支持和率班上课支持的资源类型拼接到一起
     */
    private List<String> getCloudSupportExps() {
        if (editMode == 1 && selector != null && selector.getExtra() instanceof CloudSelectRules) {

            List<String> subSupportExp = (((CloudSelectRules) selector.getExtra())) == null ? new ArrayList<>() : (((CloudSelectRules) selector.getExtra())).getSubscribeCloudSupportExp();
            List<String> normalSupportExp = (((CloudSelectRules) selector.getExtra())) == null ? new ArrayList<>() : (((CloudSelectRules) selector.getExtra())).getSupportExp();
            if (normalSupportExp == null) {
                normalSupportExp = new ArrayList<>();
            }
            if (subSupportExp != null)
                normalSupportExp.addAll(subSupportExp);
            return normalSupportExp;
        }
        return new ArrayList<>();


    }


    private boolean isPersonalCloud() {
        return cloudType != CloudFragment.CLOUD_TYPE.TYPE_UNIT_CLOUD.ordinal();
    }

    /**
     * Skipped while a load is running, so the footer state is not flipped mid-request. Example:
     * with items 0 to 5 visible out of 20, 19 > 5 and the footer shows. With 4 items and items 0
     * to 3 visible, 3 > 3 is false and it hides. A lastVisibleItem of -1 (nothing laid out) also
     * hides it.
     */
    private void updateLoadMoreState() {
        if (loadMoreFooter.isLoading()) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int totalItemCount = recyclerView.getAdapter().getItemCount();
        if ((totalItemCount - 1) > (lastVisibleItem - firstVisibleItem) && lastVisibleItem != -1) {
            loadMoreFooter.show();
        } else {
            loadMoreFooter.hide();
        }
    }

    /**
     * With files present, both empty tips are hidden and the search bar is shown. With none, the
     * search bar is hidden; selection mode shows the no-file tip, and browse mode shows the empty
     * view with the category tip.
     */
    private void updateEmptyState() {
        updateLoadMoreState();
        if (!fileList.isEmpty()) {
            noFileTipView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            searchBar.show();
        } else {
            searchBar.hide();
            if (this.editMode == 1) {
                noFileTipView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyTipView.setText(R.string.no_cloud_category_tip);
            }
        }
    }
    /**
     * The left action goes back. The right action submits only in selection mode; in browse mode
     * updateRightAction keeps it hidden.
     */
    private CToolbar.ActionClickListener toolbarActionListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View clickedView) {
            if (clickedView == CloudCategoryListActivity.this.toolbar.getLeftAction()) {
                CloudCategoryListActivity.this.onBackPressed();
            } else if (clickedView == CloudCategoryListActivity.this.toolbar.getRightAction()) {
                if (editMode == 1) {
                    submitSelection();
                }
            }
        }
    };


    /**
     * Shared by the toolbar title and the search bar. The default branch compares view identity
     * because the search bar is matched as an object rather than by one of the listed ids.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.btnLeft:
                    onBackPressed();
                    break;
                case R.id.reload_view:
                    reloadFirstPage();
                    break;
                default:
                    if (v == searchBar) {
                        startSearch();
                    }
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * isUpdate true resets page to 1, so the success handler clears fileList before adding the
     * fresh page.
     */
    private void reloadFirstPage() {
        loadFileList(category, true);
    }

    /**
     * Picks the title by comparing category with the Category enum names; an unknown category
     * leaves the toolbar title unchanged.
     */
    private void updateTitle() {
        if (StringUtils2.isEqual(category, CloudFragment.Category.image.name())) {
            toolbar.getTitleView().setText(getResources().getString(R.string.cloud_category_image));
        } else if (StringUtils2.isEqual(category, CloudFragment.Category.audio.name())) {
            toolbar.getTitleView().setText(getResources().getString(R.string.cloud_category_music));
        } else if (StringUtils2.isEqual(category, CloudFragment.Category.video.name())) {
            toolbar.getTitleView().setText(getResources().getString(R.string.cloud_category_video));
        } else if (StringUtils2.isEqual(category, CloudFragment.Category.doc.name())) {
            toolbar.getTitleView().setText(getResources().getString(R.string.cloud_category_document));
        } else if (StringUtils2.isEqual(category, CloudFragment.Category.other.name())) {
            toolbar.getTitleView().setText(getResources().getString(R.string.cloud_category_other));
        }
    }

    /**
     * Replaces each selected file that carries resource info with the Resource parsed from its
     * extinfo, keeps other files as they are, and passes Resource objects through. Anything else
     * is dropped. The selector is cleared and refilled with a null comparator before submit, so
     * the caller receives the converted items.
     */
    private void submitSelection() {
        List<Object> lSrc = selector.getSelected();
        List<Object> lDes = new ArrayList<>();
        for (Object o : lSrc) {
            if (o instanceof CloudDiskFile1) {
                CloudDiskFile1 f = (CloudDiskFile1) o;
                if (CloudUtils.hasResourceInfo(f)) {
                    Resource tempDetail =
                            JsonUtil.fromJson(f.getExtinfo(), Resource.class);
                    lDes.add(tempDetail);
                } else {
                    lDes.add(o);
                }
            } else if (o instanceof Resource) {
                lDes.add(o);
            }
        }
        selector.clear();
        selector.addAll(lDes, null);
        DataSelector.submit(selector);
    }


    /**
     * In selection mode, shows "done" with the count in blue when something is selected, for
     * example done(3), and plain gray "done" when nothing is. In browse mode the action is hidden.
     */
    public void updateRightAction() {
        if (editMode == 0) {
            toolbar.getRightAction().setVisibility(View.GONE);
        } else {
            toolbar.getRightAction().setVisibility(View.VISIBLE);
            if (!selector.getSelected().isEmpty()) {
                toolbar.getRightAction().setText(getString(R.string.comment_done) +
                        "(" + selector.getSelected().size() + ")");

                toolbar.getRightAction().setTextColor(
                        getResources().getColor(R.color.blue_0099ff));
            } else {
                toolbar.getRightAction().setText(getString(R.string.comment_done));
                toolbar.getRightAction().setTextColor(
                        getResources().getColor(R.color.normal_gray));
            }
        }
    }


    /**
     * The cast works because fileList is created as an ArrayList; the whole loaded list is passed,
     * not only visible rows.
     */
    private void startBatchEdit() {
        Intent intent = new Intent(this, CloudBatchEditActivity.class);
        intent.putExtra("list", (ArrayList<CloudDiskFile1>) fileList);
        startActivityForResult(intent, REQUEST_CODE_BATCH_EDIT);
    }

    /**
     * Forwards this screen's mode, folder, cloud type and flags to the search screen. In selection
     * mode the intent is wrapped with the selector, so the search screen adds to the same
     * selection.
     */
    private void startSearch() {
        Intent intent = new Intent(this, CloudSearchActivity.class);
        Bundle data = new Bundle();
        data.putParcelable("folder", folder);
        data.putInt("comeFrom", 20497);
        data.putInt("editMode", editMode);
        data.putInt("comeFrom", 20497);
        data.putInt("folderEnable", folderEnable);
        data.putInt("titleClickAble", titleClickable);
        data.putInt("yunPanType", cloudType);
        data.putString("fid", folderId);
        data.putBoolean("isSuperAdmin", superAdmin);
        data.putString("fid", folderId);
        intent.putExtras(data);
        if (editMode == 1) {
            startActivityForResult(DataSelector.wrapIntent(new IntentProvider() {
                @Override
                public Intent createIntent() {
                    return intent;
                }
            }, selector), REQUEST_CODE_SEARCH);
        } else {

            startActivityForResult(intent, REQUEST_CODE_SEARCH);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * In selection mode, a successful search result is passed unchanged to this activity's caller,
     * and the activity finishes. In browse mode, or with other codes, nothing happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == RESULT_OK && data != null) {
            if (editMode == 1) {
                setResult(RESULT_OK, data);
                finish();
            }

        }
    }

    /**
     * Moves a single file by passing a one-element list under "moveList", with the cloud type,
     * folder id and current mode.
     */
    private void startMoveFile(CloudDiskFile1 f) {
        Intent intent = new Intent(this, CloudChooseFolderActivity.class);
        Bundle data = new Bundle();
        ArrayList<CloudDiskFile1> fs = new ArrayList<>();
        fs.add(f);
        data.putParcelableArrayList("moveList", fs);
        intent.putExtra("yunPanType", cloudType);
        intent.putExtra("fid", folderId);
        intent.putExtra("mode", editMode);
        intent.putExtras(data);
        startActivityForResult(intent, REQUEST_CODE_MOVE);
    }

    /**
     * Checks in order: SPEED_CLASS entries open as a web page, images open in the viewer, and
     * everything else opens the details screen. For details, a shared folder takes precedence over
     * personal cloud when setting "from"; a unit-cloud file outside a shared folder is sent with
     * no "from" extra.
     */
    private void openFileDetail(CloudDiskFile1 f) {
        if (StringUtils2.isEqual(f.getFiletype(), CloudDiskFile1.RES_TYPE.SPEED_CLASS.name())) {
            openSpeedClass(f);
        } else if (CloudUtils.isImage(f)) {
            previewImage(f);
        } else {
            Intent intent = new Intent(this, CloudDetailsActivity.class);
            if (CloudUtils.isShareFolder(folder)) {
                intent.putExtra("from", 13108);
            } else if (isPersonalCloud()) {
                intent.putExtra("from", 13109);
            }
            intent.putExtra("cloudFile", f);
            startActivity(intent);
        }
    }

    /**
     * Opens the PPT viewer URL in the common web viewer, posting the form string built by
     * buildPptPostData.
     */
    private void openPptViewer(CloudDiskFile1 f) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrlProvider.getPptViewerUrl());
        params.setUseClientTool(2);
        String pptData = buildPptPostData(f);
        params.setPostData(pptData);
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openSpeedClass(CloudDiskFile1 cloudDiskFile) {
        WebLauncher.open(this, cloudDiskFile.getName(), cloudDiskFile.getFilepath());
    }

    /**
     * Removes only the first entry whose resid matches, then refreshes the empty state even if
     * nothing matched, so the footer and tips stay in step with the list.
     */
    private void removeFile(CloudDiskFile1 f) {
        Iterator<CloudDiskFile1> iterator = fileList.iterator();
        while (iterator.hasNext()) {
            CloudDiskFile1 tmp = iterator.next();
            if (StringUtils2.isEqual(f.getResid(), tmp.getResid())) {
                iterator.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
        updateEmptyState();
    }

    private void startEditFile(CloudDiskFile1 f) {
        Intent intent = new Intent(this, CloudEditActivity.class);
        intent.putExtra("yunPanType", cloudType);
        intent.putExtra("fid", folderId);
        intent.putExtra("editItem", f);
        intent.putExtra("mode", 1);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * The positive button runs the server delete; the list changes only after the server confirms,
     * through removeFile.
     */
    private void showDeleteDialog(CloudDiskFile1 f) {
        AlertDialogBuilder builder = new AlertDialogBuilder(CloudCategoryListActivity.this);
        builder.setMessage("确定要删除此文件吗?");
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFile(f);
            }
        });
        builder.show();
    }

    private void deleteFile(CloudDiskFile1 f) {
        if (isPersonalCloud()) {
            deletePersonalFile(f);
        } else {
            deleteUnitFile(f);
        }
    }

    /**
     * Deletes from the personal cloud using a client with the cloud header interceptor and a
     * CloudBaseResponse parser. The result is observed with this activity as lifecycle owner. Only
     * a success whose result flag is true posts CloudFileChangedEvent and removes the row; errors
     * and false results only hide the loading view.
     */
    private void deletePersonalFile(CloudDiskFile1 f) {
        CloudDiskApi api = ApiClient.newBuilder()
                .interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<CloudBaseResponse>() {
                    @Override
                    public CloudBaseResponse parse(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return JsonUtil.fromJson(json, CloudBaseResponse.class);
                    }
                })
                .baseUrl("https://pan-yz.elnoren.com/")
                .create(CloudDiskApi.class);
        api.deleteFile(AccountManager.getInstance().getAccount().getPuid(), f.getResid())
                .observe(this, new Observer<ApiResult<CloudBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CloudBaseResponse> result) {
                        if (result.isLoading()) {
                            //loading
                            loadingView.setVisibility(View.GONE);
                        } else if (result.isSuccess()) {//成功
                            loadingView.setVisibility(View.GONE);
                            if (result.data != null && result.data.getResult()) {
                                //发送通知
                                EventBus.getDefault().post(new CloudFileChangedEvent());
                                removeFile(f);//调用删除文件
                            }

                        } else if (result.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Same flow as deletePersonalFile, except that it also passes folderId and shows the loading
     * view while the request is pending.
     */
    private void deleteUnitFile(CloudDiskFile1 f) {
        CloudDiskApi api = ApiClient.newBuilder()
                .interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<CloudBaseResponse>() {
                    @Override
                    public CloudBaseResponse parse(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return JsonUtil.fromJson(json, CloudBaseResponse.class);
                    }
                })
                .baseUrl("https://pan-yz.elnoren.com/")
                .create(CloudDiskApi.class);
        api.deleteUnitFile(AccountManager.getInstance().getAccount().getPuid(), f.getResid(), folderId)
                .observe(this, new Observer<ApiResult<CloudBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CloudBaseResponse> result) {
                        if (result.isLoading()) {
                            //loading
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (result.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            if (result.data != null && result.data.getResult()) {
                                //发送通知
                                EventBus.getDefault().post(new CloudFileChangedEvent());
                                removeFile(f);//调用删除文件
                            }

                        } else if (result.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Builds a one-image preview list whose image is loaded by object id and resource id, with
     * editing and options enabled and only the original image shown, then opens it at index 0.
     */
    private void previewImage(CloudDiskFile1 f) {
        ArrayList<TopicImage> urls = new ArrayList<TopicImage>();
        TopicImage topicImage = new TopicImage();
        PreviewConfig config = new PreviewConfig();
        ImageObject io = new ImageObject();
        config.setEdit(1);
        io.setNeedLoadUrl(1);
        io.setPreviewName(f.getName());
        io.setObjectId(f.getObjectId());
        io.setResId(f.getResid());
        topicImage.setImageObject(io);
        config.setShowOpt(1);
        config.setJustShowOriginImg(1);
        topicImage.setConfig(config);
        urls.add(topicImage);
        TopicImageViewerActivity.start(this, urls, 0, true);
    }

    /**
     * Builds the "pptData=" form body from the file's object id, size, name, suffix and resid
     * (when not empty). A missing suffix is taken from the name: "a.b.pptx" gives "pptx", and a
     * name without a dot gives the whole name because lastIndexOf returns -1. If an exception
     * occurs, the fields put so far are still sent.
     */
    private String buildPptPostData(CloudDiskFile1 f) {
        JSONObject object = new JSONObject();
        try {
            object.put("objectId", f.getObjectId());
            object.put("size", f.getSize());
            String name = f.getName();
            object.put("name", name);
            String suffix = f.getSuffix();
            if (StringUtils2.isEmpty(suffix)) {
                int index = name.lastIndexOf(".");
                String suffixName = name.substring(index + 1, name.length());
                suffix = suffixName;
            }
            object.put("suffix", suffix);
            if (!StringUtils2.isEmpty(f.getResid())) {
                object.put("resid", f.getResid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "pptData=" + object.toString();
    }

    /**
     * Builds the personal or unit list URL for the current page, then fetches it through a client
     * whose parser runs parseResponse on the background response body. The observer merges the
     * result into fileList and updates the footer and empty state.
     */
    private void loadFileList(String type, boolean isUpdate) {
        if (isUpdate) {
            page = 1;
        }
        String url;
        if (isPersonalCloud()) {
            url = CloudListApi.buildUrl(AccountManager.getInstance().getAccount().getPuid(), type,
                    PAGE_SIZE_MAX, page);
        } else {
            url = CloudListApi.buildUnitUrl(AccountManager.getInstance().getAccount().getPuid(), type,
                    PAGE_SIZE_MAX, page, folderId);
        }
        CloudDiskApi api = ApiClient.newBuilder()
                .interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<CloudListResponse>() {
                    @Override
                    public CloudListResponse parse(ResponseBody responseBody) throws IOException {
                        String json = responseBody.string();
                        return parseResponse(json);
                    }
                })
                .baseUrl("https://pan-yz.elnoren.com/")
                .create(CloudDiskApi.class);
        api.getFileList(url)
                .observe(this, new Observer<ApiResult<CloudListResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CloudListResponse> result) {
                        if (result.isLoading()) {
                            // Only the first page shows the full-screen loading view; later pages
                            // rely on the footer's own loading state.
                            if (page == 1) {
                                loadingView.setVisibility(View.VISIBLE);
                            } else {
                                loadingView.setVisibility(View.GONE);
                            }
                        } else if (result.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            // A successful result is expected to carry a parsed body; the result
                            // flag separates the server's own rejection from real data.
                            if (result.data.getResult()) {
                                List<CloudDiskFile1> list = result.data.getData();
                                if (page == 1) {
                                    // Clearing happens only on page 1, so a reload replaces the
                                    // list and later pages append to it.
                                    fileList.clear();
                                }
                                // With PAGE_SIZE_MAX 500, a page of 500 entries advances page and
                                // keeps load-more enabled, while 499 or fewer marks the end.
                                // Because page only advances on a full page, a failed request
                                // retries the same page.
                                if (list.size() < PAGE_SIZE_MAX) {
                                    recyclerView.loadMoreFinish(false, false);
                                    loadMoreFooter.onLoadFinish(false, false);
                                } else {
                                    page++;
                                    recyclerView.loadMoreFinish(false, true);
                                    loadMoreFooter.onLoadFinish(false, true);
                                }
                                //进行重复校验
                                removeExistingFiles(list);
                                fileList.addAll(list);
                                adapter.notifyDataSetChanged();
                                updateEmptyState();
                            } else {
                                // A server-side failure shows its message but leaves load-more
                                // marked as having more, so scrolling can try the same page again.
                                ToastUtils2.showTip(CloudCategoryListActivity.this,
                                        result.data.getMsg());
                                recyclerView.loadMoreFinish(false, true);
                                loadMoreFooter.onLoadFinish(false, true);
                            }
                        } else if (result.isError()) {
                            loadingView.setVisibility(View.GONE);
                            // Network or parse errors likewise leave more available and keep page
                            // unchanged.
                            recyclerView.loadMoreFinish(false, true);
                            loadMoreFooter.onLoadFinish(false, true);
                        }
                    }
                });
    }

    /**
     * Removes from the incoming list every entry whose resid already appears in fileList;
     * duplicates inside the incoming list itself are kept. The cost is incoming size times the
     * current list size.
     */
    private void removeExistingFiles(List<CloudDiskFile1> list) {
        Iterator<CloudDiskFile1> targetIte = list.iterator();
        while (targetIte.hasNext()) {
            CloudDiskFile1 tmpFile = targetIte.next();
            for (CloudDiskFile1 src : fileList) {
                if (StringUtils2.isEqual(src.getResid(), tmpFile.getResid())) {
                    targetIte.remove();
                    break;
                }
            }
        }
    }

    /**
     * The same footer is added as a footer view and registered as the load-more view, and the same
     * listener is set on both; it starts hidden until updateLoadMoreState decides otherwise.
     */
    private void initLoadMore() {
        loadMoreFooter = new LoadMoreFooter(this);
        recyclerView.addFooterView(loadMoreFooter);
        recyclerView.setLoadMoreView(loadMoreFooter);
        recyclerView.setAutoLoadMore(true);
        loadMoreFooter.setLoadMoreListener(loadMoreListener);
        recyclerView.setLoadMoreListener(loadMoreListener);
        loadMoreFooter.hide();
    }


    /**
     * Width is the label measured at 16sp plus 24dp of padding. A height of -1 is MATCH_PARENT,
     * and a text color of -1 is opaque white.
     */
    private SwipeMenuItem createActionItem(String title, int color) {
        paint.setTextSize(DensityUtil.sp2px(this, 16));
        int width = (int) paint.measureText(title) + DensityUtil.dp2px(this, 24);
        return new SwipeMenuItem(this)
                .setBackgroundColor(color)
                .setText(title)
                .setHeight(-1)
                .setTextSize(16)
                .setWidth(width)
                .setTextColor(-1);
    }


    /**
     * The remaining overrides only wrap the framework lifecycle and key calls with
     * performance-tracing hooks, without changing their behavior.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CloudCategoryListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CloudCategoryListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CloudCategoryListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CloudCategoryListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CloudCategoryListActivity.class.getName());
        super.onStop();
    }
}
