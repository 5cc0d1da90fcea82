/*
 * Lets the user browse files held on a remote disk, page by page, tick some of them, and return
 * the ticked entries as a JSON string in the activity result. Three loaders (loadDirectory,
 * loadSortedFiles, searchFiles) fill one shared resources list that the adapter displays in place.
 * Each loader reads page, fileType, folderId and the search text at the moment it builds its
 * request. Callers must therefore set page (and folderId or fileType) before calling a loader. The
 * pull-to-refresh listener picks a loader from searching and fileType, and folder clicks and the
 * back-folder button move through folderStack. Ticked entries are kept in selectedResources across
 * pages, folders and tabs, and each loader re-marks them by resId when their rows come back.
 */
package com.selnevio.recordereditor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.views.pullToRefreshRecyclerView.PullToRefreshRecyclerView;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.NetResource;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import common.json.parser.JsonParser;
import lib.app.core.widget.refresh.ItemSpacingDecoration;
import lib.app.core.widget.refresh.LoadMoreFooterView;
import lib.app.core.widget.refresh.footer.base.LoadMoreFooter2;
import lib.app.core.widget.refresh.listener.PullRefreshListener;
import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;
import com.elnoren.core.BaseActivity;
import lib.app.recorder.adapter.ResourceAdapter;
import shared.base.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/recordereditor/activity/NetResourceActivity")
@NBSInstrumented
public class NetResourceActivity extends BaseActivity implements View.OnClickListener {

