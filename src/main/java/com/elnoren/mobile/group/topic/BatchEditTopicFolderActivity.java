/*
 * Lets the user pick folders and topics of one group, or of one folder inside it, and then move,
 * delete or drag-reorder them in a batch. onCreate reads the group and folder from the launch
 * extras, binds the views and seeds the topic list from a cache or the extras. It then requests
 * the first page through TopicListViewModel, and topicObserver merges each page using the
 * lastValue cursor. Picks are kept in selectedFolders and selectedTopics, capped together by
 * maxSelectCount, and refreshViews restyles the bottom buttons after every change. Moves and
 * deletes always send folders first and topics second, then clear the cursor and reload; a drag
 * switches on sortMode so the right button sends the new folder order through a loader.
 */
package com.elnoren.mobile.group.topic;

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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.SortTopicFolderBean;
import com.elnoren.mobile.group.module.TopicOffsetData2;
import com.elnoren.mobile.group.branch.TopicRootAdapter;
import com.elnoren.mobile.group.ui.TopicCreateFolderActivity;
import com.elnoren.mobile.group.viewmodel.TopicListViewModel;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.loader.support.DataLoader;
import com.gartetor.to.TData;
import com.gartetor.to.TDataList;
import com.gartetor.to.TList;
import com.gartetor.widget.ListFooter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import com.elnoren.core.BaseActivity;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import app.core.widget.dialog.AlertDialogBuilder;
import lib.core.mobile.ApiUrlProvider;
import lib.app.mobile.cache.CacheHolder;
import d.g.t.i1.v0.FlowerManager;
import d.g.t.j0.a1.GroupService;
import d.g.t.j0.c1.FolderTopicAdapter;
import d.g.t.j0.c1.FolderManager;
import d.g.t.j0.c1.GroupTagUtils;
import d.g.t.j0.z0.DragSortCallback;
import app.common.json.GsonProvider;
import com.gartetor.util.DensityUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * * 批量添加主题到文件夹/从文件夹里批量转移主题
 * */
@NBSInstrumented
public class BatchEditTopicFolderActivity extends BaseActivity implements DataLoader.OnCompleteListener, AdapterView.OnItemClickListener {

    /**
     * Loader id: reloadTopics starts the list loader under it, and DataLoaderCallbacks and
     * onCompleteInBackground branch on it.
     */
    public static final int REQUEST_TOPIC_LIST = 240;
    /**
     * Request code handed to FolderManager.startMoveFolder; onActivityResult tests it before the
     * other codes and reads the picked folder from the "selectFolder" extra.
     */
    public static final int REQUEST_SELECT_FOLDER = 240;
    /**
     * Sent as the pageSize parameter on every topic page request.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Request code for TopicCreateFolderActivity in create mode; the result triggers a reload
     * unless folderType is 2.
     */
    public static final int REQUEST_CREATE_FOLDER = 13809;
    /**
     * Request code for TopicCreateFolderActivity in edit mode, handled the same way as a create
     * result.
     */
    public static final int REQUEST_EDIT_FOLDER = 65448;
    /**
     * Loader id for the folder sort request; its result goes to onOperationResult, which finishes
     * the activity on status 1.
     */
    public static final int REQUEST_SORT_FOLDERS = 241;

    public RecyclerView folderRecycler;
    public Button leftButton;
    public Button rightButton;
    public View progressView;
    public TextView titleView;
    public View reloadView;
    /**
     * Required: readArguments fails without it, and its id and bbsid are put into every request.
     */
    public Group group;
    /**
     * After a successful readArguments this is never null, because a missing extra falls back to
     * FolderManager's root folder.
     */
    public TopicFolder currentFolder;
    public View splitLine;
    public Button selectAllButton;
    public Button moveButton;
    public Button deleteButton;
    public ItemTouchHelper itemTouchHelper;
    public DragSortCallback dragCallback;
    public CourseGroupClassItem courseGroupClass;

    /**
     * Given to the adapter in bindViews; this list and topics are only cleared and refilled, never
     * reassigned, so the adapter keeps pointing at live data.
     */
    public List<TopicFolder> folders = new ArrayList<>();
    public List<Topic> topics = new ArrayList<>();
    public FolderTopicAdapter adapter;
    public ListFooter footer;

    public FlowerManager flowerManager;
    /**
     * Created on the first request and then reused, so a key set by an earlier request stays in
     * the map unless a later request overwrites it.
     */
    public HashMap<String, Object> params;
    public Handler handler = new Handler();

    /**
     * Current picks, also given to the adapter; the add paths allow at most maxSelectCount folders
     * and topics together.
     */
    public ArrayList<TopicFolder> selectedFolders = new ArrayList<>();
    public ArrayList<Topic> selectedTopics = new ArrayList<>();

    public int maxSelectCount = 100; // 最多一次选择100个
    /**
     * True only when the launch extras carried a folder; it selects edit or create on the right
     * button and controls the folder keys in requestTopics.
     */
    public boolean hasFolder = false;
    /**
     * Paging cursor from the server: empty means the next response is a first page, so the
     * observers clear topics before appending.
     */
    public String lastValue = "";
    /**
     * Copied from each page; the value 1 makes topicObserver show the end-of-list footer instead
     * of load-more.
     */
    public int lastPage = 0;
    public TopicListViewModel viewModel;
    /**
     * Created on the first topic move and reused for every later one.
     */
    public Observer moveObserver;
    /**
     * One-shot flag armed by reloadForFolder and consumed by the next finishIfEmpty call, whatever
     * its outcome.
     */
    public boolean finishOnEmpty = false;

