/*
 * Shows the contents of a remote folder tree, starting from the folder of the VoiceNoteItem passed
 * in the launching intent, as a paged pull-to-refresh list. Each listing is fetched by
 * refreshFiles with an HTTP GET, and the JSON reply is turned into NetResource rows held in
 * resourceList, which refreshAdapter displays. folderList works as a navigation stack: tapping a
 * folder pushes its id, the back-up view pops one, and folderId always mirrors the folder being
 * listed. currentPgNo is shared by the paging listener, the refresh listener and the error path,
 * which raise, reset and roll it back around each request. initViews must run before the first
 * refreshFiles call, because refreshFiles uses both the adapter and backFolder.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.views.pullToRefreshRecyclerView.PullToRefreshRecyclerView;
import com.selnevio.core.xutils.common.Callback.CancelledException;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.NetResource;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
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

/**
 * Reachable through this router path; the launcher must supply a serializable VoiceNoteItem under
 * the "item" extra, since onCreate reads it without a null check.
 */
@Route(path = "/recordereditor/activity/FolderDetailActivity")
@NBSInstrumented
public class FolderDetailActivity extends BaseActivity {

    public SharedPreferences sharedPreferences;
    /**
     * Sent as the "size" request parameter and also given to the list as its load-more count, so
     * both use the same page length.
     */
    public static final int PAGER_SIZE = 20;
    public List<NetResource> resourceList = new ArrayList<>();
    public PullToRefreshRecyclerView pullRefreshList;
    public PullRefreshListener refreshListener;
    /**
     * One-based page index sent as "page"; it is set to 1 for a refresh or a folder change and
     * incremented by the paging listener before a load-more request.
     */
    public int currentPgNo = 1;
    public ItemSpacingDecoration itemSpacingDecoration;
    public String puid;
    /**
     * Id of the folder currently listed, sent as "fldid"; it is kept equal to the last entry of
     * folderList except when that list has been emptied.
     */
    public String folderId;
    public View backFolder;
    public TextView tvTitle;
    public TextView tvNoData;
    /**
     * Root of the browse; its resId is the bottom of the folder stack and its file name is the
     * screen title.
     */
    public VoiceNoteItem voiceNoteItem;
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FolderDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floder_detail_layout);
        voiceNoteItem = (VoiceNoteItem) getIntent().getSerializableExtra("item");
        sharedPreferences = getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);
        // An empty string is used when no login user id is stored, and it is still sent as "puid".
        puid = sharedPreferences.getString("login_user_id", "");
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        backFolder = findViewById(R.id.back_up_folder);
        backFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Pops the current folder and shows the one below it, e.g. stack [root, A, B]
                // becomes [root, A] and folderId becomes A. If the pop empties the stack, the root
                // id is used instead.
                if (folderList.size() > 0) {
                    folderList.remove(folderList.size() - 1);
                }

                if (folderList.size() > 0) {
                    folderId = folderList.get(folderList.size() - 1);
                } else {
                    folderId = voiceNoteItem.getResId();
                }
                // A different folder is listed from its first page, and refreshFiles(true) clears
                // the old rows.
                currentPgNo = 1;
                refreshFiles(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tvTitle = (TextView) findViewById(R.id.top_title);
        tvTitle.setText(voiceNoteItem.getFileName());
        findViewById(R.id.net_select_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                FolderDetailActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Must come before the first refreshFiles call, which calls notifyDataSetChanged on the
        // adapter created here.
        initViews();

        currentPgNo = 1;
        folderId = voiceNoteItem.getResId();
        // The root id is pushed as the bottom of the stack; while it is the only entry,
        // refreshFiles hides the back-up view.
        folderList.add(folderId);
        refreshFiles(true);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Navigation stack of folder ids; the last entry is the folder being shown.
     */
    public List<String> folderList = new ArrayList<>();

    public ResourceAdapter refreshAdapter;

    private void initViews() {
        pullRefreshList = (PullToRefreshRecyclerView) findViewById(R.id.source_list);
        // Routes both list gestures into refreshFiles; the page number is set by the listeners
        // below before they call in here.
        refreshListener = new PullRefreshListener() {
            @Override
            public void refresh() {
                refreshFiles(true);
            }

            @Override
            public void loadMore() {
                refreshFiles(false);
            }
        };

        refreshAdapter = new ResourceAdapter(this, resourceList, new ResourceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                NetResource resource = resourceList.get(pos);
                // Only folder rows navigate: the folder is pushed onto the stack and listed from
                // page 1. Taps on file rows do nothing here.
                if (resource != null && resource.isFolder()) {
                    currentPgNo = 1;
                    folderId = resource.getResId();
                    folderList.add(folderId);
                    refreshFiles(true);
                }
            }
        });
        refreshAdapter.setOnPreviewClickListener(new ResourceAdapter.OnPreviewClickListener() {
            @Override
            public void onPreviewClick(int pos) {
                NetResource resource = resourceList.get(pos);
                // Previews open in WebPageActivity with the resource's preview URL, its name as
                // title and its resId.
                Intent intent = new Intent(FolderDetailActivity.this, WebPageActivity.class);
                intent.putExtra("url", resource.getPreview());
                intent.putExtra("title", resource.getName());
                intent.putExtra("resId", resource.getResId());
                startActivity(intent);
            }
        });
        LoadMoreFooter2 footer = new LoadMoreFooterView(this, pullRefreshList.getRecyclerView());
        footer.setLoadingText(getResources().getString(R.string.loading));
        footer.setHeight(100);
        pullRefreshList.setLoadMoreCount(PAGER_SIZE);
        pullRefreshList.setLoadMoreFooter(footer);
        pullRefreshList.enableLoadMore();
        pullRefreshList.setSwipeEnable(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FolderDetailActivity.this);
        pullRefreshList.setLayoutManager(linearLayoutManager);
        pullRefreshList.setRefreshListListener(refreshListener);
        pullRefreshList.setPagingableListener(new PullToRefreshRecyclerView.PagingListener() {
            @Override
            public void onPaging() {
                // Advanced before the request so it asks for the next page; onError undoes this if
                // the request fails.
                currentPgNo++;
                if (refreshListener != null) {
                    refreshListener.loadMore();
                }
            }
        });
        pullRefreshList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh always starts again from the first page of the current
                // folder.
                currentPgNo = 1;
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
            }
        });

        itemSpacingDecoration = new ItemSpacingDecoration(FolderDetailActivity.this, 1);
        pullRefreshList.getRecyclerView().addItemDecoration(itemSpacingDecoration);
        View noDataTip = View.inflate(this, R.layout.no_data_tip_layout, null);
        pullRefreshList.setEmptyView(noDataTip);
        pullRefreshList.setLoadmoreString(getResources().getString(R.string.loading));
        pullRefreshList.setAdapter(refreshAdapter);
    }

    /**
     * Lists page currentPgNo of folderId. With refresh true, the rows are replaced; with refresh
     * false, the new page is appended to resourceList.
     */
    private void refreshFiles(final boolean refresh) {
        String url = "http://203.0.113.10/disk/api/getDirAndFiles";
        HttpRequest httpRequest = new HttpRequest(url);
        httpRequest.addParameter("puid", puid);
        httpRequest.addParameter("orderby", "d");
        httpRequest.addParameter("order", "desc");
        httpRequest.addParameter("page", String.valueOf(currentPgNo));
        httpRequest.addParameter("size", String.valueOf(PAGER_SIZE));
        // Without a folder id, an empty "fldid" is sent and the back-up view is hidden.
        if (folderId == null || TextUtils.isEmpty(folderId)) {
            backFolder.setVisibility(View.GONE);
            httpRequest.addParameter("fldid", "");
        } else {
            // The back-up view is shown only when there is a folder above the root on the stack.
            if (folderList.size() > 1) {
                backFolder.setVisibility(View.VISIBLE);
            } else {
                backFolder.setVisibility(View.GONE);
            }
            httpRequest.addParameter("fldid", folderId);
        }
        // Clearing before the request empties the list at once, so stale rows from another folder
        // are not shown while the reply is pending, or after it fails.
        if (refresh) {
            resourceList.clear();
            refreshAdapter.notifyDataSetChanged();
        }
        HttpClient.getInstance().get(httpRequest, new com.selnevio.core.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onSuccess(String result) {
                if (!ObjectUtils.isEmpty(result)) {
                    JSONObject jsonObject = JsonParser.parseObject(result);
                    // The reply must hold a boolean "result"; when it is false, nothing is changed
                    // and the refresh and load-more indicators are not finished here.
                    boolean succeeded = jsonObject.getBoolean("result");
                    if (succeeded) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            pullRefreshList.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            boolean hasNextPage = true;
                            List<NetResource> resultList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject resourceJson = jsonArray.getJSONObject(i);
                                String name = resourceJson.getString("name");
                                String suffix = resourceJson.getString("suffix");
                                String resultId = resourceJson.getString("resid");
                                String url = resourceJson.getString("preview");
                                String thumbPic = resourceJson.getString("thumbnail");
                                // Files get an icon chosen from their suffix or name; folders get
                                // a fixed icon and the folder flag that makes them navigable. The
                                // raw JSON of each entry is kept on the NetResource.
                                boolean isfile = resourceJson.getBoolean("isfile");
                                if (isfile) {
                                    resultList.add(new NetResource(resolveIconRes(name, suffix), name, false, resultId, url, thumbPic, resourceJson.toString()));
                                } else {
                                    resultList.add(new NetResource(R.drawable.note_latest_share, name, true, resultId, url, thumbPic, resourceJson.toString()));
                                }
                            }
                            if (resultList.size() > 0) {
                                //有数据
                                if (refresh) {
                                    resourceList.clear();
                                    resourceList.addAll(resultList);
                                } else {
                                    resourceList.addAll(resultList);
                                }
                            } else if (!refresh) {
                                Toast.makeText(FolderDetailActivity.this, "已经是最后一行！", Toast.LENGTH_SHORT).show();
                                hasNextPage = false;
                            }
                            // Both indicators are finished because either a pull-down or a
                            // load-more may have started this request.
                            refreshAdapter.notifyDataSetChanged();
                            pullRefreshList.finishRefresh();
                            pullRefreshList.finishLoadMore();
                            pullRefreshList.setHasMore(hasNextPage);

                        } else {
                            // An empty or missing "data" array ends paging. After a refresh it
                            // also means the folder is empty, so the list is swapped for the
                            // no-data text; after a load more, the rows already shown stay
                            // visible.
                            if (refresh) {
                                pullRefreshList.setVisibility(View.GONE);
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                            pullRefreshList.finishRefresh();
                            pullRefreshList.finishLoadMore();
                            pullRefreshList.setHasMore(false);
                        }
                    }
                } else {
                    // An empty reply body leaves the list and the indicators as they are and only
                    // shows a toast.
                    Toast.makeText(FolderDetailActivity.this, "获取文件列表信息数据为空！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isCallbackError) {
                Toast.makeText(FolderDetailActivity.this, "网络好像断开咯，快去检查一下吧！", Toast.LENGTH_SHORT).show();
                // Rolls back the increment made by onPaging, so the next load more asks for the
                // same page again, e.g. page 3 fails, the counter goes back to 2, and the next
                // paging sends 3 again.
                if (!refresh && currentPgNo > 1) {
                    currentPgNo--;
                }
                pullRefreshList.finishRefresh();
                pullRefreshList.finishLoadMore();
            }

        });
    }

    /**
     * Picks a list icon for a file. The server's suffix is preferred, lower-cased; otherwise the
     * text after the last dot of the name is used, e.g. "Notes.PDF" gives "pdf" and the PDF icon.
     * A name with no dot gives the literal "null", which matches no group and falls through to the
     * default icon.
     */
    private int resolveIconRes(String fileName, String suffix) {
        String displaySuffix;
        if (suffix != null) {
            displaySuffix = suffix.toLowerCase();
        } else {
            if (fileName.contains(".")) {
                int index = fileName.lastIndexOf(".");
                displaySuffix = fileName.substring(index + 1).toLowerCase();
            } else {
                displaySuffix = "null";
            }
        }
        if ("doc".equals(displaySuffix) || "docx".equals(displaySuffix)) {
            return R.drawable.cloud_word;
        } else if ("txt".equals(displaySuffix)) {
            return R.drawable.cloud_txt;
        } else if ("pdf".equals(displaySuffix)) {
            return R.drawable.cloud_pdf;
        } else if ("xls".equals(displaySuffix) || "xlsx".equals(displaySuffix)) {
            return R.drawable.cloud_excel;
        } else if ("ppt".equals(displaySuffix) || "pptx".equals(displaySuffix)) {
            return R.drawable.cloud_ppt;
        } else if ("jpg".equals(displaySuffix) || "bmp".equals(displaySuffix) || "gif".equals(displaySuffix)
                || "jpeg".equals(displaySuffix) || "png".equals(displaySuffix)) {
            return R.drawable.cloud_picture;
        } else if ("mp3".equals(displaySuffix) || "amr".equals(displaySuffix) || "m4a".equals(displaySuffix)) {
            return R.drawable.cloud_audio;
        } else if ("mp4".equals(displaySuffix) || "rmvb".equals(displaySuffix) || "avi".equals(displaySuffix)
                || "mov".equals(displaySuffix)) {
            return R.drawable.cloud_video;
        } else if ("zip".equals(displaySuffix) || "rar".equals(displaySuffix) || "7z".equals(displaySuffix)) {
            return R.drawable.cloud_rar;
        } else {
            return R.drawable.cloud_default;
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FolderDetailActivity.class.getName());
        super.onResume();

        // Each time the screen resumes, it broadcasts the recorder service's refresh action with
        // no extras.
        Intent intent = new Intent();
        intent.setAction(RecorderService.REFRESH_VOICE_NOTE_SDCARD_NET_ACTION);
        this.sendBroadcast(intent);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the remaining lifecycle overrides only wrap the superclass calls in tracing
        // hooks and add no behaviour of their own.
        NBSActionInstrumentation.onKeyDownAction(keyCode, FolderDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FolderDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FolderDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FolderDetailActivity.class.getName());
        super.onStop();
    }
}