    public final String TAG = "NetResourceActivity";
    /**
     * The adapter is built on this very list, so every loader changes it in place and then calls
     * notifyDataSetChanged; replacing the list object would leave the adapter showing the old one.
     */
    public List<NetResource> resources = new ArrayList<>();
    public ResourceAdapter adapter;
    public SharedPreferences prefs;
    /**
     * Holds the ticked NetResource objects across page loads, folder changes and tab switches.
     * Loaders compare incoming resIds against this list, case-insensitively, to restore the ticked
     * state on freshly built rows.
     */
    public List<NetResource> selectedResources = new ArrayList<>();
    /**
     * Null or empty means the root listing; otherwise it is the resId of the open folder and
     * always equals the last entry of folderStack when that stack is non-empty.
     */
    public String folderId;
    public PullToRefreshRecyclerView listView;
    public ItemSpacingDecoration itemDecoration;
    /**
     * 1-based page number sent with every request. Refresh paths reset it to 1, the paging
     * listener increments it before a load-more, and a failed load-more decrements it again.
     */
    public int page = 1;
    /**
     * Sent as the "size" parameter by all three loaders.
     */
    public static final int PAGE_SIZE = 20;
    public TextView emptyText;
    public View selectAllBtn;
    public View selectPicBtn;
    public View selectDocBtn;
    public View selectVideoBtn;
    public View selectRecordBtn;
    public View selectOtherBtn;
    public PullRefreshListener refreshListener;
    public LinearLayout blueAllLayout;
    public LinearLayout bluepicLayout;
    public LinearLayout bluedocLayout;
    public LinearLayout blueVideoLayout;
    public LinearLayout blueRecordLayout;
    public LinearLayout blueOtherLayout;
    public String userId;
    public EditText searchEdit;
    /**
     * An empty value means the "All" tab, where loading goes to loadDirectory or searchFiles; any
     * other value ("image", "doc", "video", "audio", "other") sends loading to loadSortedFiles
     * with this value as the "type" parameter.
     */
    public String fileType;
    public View backFolderBtn;
    /**
     * Path of opened folder ids from the root downward; entering a folder appends to it, and the
     * back-folder button removes the last entry.
     */
    public List<String> folderStack = new ArrayList<>();
    public Button searchBtn;
    public Button cancelBtn;
    /**
     * Set when a search starts and cleared by the cancel button. It only changes routing while
     * fileType is empty, so a type tab still loads sorted files even if this is true.
     */
    public boolean searching = false;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NetResourceActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.net_rs_select_layout);

        // The stored login user id is read from these preferences below and sent as "puid" on
        // every request.
        prefs = this.getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);

        selectAllBtn = findViewById(R.id.net_select_all_btn);
        selectPicBtn = findViewById(R.id.net_select_pic_btn);
        selectDocBtn = findViewById(R.id.net_select_doc_btn);
        selectVideoBtn = findViewById(R.id.net_select_ved_btn);
        selectRecordBtn = findViewById(R.id.net_select_record_btn);
        selectOtherBtn = findViewById(R.id.net_select_other_btn);

        emptyText = (TextView) findViewById(R.id.tv_no_data);

        blueAllLayout = (LinearLayout) findViewById(R.id.ll_blue_all);
        bluepicLayout = (LinearLayout) findViewById(R.id.ll_blue_pic);
        bluedocLayout = (LinearLayout) findViewById(R.id.ll_blue_doc);
        blueVideoLayout = (LinearLayout) findViewById(R.id.ll_blue_ved);
        blueRecordLayout = (LinearLayout) findViewById(R.id.ll_blue_record);
        blueOtherLayout = (LinearLayout) findViewById(R.id.ll_blue_other);


        searchBtn = (Button) findViewById(R.id.search_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);


        searchEdit = (EditText) findViewById(R.id.search_word_et);
        // Falls back to an empty string when the key is absent, and that empty value is then sent
        // as puid.
        userId = prefs.getString("login_user_id", "");

        backFolderBtn = findViewById(R.id.back_up_folder);
        // Pops the current folder and reopens its parent. Example: with stack [A, B] the click
        // leaves [A] and loads A; with [A] it leaves [] and loads the root with folderId "".
        backFolderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (folderStack.size() > 0) {
                    folderStack.remove(folderStack.size() - 1);
                }
                if (folderStack.size() > 0) {
                    folderId = folderStack.get(folderStack.size() - 1);
                } else {
                    folderId = "";
                }

                // Page must be reset before loadDirectory, because the request reads page as it is
                // built.
                page = 1;
                loadDirectory(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.net_select_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NetResourceActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Each ticked resource is passed through NetResource.makeBean with its stored JSON text.
        // The resulting list is serialized and put under the key "1101" with RESULT_OK before the
        // activity closes.
        findViewById(R.id.net_select_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                List<NetResource> rs = new ArrayList<>();
                for (int i = 0; i < selectedResources.size(); i++) {
                    rs.add(NetResource.makeBean(selectedResources.get(i).getJsonStr()));
                }
                Intent result = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("1101", JsonParser.toJSONString(rs));
                result.putExtras(bundle);
                setResult(RESULT_OK, result);

                NetResourceActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The "All" tab empties fileType so later refresh and paging route to loadDirectory or
        // searchFiles. folderId is not reset, so it reloads whichever folder is open, and it is
        // the only tab that shows the search bar.
        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideAllTabs();
                blueAllLayout.setVisibility(View.VISIBLE);
                page = 1;
                fileType = "";
                loadDirectory(true);

                findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The type tabs set fileType so that refresh and paging go to loadSortedFiles, which
        // ignores folderId and searching, and they hide the search bar.
        selectPicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideAllTabs();
                bluepicLayout.setVisibility(View.VISIBLE);
                page = 1;
                fileType = "image";
                loadSortedFiles(true);

                findViewById(R.id.ll_search).setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        selectDocBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideAllTabs();
                bluedocLayout.setVisibility(View.VISIBLE);
                page = 1;
                fileType = "doc";
                loadSortedFiles(true);

                findViewById(R.id.ll_search).setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        selectVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideAllTabs();
                blueVideoLayout.setVisibility(View.VISIBLE);
                page = 1;
                fileType = "video";
                loadSortedFiles(true);

                findViewById(R.id.ll_search).setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        selectRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideAllTabs();
                blueRecordLayout.setVisibility(View.VISIBLE);
                page = 1;
                fileType = "audio";
                loadSortedFiles(true);

                findViewById(R.id.ll_search).setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        selectOtherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideAllTabs();
                blueOtherLayout.setVisibility(View.VISIBLE);
                page = 1;
                fileType = "other";
                loadSortedFiles(true);

                findViewById(R.id.ll_search).setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Only the keyboard's search action is handled. A blank or whitespace-only keyword just
        // sets the hint text and consumes the event without loading anything.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        searchEdit.setHint(getString(R.string.comment_enter_keywords));
                        return true;
                    }

                    InputMethodManager imm = (InputMethodManager) NetResourceActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(NetResourceActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // searchFiles reads page and the edit text but not searching, so setting the
                    // flag after the call still routes later refreshes and paging to searchFiles.
                    page = 1;
                    searchFiles(true);
                    searching = true;

                    searchBtn.setVisibility(View.GONE);
                    cancelBtn.setVisibility(View.VISIBLE);
                    return true;
                }


                // Returning false leaves every other editor action to the default handling.
                return false;
            }
        });

        // initRecyclerView must run first: loadDirectory clears the list and calls adapter and
        // listView methods, and both are created there.
        initRecyclerView();
        loadDirectory(true);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NetResourceActivity.class.getName());
        super.onResume();
        // Notify the recorder service via broadcast
        Intent intent = new Intent();
        // This broadcast is sent on every resume, including the first one right after onCreate.
        intent.setAction(RecorderService.ACTION_ACTIVITY_RESUMED);
        sendBroadcast(intent);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Wires the pull-to-refresh list, its adapter and footer, and connects swipe and paging
     * gestures to the shared loaders through refreshListener.
     */
    private void initRecyclerView() {
        listView = (PullToRefreshRecyclerView) this.findViewById(R.id.source_list);
        // Both callbacks choose a loader the same way. Example: searching true on the "All" tab
        // goes to searchFiles, searching true on the Pic tab goes to loadSortedFiles, and
        // searching false on "All" goes to loadDirectory.
        refreshListener = new PullRefreshListener() {

            @Override
            public void refresh() {

                if (searching && TextUtils.isEmpty(fileType)) {
                    searchFiles(true);
                } else {
                    if (TextUtils.isEmpty(fileType)) {
                        loadDirectory(true);
                    } else {
                        loadSortedFiles(true);
                    }
                }
            }

            // Passes false so the chosen loader appends the next page instead of replacing the
            // list; page has already been incremented by the paging listener.
            @Override
            public void loadMore() {

                if (searching && TextUtils.isEmpty(fileType)) {
                    searchFiles(false);
                } else {
                    if (TextUtils.isEmpty(fileType)) {
                        loadDirectory(false);
                    } else {
                        loadSortedFiles(false);
                    }
                }

            }
        };
        // Only folder rows react to a row click: they reset paging, push the folder onto
        // folderStack and load it. File rows are ticked through the select listener instead.
        adapter = new ResourceAdapter(this, this.resources, new ResourceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                NetResource res = resources.get(pos);
                if (res != null && res.isFolder()) {
                    page = 1;
                    folderId = res.getResId();
                    folderStack.add(folderId);
                    loadDirectory(true);
                }
            }
        });
        // Toggles the row's ticked flag and mirrors it in selectedResources. Removal goes through
        // List.remove(Object), so it matches by equals rather than by resId.
        adapter.setOnSelectListener(new ResourceAdapter.OnSelectListener() {
            @Override
            public void onItemSelect(int pos) {
                NetResource changed = resources.get(pos);
                changed.setSelected(!changed.isSelected());
                adapter.notifyItemChanged(pos);

                if (changed.isSelected()) {
                    selectedResources.add(changed);
                } else {
                    selectedResources.remove(changed);
                }
            }
        });
        LoadMoreFooter2 footer = new LoadMoreFooterView(this, listView.getRecyclerView());
        footer.setLoadingText(this.getResources().getString(R.string.loading));
        footer.setHeight(100);
        // The literal 20 here is the same number as PAGE_SIZE.
        listView.setLoadMoreCount(20);
        listView.setLoadMoreFooter(footer);
        listView.enableLoadMore();
        listView.setSwipeEnable(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        listView.setLayoutManager(manager);
        listView.setRefreshListListener(refreshListener);
        // The page number is raised before loadMore, so the loader asks for the next page; if that
        // request fails, the loader's onError rolls it back.
        listView.setPagingableListener(new PullToRefreshRecyclerView.PagingListener() {
            @Override
            public void onPaging() {
                page++;
                if (refreshListener != null) {
                    refreshListener.loadMore();
                }
            }
        });
        // A swipe always restarts at page 1 and lets the chosen loader replace the list.
        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
            }
        });
        itemDecoration = new ItemSpacingDecoration(this, 1);

        listView.getRecyclerView().addItemDecoration(itemDecoration);

        // This view is attached to the list widget; the separate emptyText view is toggled by
        // loadDirectory and searchFiles themselves.
        View empty = View.inflate(this, R.layout.no_data_tip_layout, null);
        listView.setEmptyView(empty);

        listView.setLoadmoreString(getResources().getString(R.string.loading));
        listView.setAdapter(adapter);
    }

    /**
     * Loads one page of folders and files inside folderId. With refresh true the list is cleared
     * and replaced by the reply; with false the reply is appended.
     */
    private void loadDirectory(final boolean refresh) {

        // Results are requested with orderby "d" and order "desc", plus the current page and
        // PAGE_SIZE.
        HttpRequest request = new HttpRequest("http://203.0.113.10/netdisk/api/getDirAndFiles");
        request.addParameter("puid", userId);
        request.addParameter("orderby", "d");
        request.addParameter("order", "desc");
        request.addParameter("page", String.valueOf(page));
        request.addParameter("size", String.valueOf(PAGE_SIZE));

        // Inside a folder the type tabs are hidden and the back-folder button shown; at the root
        // it is the other way round, and fldid is sent as an empty string.
        if (null != folderId && !TextUtils.isEmpty(folderId)) {
            findViewById(R.id.top_tab).setVisibility(View.GONE);
            backFolderBtn.setVisibility(View.VISIBLE);
            request.addParameter("fldid", folderId);
        } else {
            findViewById(R.id.top_tab).setVisibility(View.VISIBLE);
            backFolderBtn.setVisibility(View.GONE);
            request.addParameter("fldid", "");
        }

        // Clearing before the request makes the old rows disappear while the new page loads.
        if (refresh) {
            resources.clear();
            adapter.notifyDataSetChanged();
        }

        request.toString();
        HttpClient.getInstance().get(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!ObjectUtils.isEmpty(s)) {
                    JSONObject root = JsonParser.parseObject(s);
                    // The list is only touched when the reply's "result" flag is true.
                    if (root.getBoolean("result")) {
                        JSONArray data = root.getJSONArray("data");
                        if (null != data && data.size() > 0) {

                            listView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                            List<NetResource> temp = new ArrayList<>();

                            // Every entry becomes a NetResource that keeps its raw JSON text.
                            // Files get an icon from their suffix or name, and folders get a fixed
                            // icon and the folder flag.
                            for (int i = 0; i < data.size(); i++) {
                                JSONObject d = data.getJSONObject(i);
                                String name = d.getString("name");
                                String type = d.getString("suffix");
                                String resId = d.getString("resid");
                                String preview = d.getString("preview");
                                String thumbnail = d.getString("thumbnail");

                                boolean isFile = d.getBoolean("isfile");
                                NetResource resource;
                                if (isFile) {
                                    resource = new NetResource(getFileIconRes(name, type), name, false, resId, preview, thumbnail, d.toString());
                                } else {
                                    resource = new NetResource(R.drawable.note_latest_share, name, true, resId, preview, thumbnail, d.toString());
                                }
                                // Restores the tick on rows that were selected before. Example: a
                                // stored resId "AB12" marks a new row with resid "ab12" as
                                // selected, because the comparison ignores case.
                                if (!selectedResources.isEmpty()) {
                                    for (int j = 0; j < selectedResources.size(); j++) {
                                        if (resId.equalsIgnoreCase(selectedResources.get(j).getResId())) {
                                            resource.setSelected(true);
                                        }
                                    }
                                }
                                temp.add(resource);
                            }

                            // temp gets one entry per element of a non-empty data array, so in
                            // this branch the list always grows and hasMore stays true.
                            boolean hasMore = true;
                            if (temp.size() > 0) {
                                // Clearing again on refresh makes the reply replace whatever the
                                // list holds when it arrives, not only what it held when the
                                // request was sent.
                                if (refresh) {
                                    resources.clear();
                                    resources.addAll(temp);
                                } else {
                                    resources.addAll(temp);
                                }
                            } else {
                                if (!refresh) {
                                    hasMore = false;
                                    Toast.makeText(NetResourceActivity.this, "已经是最后一行！", Toast.LENGTH_SHORT).show();
                                }
                            }
                            adapter.notifyDataSetChanged();
                            listView.finishRefresh();
                            listView.finishLoadMore();
                            listView.setHasMore(hasMore);
                        } else {
                            if (refresh) {
                                listView.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(NetResourceActivity.this, "已经是最后一行！", Toast.LENGTH_SHORT).show();
                            }
                            listView.finishRefresh();
                            listView.finishLoadMore();
                            listView.setHasMore(refresh);
                        }
                    }
                } else {
                    Toast.makeText(NetResourceActivity.this, "从云盘获取文件列表信息数据为空！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            // A failed load-more steps page back. Example: page 3 fails, page becomes 2, and the
            // next paging gesture raises it to 3 again, so the same page is retried.
            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(NetResourceActivity.this, "网络好像断开咯，快去检查一下吧！", Toast.LENGTH_SHORT).show();
                if (!refresh && page > 1) {
                    page--;
                }
                listView.finishRefresh();
                listView.finishLoadMore();
                throwable.toString();
            }

            // Runs after either success or error and re-enables the "All" tab button.
            @Override
            public void onFinished() {
                selectAllBtn.setEnabled(true);
            }
        });
    }

    /**
     * Loads one page of files filtered by fileType across the user's disk, with no folder
     * parameter. Unlike the other loaders it does not clear the list before sending, so the old
     * rows stay visible until the reply arrives.
     */
    private void loadSortedFiles(final boolean refresh) {

        HttpRequest request = new HttpRequest("http://203.0.113.10/netdisk/api/sortedfiles");
        request.addParameter("puid", userId);
        request.addParameter("type", fileType);
        request.addParameter("page", String.valueOf(page));
        request.addParameter("size", String.valueOf(PAGE_SIZE));

        request.toString();

        HttpClient.getInstance().get(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!ObjectUtils.isEmpty(s)) {
                    JSONObject root = JsonParser.parseObject(s);
                    // The list is only changed when the reply's "result" flag is true.
                    if (root.getBoolean("result")) {
                        JSONArray data = root.getJSONArray("data");
                        String.valueOf(data);
                        boolean hasMore = true;
                        if (null != data && data.size() > 0) {

                            List<NetResource> temp = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                JSONObject d = data.getJSONObject(i);
                                String name = d.getString("name");
                                String type = d.getString("suffix");
                                String resId = d.getString("resid");
                                String preview = d.getString("preview");
                                String thumbnail = d.getString("thumbnail");

                                // Entries from this endpoint are always built as files (folder
                                // flag false), so clicking a row here never opens a folder.
                                NetResource resource = new NetResource(getFileIconRes(name, type), name, false, resId, preview, thumbnail, d.toString());
                                if (!selectedResources.isEmpty()) {
                                    for (int j = 0; j < selectedResources.size(); j++) {
                                        if (resId.equalsIgnoreCase(selectedResources.get(j).getResId())) {
                                            resource.setSelected(true);
                                        }
                                    }
                                }

                                temp.add(resource);
                            }
                            // Refresh replaces the list and load-more appends; the selected-state
                            // check above runs in both cases.
                            if (refresh) {
                                resources.clear();
                                resources.addAll(temp);
                            } else {
                                resources.addAll(temp);
                            }
                        } else {
                            if (!refresh) {
                                Toast.makeText(NetResourceActivity.this, "已经是最后一行！", Toast.LENGTH_SHORT).show();
                                hasMore = false;
                            } else {
                                resources.clear();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        listView.finishRefresh();
                        listView.finishLoadMore();
                        listView.setHasMore(hasMore);
                    }
                } else {
                    Toast.makeText(NetResourceActivity.this, "根据文件类型从云盘获取文件数据为空！", Toast.LENGTH_SHORT).show();
                }
            }

            // Same rollback as the other loaders: only a failed load-more past page 1 lowers page.
            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(NetResourceActivity.this, "网络好像断开咯，快去检查一下吧！", Toast.LENGTH_SHORT).show();
                if (!refresh && page > 1) {
                    page--;
                }
                listView.finishRefresh();
                listView.finishLoadMore();
                throwable.toString();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Searches by name with a POST and handles the reply exactly as loadDirectory does, including
     * the empty-list view and the re-marking of ticked rows. No fldid is sent.
     */
    private void searchFiles(final boolean refresh) {
        HttpRequest request = new HttpRequest("http://files.example/netdisk/api/searchByName");
        request.addParameter("puid", userId);
        request.addParameter("orderby", "d");
        request.addParameter("order", "desc");
        request.addParameter("page", String.valueOf(page));
        request.addParameter("size", String.valueOf(PAGE_SIZE));
        // The keyword is read from the edit box each time a page is requested, so text typed after
        // a search is used for later pages.
        request.addParameter("kw", searchEdit.getText().toString().trim());

        // A refresh empties the visible list before the request goes out.
        if (refresh) {
            resources.clear();
            adapter.notifyDataSetChanged();
        }

        HttpClient.getInstance().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!ObjectUtils.isEmpty(s)) {
                    JSONObject root = JsonParser.parseObject(s);
                    if (root.getBoolean("result")) {
                        JSONArray data = root.getJSONArray("data");
                        if (null != data && data.size() > 0) {

                            listView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                            List<NetResource> temp = new ArrayList<>();

                            for (int i = 0; i < data.size(); i++) {
                                JSONObject d = data.getJSONObject(i);
                                String name = d.getString("name");
                                String type = d.getString("suffix");
                                String resId = d.getString("resid");
                                String preview = d.getString("preview");
                                String thumbnail = d.getString("thumbnail");

                                boolean isFile = d.getBoolean("isfile");
                                NetResource resource;
                                if (isFile) {
                                    resource = new NetResource(getFileIconRes(name, type), name, false, resId, preview, thumbnail, d.toString());
                                } else {
                                    resource = new NetResource(R.drawable.note_latest_share, name, true, resId, preview, thumbnail, d.toString());
                                }
                                if (!selectedResources.isEmpty()) {
                                    for (int j = 0; j < selectedResources.size(); j++) {
                                        if (resId.equalsIgnoreCase(selectedResources.get(j).getResId())) {
                                            resource.setSelected(true);
                                        }
                                    }
                                }
                                temp.add(resource);
                            }

                            // As in loadDirectory, a non-empty data array always yields a
                            // non-empty temp, so in this branch the list always grows and hasMore
                            // stays true.
                            boolean hasMore = true;
                            if (temp.size() > 0) {
                                if (refresh) {
                                    resources.clear();
                                    resources.addAll(temp);
                                } else {
                                    resources.addAll(temp);
                                }
                            } else {
                                if (!refresh) {
                                    hasMore = false;
                                    Toast.makeText(NetResourceActivity.this, "已经是最后一行！", Toast.LENGTH_SHORT).show();
                                }
                            }
                            adapter.notifyDataSetChanged();
                            listView.finishRefresh();
                            listView.finishLoadMore();
                            listView.setHasMore(hasMore);
                        } else {
                            // On refresh an empty result swaps the list for emptyText, and
                            // setHasMore(refresh) stays true. On load-more it shows a toast and
                            // turns paging off.
                            if (refresh) {
                                listView.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(NetResourceActivity.this, "已经是最后一行！", Toast.LENGTH_SHORT).show();
                            }
                            listView.finishRefresh();
                            listView.finishLoadMore();
                            listView.setHasMore(refresh);
                        }
                    }
                } else {
                    Toast.makeText(NetResourceActivity.this, "从云盘获取文件列表信息数据为空！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failed load-more pages are rolled back so the next paging gesture asks for the
                // same page again.
                Toast.makeText(NetResourceActivity.this, "网络好像断开咯，快去检查一下吧！", Toast.LENGTH_SHORT).show();
                if (!refresh && page > 1) {
                    page--;
                }
                listView.finishRefresh();
                listView.finishLoadMore();
                throwable.toString();
            }

            @Override
            public void onFinished() {
                // As in loadDirectory, the "All" tab button is re-enabled once the request ends,
                // whether it succeeded or failed.
                selectAllBtn.setEnabled(true);
            }
        });
    }

    /**
     * 通过名称 获取图标
     */
    private int getFileIconRes(String name, String type) {
        // The server's suffix wins when present. Otherwise the extension is taken after the last
        // dot in the name, and a name without a dot keeps the placeholder "null", which matches
        // nothing and gets the default icon. Example: suffix null and name "Report.DOCX" gives
        // "docx", which gets the Word icon.
        int resid = 0;

        String fileType = "null";
        if (type != null) {
            fileType = type.toLowerCase();
        } else {
            if (name.contains(".")) {
                fileType = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
            }
        }
        // Comparisons run on the lower-cased extension, so "PDF" and "pdf" pick the same icon; any
        // extension not listed falls through to the default icon.
        if ("doc".equals(fileType) || "docx".equals(fileType)){
            resid = R.drawable.cloud_word;
        } else if ("txt".equals(fileType)) {
            resid = R.drawable.cloud_txt;
        } else if ("pdf".equals(fileType)) {
            resid = R.drawable.cloud_pdf;
        } else if ("xls".equals(fileType) || "xlsx".equals(fileType)) {
            resid = R.drawable.cloud_excel;
        } else if ("ppt".equals(fileType) || "pptx".equals(fileType)) {
            resid = R.drawable.cloud_ppt;
        } else if ("jpg".equals(fileType) || "bmp".equals(fileType) || "gif".equals(fileType) || "jpeg".equals(fileType) || "png".equals(fileType)) {
            resid = R.drawable.cloud_picture;
        } else if ("mp3".equals(fileType) || "amr".equals(fileType) || "m4a".equals(fileType)) {
            resid = R.drawable.cloud_audio;
        } else if ("mp4".equals(fileType) || "rmvb".equals(fileType) || "avi".equals(fileType) || "mov".equals(fileType)) {
            resid = R.drawable.cloud_video;
        } else if ("zip".equals(fileType) || "rar".equals(fileType) || "7z".equals(fileType)) {
            resid = R.drawable.cloud_rar;
        } else {
            resid = R.drawable.cloud_default;
        }
        return resid;
    }


    /**
     * Uses INVISIBLE rather than GONE, so the hidden indicator bars keep their space and the tab
     * row does not shift when one is shown.
     */
    private void hideAllTabs() {
        blueAllLayout.setVisibility(View.INVISIBLE);
        bluepicLayout.setVisibility(View.INVISIBLE);
        bluedocLayout.setVisibility(View.INVISIBLE);
        blueVideoLayout.setVisibility(View.INVISIBLE);
        blueRecordLayout.setVisibility(View.INVISIBLE);
        blueOtherLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Shared handler for the search and cancel buttons. Unlike the keyboard path, the search
     * button does not check for an empty keyword before calling searchFiles.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.search_btn) {
            InputMethodManager imm = (InputMethodManager) NetResourceActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(NetResourceActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            page = 1;
            searchFiles(true);
            searching = true;

            searchBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.cancel_btn) {
            // Cancel reloads the current folder from page 1, clears the flag and the keyword, and
            // swaps the buttons back. fileType is not changed.
            page = 1;
            loadDirectory(true);
            searching = false;

            searchEdit.setText("");

            cancelBtn.setVisibility(View.GONE);
            searchBtn.setVisibility(View.VISIBLE);

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is recorded for tracing, and handling is then left to the default
        // behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode, NetResourceActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Tracing calls bracket the superclass restart so its duration is measured.
        NBSAppInstrumentation.activityRestartBeginIns(NetResourceActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The tracing monitor is told the activity started before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(NetResourceActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The tracing monitor is told the activity stopped before the superclass stop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(NetResourceActivity.class.getName());
        super.onStop();
    }
}
