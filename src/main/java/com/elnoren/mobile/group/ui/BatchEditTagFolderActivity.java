/*
 * Runs a batch-edit screen for topic folders: it lists folders, lets the user select up to
 * maxCount of them, reorder them by dragging, delete or move the selection, and open the
 * create/edit folder screen. Folders first come from a cache entry or the launching intent, and
 * are reloaded through TopicListViewModel after each change; allFolders backs the adapter, and
 * selectedFolders is handed to it, so both sides read the same lists. Every selection change ends
 * in updateBottomBar, which restyles the delete button, relabels the select-all button and may
 * finish the screen once a reload after a move comes back empty. Delete and move go through
 * ApiClient with an inline response parser, while saving a new order runs a DataLoader under the
 * support LoaderManager.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.SortTopicFolderBean;
import com.elnoren.mobile.group.module.TopicOffsetData2;
import com.elnoren.mobile.group.viewmodel.TopicListViewModel;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.loader.support.DataLoader;
import com.gartetor.to.TData;
import com.gartetor.widget.ListFooter;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.widget.dialog.AlertDialogBuilder;
import com.elnoren.core.BaseActivity;
import lib.common.arch.result.ApiResult;
import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import lib.app.mobile.cache.CacheHolder;
import lib.core.mobile.ApiUrlProvider;
import d.g.t.j0.a1.GroupService;
import d.g.t.j0.c1.FolderManager;
import shared.core.app.group.adapter.FolderListAdapter;
import d.g.t.j0.z0.DragSortCallback;
import app.common.json.GsonProvider;
import com.gartetor.util.DensityUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Implements DataLoader.OnCompleteListener so the sort-save loader hands its result back here; the
 * item-click callback only wraps tracing hooks.
 */
@NBSInstrumented
public class BatchEditTagFolderActivity extends BaseActivity implements DataLoader.OnCompleteListener, AdapterView.OnItemClickListener {

    /**
     * Request code for the move-target picker launched by moveSelected; its result is read in
     * onActivityResult.
     */
    public static final int REQUEST_MOVE_FOLDER = 240;
    /**
     * Loader id shared by saveSortOrder, FolderLoaderCallbacks and onCompleteInBackground; a
     * loader with any other id is never created.
     */
    public static final int SORT_LOADER_ID = 241;
    /**
     * Sent as the pageSize parameter on every list request.
     */
    public static final int PAGE_SIZE = 20; // 每页显示数量

    public static final int REQUEST_CREATE_FOLDER = 13809;
    public static final int REQUEST_EDIT_FOLDER = 65448;
    public NBSTraceUnit traceUnit;
    /**
     * Backing list of the adapter, passed to it by reference in initViews. Drags swap its entries
     * in place, and saveSortOrder numbers folders in this order.
     */
    public List<TopicFolder> allFolders = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, so adding, removing or clearing here changes
     * what the adapter reports as selected.
     */
    public ArrayList<TopicFolder> selectedFolders = new ArrayList<>();
    /**
     * One-shot flag: switchToFolder sets it after its own updateBottomBar call, so it is used by
     * the next updateBottomBar (e.g. the one in topicListObserver when the reload lands), and
     * finishIfEmpty resets it either way.
     */
    public boolean finishOnEmpty = false;
    /**
     * Paging cursor sent as lastValue; reset to empty before each full reload and replaced from
     * every successful list response.
     */
    public String lastValue = "";
    public TopicFolder currentFolder;
    /**
     * Decides whether the right button opens the editor with the current folder as root and, in
     * requestTopicList, which folderId value is put first.
     */
    public boolean hasRootFolder = false;

    /**
     * Last-page marker from the list response; a value of 1 makes the footer show no more items
     * and schedules checkLoadMore.
     */
    public int lastPage = 0;
    /**
     * Created lazily and reused, so each request overwrites the same keys rather than building a
     * new map.
     */
    public HashMap<String, Object> params;

    public Button leftButton;
    public Button leftButton2;
    public Button rightButton;