    /**
     * Returns false when there are no extras or no "group" parcelable; onCreate then finishes
     * before any view is bound.
     */
    private boolean readArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        currentFolder = bundle.getParcelable("folder");
        group = bundle.getParcelable("group");
        courseGroupClass = bundle.getParcelable("courseGroupClassInfo");
        if (group == null) {
            return false;
        }
        // With no folder extra the screen works on the root folder, and hasFolder stays false so
        // the right button offers a new folder.
        if (currentFolder == null) {
            currentFolder = FolderManager.getInstance().getRootFolder();
            hasFolder = false;
        } else {
            hasFolder = true;
        }
        return true;

    }

    /**
     * Must run after readArguments, because courseGroupClass decides whether the new-folder button
     * is shown. It ends with refreshViews, which needs the move and delete buttons and the split
     * line already found.
     */
    private void bindViews() {
        leftButton = (Button) findViewById(R.id.btnLeft);
        selectAllButton = (Button) findViewById(R.id.btnLeft2);
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setTextColor(Color.parseColor("#0099ff"));
        deleteButton = (Button) findViewById(R.id.btn_delete);
        moveButton = (Button) findViewById(R.id.btn_move);
        splitLine = findViewById(R.id.split_line);
        rightButton = (Button) findViewById(R.id.btnRight);
        // Course-class groups get no right button here; a folder drag can still show it later as
        // the Done button.
        if (courseGroupClass != null) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(getString(R.string.menu_group_list_new_folder));
        }
        rightButton.setTextColor(Color.parseColor("#0099ff"));
        folderRecycler = (RecyclerView) findViewById(R.id.rvTopicFolder);
        folderRecycler.setLayoutManager(new LinearLayoutManager(this));
        progressView = findViewById(R.id.pbWait);
        reloadView = findViewById(R.id.viewReload);
        reloadView.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.common_batch_edit));

        // The adapter reads picks through folderSelectListener and the shared selection lists;
        // topicAdapterListener supplies only flower lookups.
        adapter = new FolderTopicAdapter(this, folders, topics);
        adapter.setTopicListener(topicAdapterListener);
        adapter.setFolderSelectListener(folderSelectListener);
        adapter.setSelectedTopics(selectedTopics);
        adapter.setSelectedFolders(selectedFolders);
        footer = new ListFooter(this);
        footer.setOnLoadMoreListener(new ListFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestTopics();
            }
        });
        // Load-more stays off until topicObserver knows whether more pages exist.
        footer.setLoadEnable(false);
        adapter.addFooter(footer);
        folderRecycler.setAdapter(adapter);
        refreshViews();
    }

    /**
     * Each button gets its own ButtonClickListener, which branches on the view id. Dragging starts
     * enabled and needs folderRecycler from bindViews, so this must follow bindViews.
     */
    private void initListener() {
        leftButton.setOnClickListener(new ButtonClickListener());
        selectAllButton.setOnClickListener(new ButtonClickListener());
        rightButton.setOnClickListener(new ButtonClickListener());
        reloadView.setOnClickListener(new ButtonClickListener());
        moveButton.setOnClickListener(new ButtonClickListener());
        deleteButton.setOnClickListener(new ButtonClickListener());
        dragCallback = new DragSortCallback(dragListener);
        dragCallback.setDragEnabled(true);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(folderRecycler);
    }

    /**
     * The old loader is destroyed first, because initLoader with an id that still exists reuses
     * that loader and ignores the new args. A null folder becomes id "0"; the result ends in
     * onFolderListLoaded, which replaces only the folders.
     */
    public void reloadTopics() {
        progressView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        getSupportLoaderManager().destroyLoader(REQUEST_TOPIC_LIST);
        Bundle args = new Bundle();
        String folderId = currentFolder == null ? "0" : "" + currentFolder.getId();
        args.putString("apiUrl", ApiUrlProvider.getTopicListUrl(
                Integer.parseInt(group.getId()),
                AccountManager.getInstance().getAccount().getUid(),
                "",
                0,
                0,
                1,
                1,
                folderId,
                ""
        ));
        getSupportLoaderManager().initLoader(REQUEST_TOPIC_LIST, args, new DataLoaderCallbacks());
    }

    /**
     * Topic width is half the screen minus a 36dp margin: on a 1080px screen where 36dp is 108px,
     * (1080 - 108) / 2 = 486px.
     */
    private void requestTopics() {
        int topicWidth = (DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 36F)) / 2;

        if (params == null) {
            params = new HashMap<>();
        }
        params.put("lastValue", lastValue);
        // A non-root folder is sent by uuid when it has one and by id otherwise; the root sends an
        // empty folder_uuid.
        if (hasFolder && currentFolder != null && currentFolder.getId() != 0) {
            if (!TextUtils.isEmpty(currentFolder.getFolder_uuid())) {
                params.put("folder_uuid", "" + currentFolder.getFolder_uuid());
            } else {
                params.put("folderId", "" + currentFolder.getId());
            }
        } else {
            params.put("folder_uuid", "");
        }
        // For any folder whose id is not 0, folder_uuid is set again from the folder, whatever the
        // branch above put there.
        if (currentFolder.getId() != 0) {
            params.put("folder_uuid", "" + currentFolder.getFolder_uuid());
        }
        params.put("pageSize", "" + PAGE_SIZE);
        if (courseGroupClass != null) {
            params.put("tags", GroupTagUtils.buildTags(courseGroupClass, 1));
        }
        // Each call observes a new LiveData from the view model, and every result lands in
        // topicObserver.
        viewModel.loadTopics(group.getBbsid(), topicWidth, params).observe(this, topicObserver);
    }

    // 内容超过一屏时才开启底部加载栏
    private void checkLoadMore() {
        // Acts only while the footer reports status 2, which topicObserver sets up by calling
        // showNoMore before scheduling this check.
        if (footer.getStatus() == 2) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) folderRecycler.getLayoutManager();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            // Compares the item count without footers to the visible span: with 15 items and rows
            // 0 to 9 visible, 15 > 9, so the footer is kept and shows the end of the list;
            // otherwise it is hidden.
            if (folderRecycler.getAdapter().getItemCount() - adapter.getFooters().size()
                    > lastVisiblePosition - firstVisiblePosition) {
                footer.setLoadEnable(true);
                footer.showNoMore();
                adapter.setFooterEnabled(true);
            } else {
                adapter.setFooterEnabled(false);
                footer.setLoadEnable(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same page merge as topicObserver but for a plain TList: a result of 1 appends the page and
     * moves the cursor, clearing first when lastValue is empty, and any other result shows the
     * error and the reload view.
     */
    public Observer pagedListObserver = (Observer<TDataList>) list -> {
        if (list.getResult() == 1) {
            TList pagedList = (TList) list.getData();
            if (StringUtils2.isEmpty(lastValue)) { // 请求的是第一页
                topics.clear();
            }
            List array = pagedList.getList();
            if (array != null) {
                topics.addAll(array);
            }
            lastValue = pagedList.getLastValue();
            ensureFlowerManager();
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils2.show(this, list.getErrorMsg());
            reloadView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Creates the flower manager once, on the first successful page; each finished flower load
     * redraws the list so creator flowers appear.
     */
    private void ensureFlowerManager() {
        if (flowerManager == null) {
            flowerManager = new FlowerManager(this, getSupportLoaderManager());
            flowerManager.setLoadCompleteListener(new FlowerManager.LoadCompleteListener() {
                @Override
                public void onLoadComplete() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
    /**
     * Gives null until the first page has created the manager.
     */
    private UserFlower findUserFlower(String puid) {
        if (flowerManager == null) {
            return null;
        }
        return flowerManager.getFlower(puid);
    }

    /**
     * Returns creator puids in topic order; duplicates are kept.
     */
    private List<String> getCreatorPuids() {
        List<String> list = new ArrayList<>();
        for (Topic topic : topics) {
            list.add(topic.getCreate_puid());
        }
        return list;
    }

    /**
     * Adapter callbacks for topic rows: every action is a no-op, every boolean query answers false
     * and getCourseGroupClass gives null, so only getFlower supplies data. Picking goes through
     * folderSelectListener.
     */
    public TopicRootAdapter.TopicItemListener topicAdapterListener = new TopicRootAdapter.TopicItemListener() {
        @Override
        public void onTopicClick(Topic topic) {

        }

        @Override
        public void onTopicViewAction(Topic topic, boolean delete, View triggerView) {

        }

        @Override
        public UserFlower getFlower(Topic topic) {
            return findUserFlower(topic.getCreate_puid());
        }

        @Override
        public void onFolderClick(TopicFolder folder, View triggerView) {

        }

        @Override
        public boolean onFolderLongPress(View triggerView, TopicFolder folder) {
            return false;
        }

        @Override
        public void onTopicMenu(Topic topic) {

        }

        @Override
        public void onFolderMenu(TopicFolder folder) {

        }

        @Override
        public CourseGroupClassItem getCourseGroupClass() {
            return null;
        }

        @Override
        public void onFolderRemove(TopicFolder folder) {

        }

        @Override
        public boolean canSelectTopic(Topic topic) {
            return false;
        }

        @Override
        public void onTopicDelete(Topic topic) {

        }

        @Override
        public void onFolderDelete(TopicFolder folder) {

        }

        @Override
        public boolean isSelectMode() {
            return false;
        }

        @Override
        public boolean onTopicLongPress(View longPressContainer, View menuContainer, View menuView, Topic topic) {
            return false;
        }

        @Override
        public boolean isMultiSelect() {
            return false;
        }

        @Override
        public boolean canEditFolder(TopicFolder folder) {
            return false;
        }

        @Override
        public void onTopicShare(Topic topic) {

        }

        @Override
        public void onTextClick(String deptId) {

        }

        @Override
        public boolean canMoveTopic(Topic topic, TopicFolder selectedFolder) {
            return false;
        }

        @Override
        public void onTopicEdit(Topic topic) {

        }

        @Override
        public boolean isEditable() {
            return false;
        }

        @Override
        public void onTopicSelected(Topic topic, boolean selected) {

        }

        @Override
        public void onTopicFolderChanged(Topic topic, TopicFolder selectedFolder, boolean add) {

        }

        @Override
        public void onAttachmentClick(View view, View parentView, Topic topic, Attachment att) {
        }

    };

    /**
     * Receives every topic page. On result 1 it appends the page (clearing first when lastValue
     * was empty), saves lastPage and the cursor, and replaces the folders only when the response
     * carries a folder list.
     */
    public Observer<TData<TopicOffsetData2>> topicObserver = data -> {
        progressView.setVisibility(View.GONE);
        if (data.getResult() == 1) {
            TopicOffsetData2 list = data.getData();
            if (StringUtils2.isEmpty(lastValue)) {
                topics.clear();
            }
            List<Topic> topicList = list.getList();
            if (topicList != null) {
                topics.addAll(topicList);
            }
            lastPage = list.getLastPage();
            lastValue = list.getLastValue();
            List<TopicFolder> folderList = list.getFolder_list();
            if (folderList != null) {
                folders.clear();
                folders.addAll(folderList);
                refreshViews();
                if (!folders.isEmpty()) {
                    adapter.setShowFolders(true);
                }
            }
            ensureFlowerManager();
            adapter.notifyDataSetChanged();
            // Any lastPage other than 1 means more pages exist. Otherwise the end-of-list footer
            // is shown and checkLoadMore runs 100ms later, giving the RecyclerView time to lay out
            // the new rows before visible positions are read.
            if (lastPage != 1) {
                footer.setLoadEnable(true);
                footer.showLoadMore();
            } else {
                footer.setLoadEnable(true);
                footer.showNoMore();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkLoadMore();
                    }
                }, 100);
            }
        } else {
            // On failure the reload view appears; its click calls reloadFirstPage with the cursor
            // unchanged.
            ToastUtils2.show(BatchEditTopicFolderActivity.this, data.getErrorMsg());
            reloadView.setVisibility(View.VISIBLE);
            footer.showLoadMore();
        }
    };

    /**
     * Set by the first folder drag; it turns the right button into the sort submit until the
     * activity ends.
     */
    public boolean sortMode = false;

    /**
     * Handles the check boxes: the query methods report whether an item is already picked, and the
     * check methods add or remove it and then call refreshViews.
     */
    public FolderTopicAdapter.FolderSelectListener folderSelectListener = new FolderTopicAdapter.FolderSelectListener() {

        @Override
        public void onStartDrag(FolderTopicAdapter.DragHolder holder) {
            itemTouchHelper.startDrag(holder);
        }

        @Override
        public boolean isTopicSelectable(Topic topic) {
            // Not a permission check: it answers whether the topic is already in selectedTopics,
            // matched by uuid.
            if (topic == null) {
                return false;
            }
            return isTopicInList(topic);
        }

        // A long press on a topic turns off folder dragging; nothing in this class turns it back
        // on.
        @Override
        public void onTopicLongPress(Topic topic) {
            dragCallback.setDragEnabled(false);
        }

        @Override
        public void onTopicChecked(Topic topic, boolean selected) {
            if (topic == null) {
                return;
            }
            if (selected) {
                // The cap counts folders and topics together: with 99 picked the add goes through
                // to 100, and at 100 any further add is refused with a toast.
                if (selectedTopics.size() + selectedFolders.size() >= maxSelectCount) {
                    ToastUtils2.show(BatchEditTopicFolderActivity.this, getString(R.string.group_choose_max_count, maxSelectCount));
                    return;
                }
                selectedTopics.add(topic);
            } else {
                removeTopicFromList(topic);
            }
            refreshViews();
        }

        @Override
        public boolean isFolderSelectable(TopicFolder folder) {
            // Likewise reports whether the folder is already picked; a folder without a uuid never
            // counts as picked.
            if (folder == null) {
                return false;
            }
            return isFolderInList(folder);
        }

        @Override
        public void onFolderChecked(TopicFolder folder, boolean selected) {
            if (folder == null) {
                return;
            }
            if (selected) {
                if (selectedTopics.size() + selectedFolders.size() >= maxSelectCount) {
                    ToastUtils2.show(BatchEditTopicFolderActivity.this, getString(R.string.group_choose_max_count, maxSelectCount));
                    return;
                }
                selectedFolders.add(folder);
            } else {
                removeFolderFromList(folder);
            }
            refreshViews();
        }
    };

    /**
     * Adapter row 0 is not a folder, so folder i sits at position i + 1 and only targets from 1 to
     * folders.size() are accepted.
     */
    public DragSortCallback.DragSortListener dragListener = new DragSortCallback.DragSortListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            if (fromPosition == toPosition) {
                return true;
            }
            // Returning true for a refused target keeps the drag going without moving anything.
            if (toPosition < 1 || toPosition > folders.size()) { // 只排序文件夹
                return true;
            }
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.comment_done);
            sortMode = true;
            adapter.notifyItemMoved(fromPosition, toPosition);
            // A move from 2 to 3 swaps folders[1] and folders[2] to match the row swap made on the
            // line above.
            Collections.swap(folders, fromPosition - 1, toPosition - 1);
            return true;
        }

        @Override
        public void onItemSelected(int position) {

        }
    };

    /**
     * Numbers the folders 1, 2, 3… in their current order, naming each by uuid when present and by
     * id otherwise, and puts the JSON into the sort URL. onLoadFinished destroys this loader, so a
     * later Done press starts a fresh request.
     */
    private void requestSortFolders() {
        List<SortTopicFolderBean> list = new ArrayList<>();
        int i = 1;
        for (TopicFolder folder : folders) {
            SortTopicFolderBean sortFolder = new SortTopicFolderBean();
            String folder_uuid = folder.getFolder_uuid();
            if (StringUtils2.isEmpty(folder_uuid)) {
                sortFolder.setId(folder.getId());
            } else {
                sortFolder.setFolder_uuid(folder_uuid);
            }
            sortFolder.setSort(i++);
            list.add(sortFolder);
        }
        Gson gson = GsonProvider.getGson();
        // For a non-null Gson the instanceof test is true, so serialization goes through the
        // instrumentation wrapper.
        String json = !(gson instanceof Gson) ? gson.toJson(list) : NBSGsonInstrumentation.toJson(gson, list);

        String url = ApiUrlProvider.getSortFolderUrl(AccountManager.getInstance().getAccount().getPuid(), json);
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        getSupportLoaderManager().initLoader(REQUEST_SORT_FOLDERS, args, new DataLoaderCallbacks());
    }

    /**
     * Greys out and disables move and delete when nothing is picked, and colours and enables them
     * otherwise. It also sets the select-all label and ends by consuming the finishOnEmpty flag.
     */
    private void refreshViews() {
        if (selectedFolders.isEmpty() && selectedTopics.isEmpty()) {
            moveButton.setTextColor(Color.parseColor("#b3b3b3"));
            moveButton.setBackgroundColor(Color.TRANSPARENT);
            deleteButton.setTextColor(Color.parseColor("#b3b3b3"));
            deleteButton.setBackgroundColor(Color.TRANSPARENT);
            splitLine.setVisibility(View.VISIBLE);
            splitLine.setBackgroundColor(Color.parseColor("#cccccc"));
            disableActions();
        } else {
            moveButton.setTextColor(Color.WHITE);
            moveButton.setBackgroundColor(getResources().getColor(R.color.color_3e9cfa));
            deleteButton.setTextColor(Color.WHITE);
            deleteButton.setBackgroundColor(getResources().getColor(R.color.color_commen_del));
            splitLine.setVisibility(View.GONE);
            enableActions();
        }
        // With no folders and no topics, 0 == 0 makes this true, so the label shows the clear
        // text.
        if (isAllSelected()) {
            selectAllButton.setText(getString(R.string.ocr_clear));
        } else {
            selectAllButton.setText(getString(R.string.ocr_select_all));
        }
        finishIfEmpty();
    }

    /**
     * The flag is reset even when it does not finish, so only the first refresh after
     * reloadForFolder can close the screen.
     */
    private void finishIfEmpty() {
        if (finishOnEmpty && folders.isEmpty() && topics.isEmpty()) {
            finish();
        }
        finishOnEmpty = false;
    }

    /**
     * Clears everything when all is picked; otherwise picks all, or only up to maxSelectCount.
     * With 30 folders and 90 topics and a cap of 100, all 30 folders and the first 70 topics are
     * picked and a toast is shown.
     */
    private void toggleSelectAll() {
        if (isAllSelected()) {
            selectedTopics.clear();
            selectedFolders.clear();
        } else {
            // A total of exactly maxSelectCount also takes this branch: 40 folders and 60 topics
            // are all picked, and the cap toast still appears.
            if (topics.size() + folders.size() >= maxSelectCount) {
                // When folders alone reach the cap, the first maxSelectCount folders replace the
                // folder picks.
                if (folders.size() >= maxSelectCount) {
                    selectedFolders.clear();
                    for (int i = 0; i < folders.size(); i++) {
                        if (i < maxSelectCount) {
                            selectedFolders.add(folders.get(i));
                        }
                    }
                } else {
                    selectedFolders.clear();
                    for (int i = 0; i < folders.size(); i++) {
                        selectedFolders.add(folders.get(i));
                    }
                    int topicCount = maxSelectCount - folders.size();
                    selectedTopics.clear();
                    for (int i = 0; i < topics.size(); i++) {
                        if (i < topicCount) {
                            selectedTopics.add(topics.get(i));
                        }
                    }
                }

                ToastUtils2.show(BatchEditTopicFolderActivity.this, getString(R.string.group_choose_max_count, maxSelectCount));
            } else {
                selectedTopics.clear();
                selectedFolders.clear();
                selectedTopics.addAll(topics);
                selectedFolders.addAll(folders);
            }
        }
        refreshViews();
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares only sizes, so any equal-sized picks count as everything picked.
     */
    private boolean isAllSelected() {
        return selectedTopics.size() == topics.size() && selectedFolders.size() == folders.size();
    }

    /**
     * Loads the first page only when the caller has cleared lastValue; from the reload view it
     * fetches the page after the current cursor.
     */
    private void reloadFirstPage() {
        requestTopics();
    }

    /**
     * The view model must exist before loadSelectedTopics calls requestTopics, and the views must
     * be bound before any observer touches them; both exit paths close the create trace.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(BatchEditTopicFolderActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batchedit_topicfolder);
        viewModel = ViewModelProviders.of(this).get(TopicListViewModel.class);
        if (!readArguments()) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        bindViews();
        initListener();
        loadSelectedTopics();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Takes a topic list first from CacheHolder, removing it so it cannot be used again, and
     * otherwise from the extras. The first server page replaces these topics, because lastValue is
     * still empty when it arrives.
     */
    private void loadSelectedTopics() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        List<Topic> list = (List<Topic>) CacheHolder.getInstance().get("topicList");
        if (list == null) {
            list = bundle.getParcelableArrayList("topicList");
        } else {
            CacheHolder.getInstance().remove("topicList");
        }
        if (list != null) {
            topics.clear();
            topics.addAll(list);
        }
        requestTopics();
    }

    /**
     * Matches by uuid; a topic with an empty uuid is never reported as picked.
     */
    private boolean isTopicInList(Topic topic) {
        for (Topic selectedTopic : selectedTopics) {
            if (!StringUtils2.isEmpty(topic.getUuid()) && StringUtils2.equals(topic.getUuid(), selectedTopic.getUuid())) {
                return true;
            }
        }
        return false;

    }

    /**
     * The emptiness test is on the picked folder's uuid, so folders picked without a uuid are
     * never matched.
     */
    private boolean isFolderInList(TopicFolder folder) {
        for (TopicFolder selectedFolder : selectedFolders) {
            if (!StringUtils2.isEmpty(selectedFolder.getFolder_uuid()) && StringUtils2.equals(folder.getFolder_uuid(), selectedFolder.getFolder_uuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first pick with the same uuid; a null entry stops the search.
     */
    private void removeTopicFromList(Topic topic) {
        for (int i = 0; i < selectedTopics.size(); i++) {
            Topic selectedTopic = selectedTopics.get(i);
            if (selectedTopic == null) {
                return;
            }
            if (StringUtils2.equals(selectedTopic.getUuid(), topic.getUuid())) {
                selectedTopics.remove(i);
                return;
            }
        }
    }

    /**
     * Removes the first pick with the same folder uuid, with the same stop at a null entry.
     */
    private void removeFolderFromList(TopicFolder folder) {
        for (int i = 0; i < selectedFolders.size(); i++) {
            TopicFolder selectedFolder = selectedFolders.get(i);
            if (selectedFolder == null) {
                return;
            }
            if (StringUtils2.equals(selectedFolder.getFolder_uuid(), folder.getFolder_uuid())) {
                selectedFolders.remove(i);
                return;
            }
        }
    }

    /**
     * Shared click handler that branches on the clicked view's id, wrapped in instrumentation
     * enter and exit calls.
     */
    @NBSInstrumented
    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.btnLeft2) {
                toggleSelectAll();
            } else if (id == R.id.btnLeft) {
                BatchEditTopicFolderActivity.this.onBackPressed();
            } else if (id == R.id.btnRight) {
                // The right button has three roles: in sort mode it submits the order, inside a
                // folder it opens the create page with that folder as parent, and at the root it
                // creates a top-level folder.
                if (sortMode) {
                    requestSortFolders();
                } else if (hasFolder) {
                    openEditFolder(true, currentFolder);
                } else {
                    openCreateFolderPage();
                }
            } else if (id == R.id.viewReload) {
                reloadFirstPage();
            } else if (id == R.id.btn_move) {
                startMove();
            } else if (id == R.id.btn_delete) {
                confirmDelete();
            }
            NBSActionInstrumentation.onClickEventExit();
        }

    }

    /**
     * Nothing happens with no picks, and the move needs fewer than maxSelectCount items: 100
     * picked gives the toast and no folder picker.
     */
    private void startMove() {
        if (selectedFolders.isEmpty() && selectedTopics.isEmpty()) {
            return;
        }
        if (selectedFolders.size() + selectedTopics.size() >= maxSelectCount) {
            ToastUtils2.show(BatchEditTopicFolderActivity.this, getString(R.string.group_choose_max_count, maxSelectCount));
            return;
        }
        FolderManager.startMoveFolder(this, currentFolder, group, selectedFolders, selectedTopics, courseGroupClass, REQUEST_SELECT_FOLDER);
    }

    /**
     * Called only from refreshViews, whose non-empty branch pairs this with the enabled colours.
     */
    private void enableActions() {
        moveButton.setClickable(true);
        deleteButton.setClickable(true);
    }

    private void disableActions() {
        moveButton.setClickable(false);
        deleteButton.setClickable(false);
    }

    /**
     * Asks for confirmation first; only the positive button starts the delete.
     */
    private void confirmDelete() {
        if (selectedFolders.isEmpty() && selectedTopics.isEmpty()) {
            return;
        }
        new AlertDialogBuilder(this)
                .setMessage(R.string.group_list_delete_folder_message)
                .setNegativeButton(R.string.comment_cancle, null)
                .setPositiveButton(R.string.common_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelectedItems();
                    }
                }).show();
    }

    /**
     * Folders go first; when there are folder picks, the folder callback starts the topic delete,
     * so the two requests never run together.
     */
    private void deleteSelectedItems() {
        progressView.setVisibility(View.VISIBLE);
        if (selectedFolders == null || selectedFolders.isEmpty()) {
            deleteTopics();
        } else {
            deleteFolders();
        }
    }

    /**
     * Deletes all picked folders in one request with their ids joined by commas. The parser keeps
     * the raw body and its parsed status, and an empty body gives a Result with no data.
     */
    private void deleteFolders() {
        String folderIds = joinFolderIds();
        GroupService service =  ApiClient.getInstance()
                .request(new ResponseBodyParser<Result>() {
                    @Override
                    public Result parse(ResponseBody body) throws IOException {
                        Result result = new Result();
                        String string = body.string();
                        if (StringUtils2.isEmpty(string)) {
                            return result;
                        }
                        result.setRawData(string);
                        DataParser.parseResultStatus(BatchEditTopicFolderActivity.this, result);
                        return result;
                    }
                }).baseUrl("http://group.service.example/")
                .create(GroupService.class);

        service.deleteFolders(AccountManager.getInstance().getAccount().getPuid(), group.getBbsid(), folderIds, 1)
                .observe(this, new Observer<ApiResult<Result>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<Result> result) {

                        // Loading states are skipped. On status 1 the folder picks are cleared and
                        // the chain either ends with a reload or goes on to delete topics; any
                        // successful request shows the server message.
                        if (!result.isLoading()) {
                            if (result.isSuccess()) {
                                Result result1 = result.data;
                                if (result1.getStatus() == 1) {
                                    selectedFolders.clear();
                                    if (selectedTopics.isEmpty()) {
                                        progressView.setVisibility(View.GONE);
                                        resetAfterFolderDelete();
                                    } else {
                                        deleteTopics();
                                    }
                                } else {
                                    progressView.setVisibility(View.GONE);
                                }
                                ToastUtils2.showError(BatchEditTopicFolderActivity.this, result1.getMessage());
                            } else {
                                progressView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Clearing the cursor makes the next response replace the topics, and FolderManager refreshes
     * its copy of the current folder; used after both folder and topic deletes.
     */
    private void resetAfterFolderDelete() {
        lastValue = "";
        reloadFirstPage();
        FolderManager.getInstance().refreshFolder(currentFolder);
        refreshViews();
    }

    /**
     * Needs at least one pick, since it reads index 0 without a check; ids 3, 7 and 9 give
     * "3,7,9", and null entries after the first are skipped.
     */
    @NonNull
    private String joinFolderIds() {
        StringBuilder builder = new StringBuilder();
        builder.append(selectedFolders.get(0).getId());
        for (int i = 1; i < selectedFolders.size(); i++) {
            TopicFolder f = selectedFolders.get(i);
            if (f != null) {
                builder.append(",").append(f.getId());
            }
        }
        return builder.toString();
    }

    /**
     * Called directly when no folders are picked and chained after a folder delete otherwise; on
     * failure it only hides the progress view.
     */
    private void deleteTopics() {
        if (selectedTopics == null || selectedTopics.isEmpty()) {
            return;
        }
        String topicIds = joinTopicUuids();
        Observer<TData<String>> observer = new Observer<TData<String>>() {
            @Override
            public void onChanged(@Nullable TData<String> data) {
                progressView.setVisibility(View.GONE);
                if (data.getResult() == 1) {
                    selectedTopics.clear();
                    progressView.setVisibility(View.GONE);
                    resetAfterFolderDelete();
                }
            }

        };
        viewModel.deleteTopics(group.getBbsid() + "", topicIds).observe(this, observer);
    }

    /**
     * Same joining as joinFolderIds but with topic uuids, and the same need for at least one pick.
     */
    @NonNull
    private String joinTopicUuids() {
        StringBuilder builder = new StringBuilder();
        builder.append(selectedTopics.get(0).getUuid());
        for (int i = 1; i < selectedTopics.size(); i++) {
            Topic t = selectedTopics.get(i);
            if (t != null) {
                builder.append(",").append(t.getUuid());
            }
        }
        return builder.toString();
    }

    /**
     * Only the list and sort ids get a DataLoader; any other id gets null. Each finished loader is
     * destroyed before its result is routed.
     */
    public class DataLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = null;
            if (id == REQUEST_TOPIC_LIST || id == REQUEST_SORT_FOLDERS) {
                loader = new DataLoader(BatchEditTopicFolderActivity.this, args);
                loader.setOnCompleteListener(BatchEditTopicFolderActivity.this);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            progressView.setVisibility(View.GONE);
            int loaderId = loader.getId();
            getSupportLoaderManager().destroyLoader(loaderId);
            switch (loaderId) {
                case REQUEST_TOPIC_LIST:
                    onFolderListLoaded(result);
                    break;
                case REQUEST_SORT_FOLDERS:
                    onOperationResult(result);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

    }

    /**
     * Replaces the folders from the parsed list response and leaves the topics as they are; on
     * failure it shows the message and the reload view.
     */
    private void onFolderListLoaded(Result result) {
        if (result.getStatus() == 1) {
            TopicOffsetData2 list = (TopicOffsetData2) result.getData();
            List<TopicFolder> folderList = list.getFolder_list();
            if (folderList != null) {
                folders.clear();
                folders.addAll(folderList);
                refreshViews();
                if (!folders.isEmpty()) {
                    adapter.setShowFolders(true);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils2.show(BatchEditTopicFolderActivity.this, result.getMessage());
            reloadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishes on status 1, but refreshes and updates the current folder in FolderManager and
     * shows the message whatever the status.
     */
    private void onOperationResult(Result result) {
        if (result.getStatus() == 1) {
            finish();
        }
        FolderManager.getInstance().refreshFolder(currentFolder);
        FolderManager.getInstance().updateFolder(currentFolder);
        ToastUtils2.show(BatchEditTopicFolderActivity.this, result.getMessage());
    }

    /**
     * Parses the raw result for each loader id: the list loader into TopicOffsetData2, which
     * onFolderListLoaded casts, and the sort loader for its status only.
     */
    @Override
    public void onCompleteInBackground(Context context, int id, Result result) {
        if (id == REQUEST_TOPIC_LIST) {
            DataParser.parseObject(context, result, TopicOffsetData2.class);
        } else if (id == REQUEST_SORT_FOLDERS) {
            DataParser.parseResultStatus(context, result);
        }
    }

    /**
     * In create mode the new folder's parent is the current folder's id, or 0; in edit mode the
     * folder itself is passed and the result comes back under REQUEST_EDIT_FOLDER.
     */
    private void openEditFolder(boolean isCreate, TopicFolder folder) {
        Intent intent = new Intent(this, TopicCreateFolderActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("isCreate", isCreate);
        b.putInt("from", 61217);
        b.putParcelable("groupInfo", group);
        b.putBoolean("isResFolder", false);
        b.putParcelable("courseGroupClassInfo", courseGroupClass);
        if (isCreate) {
            b.putInt("rootFolderId", currentFolder != null ? currentFolder.getId() : 0);
            intent.putExtras(b);
            startActivityForResult(intent, REQUEST_CREATE_FOLDER);
        } else {
            b.putParcelable("folder", folder);
            intent.putExtras(b);
            startActivityForResult(intent, REQUEST_EDIT_FOLDER);
        }
    }

    /**
     * Same create request as openEditFolder, but with no rootFolderId, for use at the root.
     */
    private void openCreateFolderPage() {
        Intent intent = new Intent(this, TopicCreateFolderActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("isCreate", true);
        b.putInt("from", 61217);
        b.putParcelable("courseGroupClassInfo", courseGroupClass);
        b.putParcelable("groupInfo", group);
        b.putBoolean("isResFolder", false);
        intent.putExtras(b);
        startActivityForResult(intent, REQUEST_CREATE_FOLDER);
    }

    /**
     * The progress view stays up until the last request in the chain reports back.
     */
    private void moveToFolder(TopicFolder folder) {
        progressView.setVisibility(View.VISIBLE);
        if (!selectedFolders.isEmpty()) { // 文件夹总是在一起处理，先处理文件夹
            moveFoldersToFolder(folder);
        } else {
            moveTopicsToFolder(folder);
        }
    }

    /**
     * Moves all picked folders into the target, named by its id. On status 1 it either reloads or
     * goes on to move the topics, and it hides progress on every other outcome.
     */
    private void moveFoldersToFolder(TopicFolder selectedFolder) {
        String folderIds = joinFolderIds();
        GroupService service = ApiClient.getInstance()
                .request(new ResponseBodyParser<Result>() {
                    @Override
                    public Result parse(ResponseBody body) throws IOException {
                        Result result = new Result();
                        String string = body.string();
                        if (StringUtils2.isEmpty(string)) {
                            return result;
                        }
                        result.setRawData(string);
                        DataParser.parseResultStatus(BatchEditTopicFolderActivity.this, result);
                        return result;
                    }
                }).baseUrl("http://group.service.example/")
                .create(GroupService.class);

        service.moveFolders(AccountManager.getInstance().getAccount().getPuid(), group.getBbsid(), folderIds, selectedFolder.getId())
                .observe(this, new Observer<ApiResult<Result>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<Result> result) {
                        if (!result.isLoading()) {
                            if (result.isSuccess()) {
                                Result result1 = result.data;
                                if (result1.getStatus() == 1) {
                                    selectedFolders.clear();
                                    if (selectedTopics.isEmpty()) {
                                        progressView.setVisibility(View.GONE);
                                        reloadForFolder(selectedFolder);
                                    } else {
                                        moveTopicsToFolder(selectedFolder);
                                    }
                                } else {
                                    progressView.setVisibility(View.GONE);
                                }
                                ToastUtils2.showError(BatchEditTopicFolderActivity.this, result1.getMessage());
                            } else {
                                progressView.setVisibility(View.GONE);
                            }
                        }
                    }
                });

    }

    /**
     * Topics are moved to the target's folder uuid, while folders are moved by id. On result 1 the
     * topic picks are cleared and the list reloads.
     */
    private void moveTopicsToFolder(TopicFolder selectedFolder) {
        if (selectedTopics.isEmpty()) {
            return;
        }
        String topicIds = joinTopicUuids();
        if (moveObserver == null) {
            moveObserver = new Observer<TData<String>>() {
                @Override
                public void onChanged(@Nullable TData<String> data) {
                    progressView.setVisibility(View.GONE);
                    if (data.getResult() == 1) {
                        selectedTopics.clear();
                        reloadForFolder(selectedFolder);
                    }
                }
            };
        }
        viewModel.moveTopics(group.getBbsid(), topicIds, selectedFolder.getFolder_uuid()).observe(this, moveObserver);
    }

    /**
     * Refreshes both the source and the target folder in FolderManager, since both contents change
     * after a move.
     */
    private void reloadForFolder(TopicFolder selectedFolder) {
        lastValue = "";
        reloadFirstPage();
        FolderManager.getInstance().refreshFolder(currentFolder);
        FolderManager.getInstance().refreshFolder(selectedFolder);
        refreshViews();
        // Armed after the refresh above, so the reloaded list, not the old one, decides.
        finishOnEmpty = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        if (requestCode == REQUEST_SELECT_FOLDER) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                TopicFolder selectedFolder = data.getParcelableExtra("selectFolder");
                if (selectedFolder == null) {
                    return;
                }
                moveToFolder(selectedFolder);
            }
        } else if (requestCode == REQUEST_CREATE_FOLDER) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            // Assumes the result carries extras; any folderType other than 2 clears the cursor and
            // reloads, so the new folder appears.
            int folderType = data.getExtras().getInt("folderType");
            if (folderType != 2) {
                lastValue = "";
                requestTopics();
                FolderManager.getInstance().updateFolder(currentFolder);
            }
        } else if (requestCode == REQUEST_EDIT_FOLDER) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            int folderType = data.getExtras().getInt("folderType");
            if (folderType != 2) {
                lastValue = "";
                requestTopics();
                FolderManager.getInstance().updateFolder(currentFolder);
            }
        }
    }

    /**
     * Does nothing beyond the instrumentation enter and exit calls.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Records the key for instrumentation, then uses the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, BatchEditTopicFolderActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This and the other lifecycle overrides below only wrap the superclass call with
     * instrumentation.
     */
    @Override
    public void onRestart() {
       NBSAppInstrumentation.activityRestartBeginIns(BatchEditTopicFolderActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
       NBSAppInstrumentation.activityResumeBeginIns(BatchEditTopicFolderActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BatchEditTopicFolderActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BatchEditTopicFolderActivity.class.getName());
        super.onStop();
    }

    /**
     * The bundle must hold a "group" parcelable, or readArguments fails and the new activity
     * closes at once; "folder", "courseGroupClassInfo" and "topicList" are optional.
     */
    public static void launch(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, BatchEditTopicFolderActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as launch, with the same needs for the bundle.
     */
    public static void start(android.app.Activity activity, Bundle bundle) {
        android.content.Intent intent = new android.content.Intent(activity, BatchEditTopicFolderActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