    public TextView titleView;
    public View reloadView;

    public RecyclerView recyclerView;

    public View loadingView;

    public FolderListAdapter adapter;

    public Button deleteButton;
    public ListFooter loadMoreFooter;


    /**
     * Supplies the loader for the sort-save request; any id other than SORT_LOADER_ID yields a
     * null loader.
     */
    public class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader<Result> loader = null;
            switch (id) {
                case SORT_LOADER_ID:
                    // The args bundle carries the apiUrl built in saveSortOrder; this activity
                    // also receives the background completion callback.
                    loader = new DataLoader(BatchEditTagFolderActivity.this, args);
                    ((DataLoader) loader).setOnCompleteListener(BatchEditTagFolderActivity.this);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            loadingView.setVisibility(View.GONE);
            int id = loader.getId();
            // Destroying the loader after each result means a later initLoader with the same id
            // starts a new request instead of redelivering the old result.
            getSupportLoaderManager().destroyLoader(id);
            switch (id) {
                case SORT_LOADER_ID:
                    handleDeleteResult(data);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    /**
     * Closes the screen only when a move has just set the flag and the reloaded list is empty; the
     * flag is cleared on every call so it fires at most once.
     */
    private void finishIfEmpty() {
        if (finishOnEmpty && allFolders.isEmpty()) {
            finish();
        }
        finishOnEmpty = false;
    }

    public TopicListViewModel viewModel;
    /**
     * Handles list responses: result 1 is handled as success and replaces the folders, anything
     * else shows the error and the reload view.
     */
    public Observer<TData> topicListObserver = (Observer<TData>) data -> {
        loadingView.setVisibility(View.GONE);
        if (data.getResult() == 1) {
            reloadView.setVisibility(View.GONE);
            TopicOffsetData2 topicList = (TopicOffsetData2) data.getData();
            StringUtils2.isEmpty(lastValue);
            topicList.getList();
            // Stores the page marker and cursor from the response before deciding how the footer
            // looks.
            lastPage = topicList.getLastPage();
            lastValue = topicList.getLastValue();
            List<TopicFolder> flist = topicList.getFolder_list();
            // A null folder list leaves the current folders and selection untouched; only the
            // adapter is notified.
            if (null != flist) {
                allFolders.clear();
                allFolders.addAll(flist);
                updateBottomBar();
                if (!allFolders.isEmpty()) {
                    adapter.setShowFolders(true);
                }
            }

            adapter.notifyDataSetChanged();

            // Any marker other than 1 keeps the normal footer; on 1 the footer shows no more and
            // checkLoadMore is posted 100 ms later, after the notify above, to decide whether the
            // footer stays.
            if (lastPage != 1) {
                loadMoreFooter.setLoadEnable(true);
                loadMoreFooter.showNormal();
            } else {
                loadMoreFooter.setLoadEnable(true);
                loadMoreFooter.showNoMore();
                this.handler.postDelayed(() -> checkLoadMore(), 100L);
            }
        } else {
            ToastUtils2.showToast(BatchEditTagFolderActivity.this, data.getErrorMsg());
            reloadView.setVisibility(View.VISIBLE);
            loadMoreFooter.showNormal();
        }
    };


    /**
     * Adapter callbacks: selection toggles, the selected-state query used when binding rows, and
     * the start of a drag.
     */
    public FolderListAdapter.FolderListListener folderListListener = new FolderListAdapter.FolderListListener() {

        @Override
        public void onFolderSelected(TopicFolder folder, boolean select) {
            if (folder == null) {
                return;
            }
            if (select) {
                // With maxCount 100 and 100 folders already selected, a further selection shows a
                // toast and returns before updateBottomBar, so the new folder is not added.
                if (selectedFolders.size() >= maxCount) {
                    ToastUtils2.showToast(BatchEditTagFolderActivity.this,
                            getString(R.string.group_choose_max_count, maxCount));
                    return;
                }
                selectedFolders.add(folder);
            } else {
                removeFromSelection(folder);
            }
            updateBottomBar();
        }

        @Override
        public void onTopicSelected(Topic topic, boolean select) {
            if (topic == null) {
                return;
            }
            if (select) {
                // Topic selections are checked against the folder selection count; selecting a
                // topic adds nothing to selectedFolders.
                if (selectedFolders.size() >= maxCount) {
                    ToastUtils2.showToast(BatchEditTagFolderActivity.this,
                            getString(R.string.group_choose_max_count, maxCount));
                    return;
                }
            } else {
                handleTopic(topic);
            }
            updateBottomBar();
        }

        @Override
        public boolean isFolderSelected(TopicFolder folder) {
            if (folder == null) {
                return false;
            }
            if (containsFolder(folder)) {
                return true;
            }
            return false;
        }

        @Override
        public void onStartDrag(FolderListAdapter.FolderViewHolder holder) {
            // Hands the row to the ItemTouchHelper built in initListener; calling this before
            // initListener would fail because itemTouchHelper is still null.
            itemTouchHelper.startDrag(holder);
        }
    };

    /**
     * Matches by uuid, or by id for folders that have no uuid.
     */
    private boolean containsFolder(TopicFolder folder) {
        for (TopicFolder folder1 : selectedFolders) {
            if (isSameFolder(folder, folder1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When both folders have a uuid they match on uuid; when neither has one they match on id as
     * text (ids 5 and 5 match); when only one has a uuid they never match.
     */
    private boolean isSameFolder(TopicFolder a, TopicFolder b) {
        boolean aNoUuid = StringUtils2.isEmpty(a.getFolder_uuid());
        boolean bNoUuid = StringUtils2.isEmpty(b.getFolder_uuid());
        if (aNoUuid || bNoUuid) {
            return aNoUuid && bNoUuid && StringUtils2.isEqual("" + a.getId(), "" + b.getId());
        }
        return StringUtils2.isEqual(a.getFolder_uuid(), b.getFolder_uuid());
    }

    private void handleTopic(Topic topic) {
    }


    /**
     * Runs after a successful move: resets the cursor, reloads the list, refreshes both source and
     * target folders in FolderManager, then arms finishOnEmpty for the reload's updateBottomBar.
     */
    private void switchToFolder(TopicFolder folder) {
        lastValue = "";
        loadFolders();
        FolderManager.getInstance().refreshFolder(currentFolder);
        FolderManager.getInstance().refreshFolder(folder);
        updateBottomBar();
        finishOnEmpty = true;
    }

    /**
     * Removes only the first entry for the same folder. The scan also stops at the first null
     * entry, so later matches are left in place.
     */
    private void removeFromSelection(TopicFolder folder) {
        for (int i = 0; i < selectedFolders.size(); ++i) {
            TopicFolder folder1 = selectedFolders.get(i);
            if (folder1 == null) {
                return;
            }
            if (isSameFolder(folder1, folder)) {
                selectedFolders.remove(i);
                return;
            }
        }
    }

    public Observer<TData<String>> folderObserver;
    /**
     * Used when a move target was chosen with no folder selected; the observer is created on the
     * first call and reused on later ones.
     */
    private void addFoldersToFolder(TopicFolder folder) {
        String topics = emptyIdString();
        if (folderObserver == null) {
            folderObserver = new Observer<TData<String>>() {
                @Override
                public void onChanged(@Nullable TData<String> data) {
                    loadingView.setVisibility(View.GONE);
                    // Only result 1 triggers the reload through switchToFolder; otherwise the
                    // loading view is just hidden.
                    if (data.getResult() == 1) {
                        switchToFolder(folder);
                    }
                }
            };
        }

        String folderUuid = folder.getFolder_uuid();
        viewModel.addTopicsToFolder(null, topics, folderUuid).observe(this, folderObserver);
    }

    @NonNull
    private String emptyIdString() {
        StringBuilder folderIds = new StringBuilder();
        return folderIds.toString();
    }

    /**
     * Shows the loading view first; each branch hides it again when its request reports back.
     */
    private void moveToFolder(TopicFolder folder) {
        loadingView.setVisibility(View.VISIBLE);
        if (!selectedFolders.isEmpty()) {
            moveSelectedFoldersTo(folder);
        } else {
            addFoldersToFolder(folder);
        }
    }

    /**
     * Handles the sort-save loader result: status 1 finishes the screen, but the FolderManager
     * refresh and the toast still run afterwards in every case, because finish does not return
     * early.
     */
    private void handleDeleteResult(Result data) {
        if (data.getStatus() == 1) {
            finish();
        }
        FolderManager.getInstance().refreshFolder(currentFolder);
        FolderManager.getInstance().updateFolder(currentFolder);
        ToastUtils2.showToast(this, data.getMessage());
    }

    /**
     * Sends the comma-separated ids of the selected folders, the current account's puid and the
     * target folder id; the response is observed with this activity's lifecycle.
     */
    private void moveSelectedFoldersTo(final TopicFolder folder) {
        String folderIds = "";
        folderIds = buildFolderIds();
        ApiClient.getInstance().withParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody responseBody) throws IOException {
                // An empty body yields a bare Result with no raw data; otherwise DataParser sets
                // the status from the raw text before the observer reads getStatus.
                Result result = new Result<>();
                String rawData = responseBody.string();
                if (StringUtils2.isEmpty(rawData)) {
                    return result;
                }
                result.setRawData(rawData);
                // 解析状态
                DataParser.parseResultStatus(BatchEditTagFolderActivity.this, result);
                return result;
            }
        }).baseUrl("http://group.api.example/").create(GroupService.class).moveFolders(AccountManager.getInstance().getCurrentAccount().getPuid(), null, folderIds, folder.getId()).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> message) {
                // Loading updates are ignored. The loading view is hidden once the call completes,
                // and a success shows the server message.
                if (!message.isLoading()) {
                    if (message.isSuccess()) {
                        Result res = message.data;
                        loadingView.setVisibility(View.GONE);
                        // The selection is cleared before switchToFolder so its updateBottomBar
                        // sees an empty selection and disables the delete button; the server
                        // message is shown for any status.
                        if (res.getStatus() == 1) {
                            selectedFolders.clear();
                            switchToFolder(folder);
                        }
                        ToastUtils2.showMessage(BatchEditTagFolderActivity.this, res.getMessage());
                    }else{
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Editing passes the folder and REQUEST_EDIT_FOLDER; creating passes rootFolderId, the current
     * folder's id or 0 when there is none, and REQUEST_CREATE_FOLDER.
     */
    private void openFolderEditor(boolean createNew, TopicFolder editFolder) {
        Intent intent = new Intent(this, TopicCreateFolderActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("isCreate", createNew);
        extras.putInt("from", 61217);
        extras.putBoolean("isResFolder", false);
        if (!createNew) {
            extras.putParcelable("folder", editFolder);
            intent.putExtras(extras);
            startActivityForResult(intent, REQUEST_EDIT_FOLDER);
        } else {
            extras.putInt("rootFolderId", currentFolder != null ? currentFolder.getId() : 0);
            intent.putExtras(extras);
            startActivityForResult(intent, REQUEST_CREATE_FOLDER);
        }
    }

    /**
     * Toggles between clearing the selection and selecting folders. With 100 folders and maxCount
     * 100 the capped branch selects all 100 and still shows the toast, because the test is >=;
     * with 130 folders only the first 100 are selected.
     */
    private void selectAll() {
        if (isAllSelected()) {
            selectedFolders.clear();
        } else {
            if (allFolders.size() >= maxCount) {
                // 超过上限时只选前maxCount个
                if (allFolders.size() >= maxCount) {
                    selectedFolders.clear();
                    for (int i = 0; i < allFolders.size(); i++) {
                        if (i < maxCount) {
                            selectedFolders.add(allFolders.get(i));
                        }
                    }
                } else {
                    selectedFolders.clear();
                    for (int i = 0; i < allFolders.size(); i++) {
                        selectedFolders.add(allFolders.get(i));
                    }
                }
                ToastUtils2.showToast(this,
                        getString(R.string.group_choose_max_count, maxCount));
            } else {
                // Below the limit every folder is selected, replacing any earlier partial
                // selection.
                selectedFolders.clear();

                selectedFolders.addAll(allFolders);
            }
        }
        updateBottomBar();
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares sizes only: with no folders and nothing selected, 0 equals 0, so the button shows
     * the deselect label.
     */
    private boolean isAllSelected() {
        return selectedFolders.size() == allFolders.size();
    }

    /**
     * Does nothing on an empty selection and refuses at the limit itself, so exactly 100 selected
     * with maxCount 100 shows a toast instead of opening the picker. The picker's choice comes
     * back through onActivityResult to moveToFolder.
     */
    private void moveSelected() {
        if (selectedFolders.isEmpty()) {
            return;
        }
        if (selectedFolders.size() >= maxCount) {
            ToastUtils2.showToast(this,
                    getString(R.string.group_choose_max_count, maxCount));
            return;
        }
        FolderManager.startMoveFolder(this, currentFolder, null,
                selectedFolders, null, null, REQUEST_MOVE_FOLDER);
    }

    private void deleteFolders() {
        loadingView.setVisibility(View.VISIBLE);
        if (selectedFolders == null || selectedFolders.isEmpty()) {
            return;
        }
        requestDeleteFolders();
    }

    /**
     * Same parser as the move request; on status 1 the selection is cleared and the list reloaded,
     * and the server message is shown for any status.
     */
    private void requestDeleteFolders() {
        String folderIds = "";
        folderIds = buildFolderIds();
        ApiClient.getInstance().withParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody responseBody) throws IOException {
                Result result = new Result<>();
                String rawData = responseBody.string();
                if (StringUtils2.isEmpty(rawData)) {
                    return result;
                }
                result.setRawData(rawData);
                // 解析状态
                DataParser.parseResultStatus(BatchEditTagFolderActivity.this, result);
                return result;
            }
        }).baseUrl("http://group.api.example/").create(GroupService.class)
                .deleteFolders(AccountManager.getInstance().getCurrentAccount().getPuid(), null, folderIds,1)
                .observe(BatchEditTagFolderActivity.this, new Observer<ApiResult<Result>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<Result> result) {
                        if (!result.isLoading()) {
                            if (result.isSuccess()) {
                                Result res = result.data;
                                loadingView.setVisibility(View.GONE);
                                if (res.getStatus() == 1) {
                                    selectedFolders.clear();
                                    refreshAfterDelete();
                    }
                    ToastUtils2.showMessage(BatchEditTagFolderActivity.this, res.getMessage());
                } else {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }
    });}

    /**
     * Like switchToFolder but refreshes only the current folder and does not arm finishOnEmpty, so
     * the screen stays open even if the list becomes empty.
     */
    private void refreshAfterDelete() {
        lastValue = "";
        loadFolders();
        FolderManager.getInstance().refreshFolder(currentFolder);
        updateBottomBar();
    }

    @NonNull
    private String buildFolderIds() {
        StringBuilder folderIds;
        folderIds = new StringBuilder();
        folderIds.append(selectedFolders.get(0).getId());
        for (int i = 1, s = selectedFolders.size(); i < s; ++i) {
            TopicFolder folder = selectedFolders.get(i);
            if (folder == null) continue;
            folderIds.append(",");
            folderIds.append(folder.getId());
        }
        return folderIds.toString();
    }

    /**
     * Binds views and builds the adapter over allFolders and selectedFolders. The right button
     * stays hidden until a drag changes the order, and the footer starts with loading disabled.
     */
    private void initViews() {
        leftButton = findViewById(R.id.btnLeft);
        leftButton2 = findViewById(R.id.btnLeft2);
        leftButton2.setVisibility(View.VISIBLE);
        int color = Color.parseColor("#0099ff");
        leftButton2.setTextColor(color);

        deleteButton = findViewById(R.id.btn_delete);

        rightButton = findViewById(R.id.btnRight);
        rightButton.setVisibility(View.GONE);
        rightButton.setText(getString(R.string.menu_group_list_new_folder));
        color = Color.parseColor("#0099ff");
        rightButton.setTextColor(color);

        recyclerView = findViewById(R.id.rvTopicFolder);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingView = findViewById(R.id.pbWait);
        reloadView = findViewById(R.id.viewReload);
        reloadView.setVisibility(View.GONE);

        titleView = findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.common_batch_edit));
        adapter = new FolderListAdapter(this, allFolders);
        adapter.setListener(folderListListener);
        adapter.setSelectedFolders(selectedFolders);
        loadMoreFooter = new ListFooter(this);
        loadMoreFooter.setOnLoadMoreListener(new ListFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        loadMoreFooter.setLoadEnable(false);
        adapter.setFooter(loadMoreFooter);
        recyclerView.setAdapter(adapter);
        // Must come after the buttons are bound, since updateBottomBar styles the delete button
        // and relabels the select-all button.
        updateBottomBar();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        NBSActionInstrumentation.onItemClickExit();
    }


    private void loadFolders() {
        requestTopicList();
    }

    /**
     * iconSize is half of the screen width minus 36 dp: with a 1080 px width and dp2px returning
     * 108, it is (1080 - 108) / 2 = 486.
     */
    private void requestTopicList() {
        int iconSize = (DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 36.0f)) / 2;
        {
            if (params == null) params = new HashMap<>();
            params.put("lastValue", lastValue);
            // folderId is first set to the current id as text when hasRootFolder holds and the id
            // is non-zero, else "0".
            if (hasRootFolder && currentFolder != null && currentFolder.getId() != 0) {
                params.put("folderId", "" + currentFolder.getId());
            } else {
                params.put("folderId", "0");
            }
            // A non-zero current id then overwrites that entry with the numeric id, whatever
            // hasRootFolder is, so only a missing folder or id 0 leaves "0".
            if (currentFolder != null && currentFolder.getId() != 0) {
                params.put("folderId", currentFolder.getId());
            }
            params.put("pageSize", "" + PAGE_SIZE);
        }
        // Each call observes the returned LiveData with the shared topicListObserver, which
        // replaces allFolders when data arrives.
        viewModel.getTopicList("", iconSize, params).observe(this, topicListObserver);
    }

    /**
     * Central refresh after any selection or list change: an empty selection greys out and
     * disables the delete button, a non-empty one colours and enables it.
     */
    private void updateBottomBar() {
        if (selectedFolders.isEmpty()) {
            int color = Color.parseColor("#b3b3b3");
            deleteButton.setTextColor(color);
            deleteButton.setBackgroundColor(Color.TRANSPARENT);
            disableDelete();
        } else {
            int color = getResources().getColor(R.color.color_commen_del);
            deleteButton.setTextColor(Color.WHITE);
            deleteButton.setBackgroundColor(color);
            enableDelete();
        }
        if (isAllSelected()) {
            leftButton2.setText("取消全选");
        } else {
            leftButton2.setText("全选");
        }
        // Runs last so that a list update following a move can close the screen when no folders
        // remain.
        finishIfEmpty();
    }

    private void enableDelete() {
        deleteButton.setClickable(true);
    }

    private void disableDelete() {
        deleteButton.setClickable(false);
    }

    /**
     * Must run after initViews, because it attaches listeners to the bound views and the drag
     * helper to the RecyclerView.
     */
    private void initListener() {
        leftButton.setOnClickListener(new ButtonClickListener());
        leftButton2.setOnClickListener(new ButtonClickListener());
        rightButton.setOnClickListener(new ButtonClickListener());
        reloadView.setOnClickListener(new ButtonClickListener());
        deleteButton.setOnClickListener(new ButtonClickListener());
        dragCallback = new DragSortCallback(dragListener);
        dragCallback.setDragEnabled(true);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }


    @NBSInstrumented
    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.btnLeft2) {
                selectAll();
            } else if (id == R.id.btnLeft) {
                onBackPressed();
            } else if (id == R.id.btnRight) {
                // 结束编辑
                if (sortChanged) {
                    saveSortOrder();
                } else {
                    if (hasRootFolder) {
                        openFolderEditor(true, currentFolder);
                    } else {
                        // 新建文件夹
                        openCreateFolder();
                    }
                }
            } else if (id == R.id.viewReload) {
                loadFolders();
            } else if (id == R.id.btn_move) {
                moveSelected();
            } else if (id == R.id.btn_delete) {
                confirmDelete();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Returns silently on an empty selection; otherwise the delete request is sent only from the
     * dialog's positive button, and the negative button just closes the dialog.
     */
    private void confirmDelete() {
        // 删除已选择的文件夹
        if (selectedFolders.isEmpty()) {
            return;
        }
        new AlertDialogBuilder(this)
                .setMessage(R.string.group_list_delete_folder_message)
                .setNegativeButton(R.string.comment_cancle, null)
                .setPositiveButton(R.string.common_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 删除文件夹
                        BatchEditTagFolderActivity.this.deleteFolders();
                    }
                })
                .show();
    }

    /**
     * Same extras as openFolderEditor's create path, minus rootFolderId.
     */
    private void openCreateFolder() {
        Intent intent = new Intent(this, TopicCreateFolderActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("isCreate", true);
        extras.putInt("from", 61217);
        extras.putBoolean("isResFolder", false);
        intent.putExtras(extras);
        startActivityForResult(intent, REQUEST_CREATE_FOLDER);
    }

    public ItemTouchHelper itemTouchHelper;
    public DragSortCallback dragCallback;
    /**
     * Set by the first real drag move; from then on the right button saves the order instead of
     * creating a folder.
     */
    public boolean sortChanged = false;
    public DragSortCallback.DragSortListener dragListener = new DragSortCallback.DragSortListener() {

        @Override
        public void onSwiped(int position) {
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            if (fromPosition == toPosition) {
                return true;
            }
            // adapter中的位置比列表下标大1
            if (toPosition < 1 || toPosition > allFolders.size()) {
                return true;
            }
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.comment_done);
            sortChanged = true;
            // The adapter is told about the move and the list is swapped to match, so the saved
            // order follows what is on screen.
            adapter.notifyItemMoved(fromPosition, toPosition);
            Collections.swap(allFolders, fromPosition - 1, toPosition - 1);
            return true;
        }
    };

    /**
     * Numbers folders from 1 in their current order, each identified by uuid when it has one and
     * by id otherwise: a uuid folder then a folder with id 7 give entries (uuid, 1) and (id 7, 2).
     */
    private void saveSortOrder() {
        List<SortTopicFolderBean> folderBeans = new ArrayList<>();
        int sort = 1;

        for (TopicFolder folder : allFolders) {
            SortTopicFolderBean folderBean = new SortTopicFolderBean();
            String folderUuid = folder.getFolder_uuid();
            if (StringUtils2.isEmpty(folderUuid)) {
                folderBean.setId(folder.getId());
            } else {
                folderBean.setFolder_uuid(folderUuid);
            }
            folderBean.setSort(sort++);
            folderBeans.add(folderBean);
        }

        Gson gson = GsonProvider.getGson();
        // Serializes the list with Gson; the JSON is embedded in the request URL built by
        // ApiUrlProvider.
        String sortJson = gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, folderBeans) : gson.toJson(folderBeans);
        String apiUrl = ApiUrlProvider.getSortFolderUrl(AccountManager.getInstance().getCurrentAccount().getPuid(), sortJson);
        Bundle args = new Bundle();
        args.putString("apiUrl", apiUrl);
        // The result reaches onCompleteInBackground and then onLoadFinished, which hides the
        // loading view and calls handleDeleteResult.
        getSupportLoaderManager().initLoader(SORT_LOADER_ID, args, new FolderLoaderCallbacks());
    }

    /**
     * Fills the list at start-up without a network call. Without extras it returns early and
     * leaves the loading view as it is.
     */
    private void loadFoldersFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // A list in CacheHolder wins over the intent extra and is removed once read, so it is used
        // only once.
        ArrayList<TopicFolder> topicFolders = (ArrayList<TopicFolder>) CacheHolder.getInstance().get("folderList");
        if (null != topicFolders) {
            CacheHolder.getInstance().remove("folderList");
        } else {
            topicFolders = extras.getParcelableArrayList("folderList");
        }

        if (null != topicFolders) {
            allFolders.clear();
            allFolders.addAll(topicFolders);
            updateBottomBar();
            if (!allFolders.isEmpty()) {
                adapter.setShowFolders(true);
            }

            adapter.notifyDataSetChanged();
            loadingView.setVisibility(View.GONE);
            reloadView.setVisibility(View.GONE);
            loadMoreFooter.showNormal();
        } else {
            // With no list from either source the reload view is shown, so the first network load
            // happens only when the user taps it.
            reloadView.setVisibility(View.VISIBLE);
            loadMoreFooter.showNormal();
        }
    }

    @Override
    public void onCompleteInBackground(Context context, int id, Result result) {
        switch (id) {
            case SORT_LOADER_ID:
                DataParser.parseResultStatus(context, result);
                break;
            default:
                break;
        }
    }

    /**
     * Selection limit used by folder selection, select-all and move.
     */
    public int maxCount = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isFinishing()) {
            return;
        }
        if (REQUEST_MOVE_FOLDER == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    TopicFolder folder = data.getParcelableExtra("selectFolder");
                    if (folder == null) {
                        return;
                    }
                    moveToFolder(folder);
                }
            }
        } else if (requestCode == REQUEST_CREATE_FOLDER) {
            if (resultCode == Activity.RESULT_OK && data != null
                    && data.getExtras().getInt("folderType") != 2) {
                lastValue = "";
                requestTopicList();
                FolderManager.getInstance().updateFolder(currentFolder);
            }
        } else if (requestCode == REQUEST_EDIT_FOLDER
                && resultCode == Activity.RESULT_OK && data != null
                && data.getExtras().getInt("folderType") != 2) {
            lastValue = "";
            requestTopicList();
            FolderManager.getInstance().updateFolder(currentFolder);
        }
    }

    /**
     * The bundle becomes the extras read by loadFoldersFromIntent, whose folderList entry is used
     * when no cached list is present.
     */
    public static void launch(Activity act, Bundle args) {
        Intent intent = new Intent(act, BatchEditTagFolderActivity.class);
        intent.putExtras(args);
        act.startActivity(intent);
    }


    /**
     * Used only to post the delayed checkLoadMore from topicListObserver.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(BatchEditTagFolderActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batchedit_tagfolder);
        viewModel = ViewModelProviders.of(this).get(TopicListViewModel.class);
        initViews();
        initListener();
        loadFoldersFromIntent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Acts only when the footer reports status 2. With 30 adapter items, 2 extra items and rows 0
     * to 9 visible, 28 exceeds 9, so the footer stays enabled showing no more; otherwise it is
     * disabled.
     */
    private void checkLoadMore() {
        if (loadMoreFooter.getStatus() == 2) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

            int topicCount = recyclerView.getAdapter().getItemCount() - adapter.getExtraItems().size();
            int displayCount = lastVisiblePosition - firstVisiblePosition;
            if (topicCount > displayCount) { // can be scrolled
                loadMoreFooter.setLoadEnable(true);
                loadMoreFooter.showNoMore();
                adapter.setFooterEnabled(true);
            } else {
                adapter.setFooterEnabled(false);
                loadMoreFooter.setLoadEnable(false);
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, BatchEditTagFolderActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(BatchEditTagFolderActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BatchEditTagFolderActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BatchEditTagFolderActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BatchEditTagFolderActivity.class.getName());
        super.onStop();
    }
}
