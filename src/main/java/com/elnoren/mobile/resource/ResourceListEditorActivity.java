/*
 * Lets the user batch-edit the children of one folder: select entries, delete them, move them to
 * another folder, or reorder them by dragging and then save the new order. The list is read from
 * the ResourceDataManager singleton using the folder key from the launching intent, sorted so
 * topsign 1 entries come first, and reloaded whenever the manager reports an update. The selection
 * lives in selectedResources, matched by cataid and key. The drag history lives in dragStart and
 * dragEnd, an inclusive index range that grows with each drop and shrinks after deletes or moves.
 * Saving sends only that range, split by topsign, through ResourceEditorViewModel; on success it
 * refreshes the manager and closes the page.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.bean.SortResult;
import com.elnoren.mobile.resource.viewmodel.ResourceEditorViewModel;
import com.gartetor.loader.Data1;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import app.core.widget.dialog.AlertDialogBuilder;
import com.elnoren.core.BaseActivity;
import d.g.q.f.ErrorMessageMapper;
import lib.common.arch.result.ApiResult;
import lib.util.helper.ToastHelper;
import lib.core.mobile.resource.FolderSelector;
import lib.core.mobile.resource.ResourceDeleter;
import lib.core.mobile.resource.ResourceEditAdapter;
import core.app.feature.resource.ResourceDataManager;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源列表批量编辑页面
 */
@NBSInstrumented
public class ResourceListEditorActivity extends BaseActivity {

    /**
     * Intent extra name under which start() passes the folder key and onCreate reads it back.
     */
    public static final String FOLDER_KEY = "folderKey";

    public CToolbar toolbar;
    public SwipeRecyclerView recyclerView;
    public ResourceEditAdapter adapter;
    public TextView deleteView;
    public TextView moveView;
    public View loadingView;

    /**
     * Key of the folder whose sub-resources are edited; null if the intent carried no extra.
     */
    public String folderKey;

    /**
     * Working copy of the folder's children in display order. This same list object is given to
     * the adapter, so it is cleared and refilled in place and never reassigned.
     */
    public List<Resource> resources = new ArrayList<>();
    /**
     * Currently checked entries. Membership is decided by cataid and key, not object identity, so
     * each add goes through isResourceSelected to avoid duplicates.
     */
    public List<Resource> selectedResources = new ArrayList<>();
    /**
     * True after a drop that stays inside one topsign group; it makes updateToolbarState label the
     * right action as the finish button.
     */
    public boolean editMode;

    public ResourceEditorViewModel viewModel;

    public NBSTraceUnit traceUnit;

    /**
     * Launches the editor for the given folder; the key travels as the FOLDER_KEY extra.
     */
    public static void start(Activity activity, String folderKey) {
        Intent intent = new Intent(activity, ResourceListEditorActivity.class);
        intent.putExtra(FOLDER_KEY, folderKey);

        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ResourceListEditorActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_batch_editor);

        // The view model and folder key must be ready before loadResources and any save. The
        // update listener is registered before the first load, so a change that lands meanwhile
        // still triggers a reload.
        viewModel = ViewModelProviders.of(this).get(ResourceEditorViewModel.class);
        folderKey = getIntent().getStringExtra(FOLDER_KEY);
        ResourceDataManager.getInstance(this).addUpdateListener(resourceChangeListener);
        // initViews must run before loadResources, which notifies the adapter and restyles toolbar
        // and buttons through updateToolbarState.
        initViews();
        loadResources();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener added in onCreate so the manager stops calling back into this
        // finished page.
        ResourceDataManager.getInstance(this).removeUpdateListener(resourceChangeListener);
        super.onDestroy();

    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setOnActionClickListener(toolbarActionListener);
        toolbar.setTitle(R.string.bookCollections_longclick);

        recyclerView = findViewById(R.id.rv_resource);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnItemClickListener(itemClickListener);
        recyclerView.setOnItemMoveListener(itemMoveListener);
        recyclerView.setOnItemStateChangedListener(itemStateListener);
        // The adapter receives the resources list itself, so later in-place changes to that list
        // only need a notify call to show.
        adapter = new ResourceEditAdapter(this, resources);
        adapter.setEditListener(adapterListener);
        recyclerView.setAdapter(adapter);

        deleteView = findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(buttonClickListener);
        moveView = findViewById(R.id.tv_move);
        moveView.setOnClickListener(buttonClickListener);

        loadingView = findViewById(R.id.loading_transparent);
        // The loading overlay starts hidden; delete, move and save show it while their requests
        // run.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Routes toolbar taps: the left action goes back, the second left action toggles select all,
     * and the right action saves the drag order.
     */
    public CToolbar.ActionClickListener toolbarActionListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar clickedToolbar, View view) {
            if (view == toolbar.getLeftAction()) {
                onBackPressed();
            } else if (view == toolbar.getLeftAction2()) {
                // 全选
                if (isAllSelected()) {
                    // Tapping when everything is already selected clears the selection instead.
                    selectedResources.clear();
                } else {
                    // Clearing before addAll keeps the selection from holding the same entry
                    // twice.
                    selectedResources.clear();
                    selectedResources.addAll(resources);
                }
                adapter.notifyDataSetChanged();
                updateToolbarState();
            } else if (view == toolbar.getRightAction()) {
                //保存排序
                saveSortOrder();
            }
        }
    };

    /**
     * Recomputes every piece of toolbar and bottom-button styling from resources,
     * selectedResources and editMode, so any code that changes them calls this afterwards.
     */
    private void updateToolbarState() {
        if (isAllSelected()) {
            toolbar.getLeftAction2().setActionText(getString(R.string.public_cancel_select_all));
        } else {
            toolbar.getLeftAction2().setActionText(R.string.public_select_all);
        }

        // With no entries, select all is disabled.
        if (resources.isEmpty()) {
            toolbar.getLeftAction2().setTextColor(0xff999999);
            toolbar.getLeftAction2().setEnabled(false);
        } else {
            toolbar.getLeftAction2().setTextColor(0xff0099ff);
            toolbar.getLeftAction2().setEnabled(true);
        }

        // Outside edit mode the right action is hidden. This branch only sets text and colour, so
        // it does not change the action's visibility itself.
        if (editMode) {
            toolbar.getRightAction().setActionText(getString(R.string.finish));
            toolbar.getRightAction().setTextColor(0xff0099ff);
        } else {
            toolbar.getRightAction().setVisibility(View.GONE);
        }

        // The delete and move buttons are restyled from the selection, but they stay clickable; an
        // empty selection is handled by a toast inside each handler.
        if (selectedResources.isEmpty()) {
            deleteView.setTextColor(0xff999999);
            deleteView.setBackgroundColor(0xfff5f6f8);
            moveView.setTextColor(0xff999999);
            moveView.setBackgroundColor(0xfff5f6f8);
        } else {
            deleteView.setTextColor(0xffffffff);
            deleteView.setBackgroundColor(getResources().getColor(R.color.common_delete));
            moveView.setTextColor(0xffffffff);
            moveView.setBackgroundColor(getResources().getColor(R.color.common_move));
        }
    }

    /**
     * Compares counts only, which is enough because selection adds are de-duplicated. An empty
     * list never counts as all selected, so the toggle then adds nothing.
     */
    private boolean isAllSelected() {
        return !resources.isEmpty() && selectedResources.size() == resources.size();
    }

    /**
     * Shared handler for the delete and move buttons, dispatched on the view id.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Clicks arriving too quickly are dropped. The instrumentation exit call is made
            // before returning so it stays paired with the enter call above.
            if (CommonUtils.isFastClick()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            int id = v.getId();
            if (id == R.id.tv_delete) {
                showDeleteConfirm();
            } else if (id == R.id.tv_move) {
                openMoveDialog();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Asks for confirmation first; only the positive button calls requestDelete, and the negative
     * button just closes the dialog.
     */
    private void showDeleteConfirm() {
        if (selectedResources.isEmpty()) {
            ToastUtils2.showTip(this, "没有选中任何文件");
            return;
        }
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setMessage(getString(R.string.something_xuexitong_isdelete));
        dialogBuilder.setNegativeButton(getString(R.string.something_xuexitong_cancle), null);
        dialogBuilder.setPositiveButton(getString(R.string.something_xuexitong_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDelete();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Opens the folder picker for the current selection and starts the move once a target folder
     * is chosen.
     */
    private void openMoveDialog() {
        if (selectedResources.isEmpty()) {
            ToastUtils2.showTip(this, "没有选中任何文件");
            return;
        }
        // The picker receives fresh Resource objects carrying only cataid and key, not the entries
        // held by the list and selection.
        ArrayList<Resource> resList = new ArrayList<>();
        for (Resource res : selectedResources) {
            Resource newRes = new Resource();
            newRes.setCataid(res.getCataid());
            newRes.setKey(res.getKey());
            resList.add(newRes);
        }
        FolderSelector.show(this, folderKey, resList, new FolderSelector.OnFolderSelectedListener() {
            @Override
            public void onFolderSelected(Resource selectedFolder) {
                // 选中了目标文件夹
                moveResource(selectedFolder);
            }
        });
    }

    /**
     * Reloads the list whenever the data manager reports a change, which also resets the drag
     * range and rebuilds the list from the manager's copy of the folder.
     */
    public ResourceDataManager.ResourceUpdateListener resourceChangeListener = new ResourceDataManager.ResourceUpdateListener() {
        @Override
        public void onUpdated() {
            // Skips the reload once the page is closing, for example right after a successful save
            // calls finish.
            if (isFinishing()) {
                return;
            }
            loadResources();
        }

        @Override
        public void onUpdateStart() {

        }
    };

    /**
     * Bridges the adapter's row events (drag handle, checkbox changes, selected-state queries) to
     * this page's selection and drag state.
     */
    public ResourceEditAdapter.EditListener adapterListener = new ResourceEditAdapter.EditListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            // 设置拖动
            recyclerView.startDrag(viewHolder);
        }

        @Override
        public void onSelectChanged(Resource resource, boolean checked) {
            // Unchecking removes only the first entry with the same cataid and key; the break is
            // safe because adds never create duplicates.
            if (!checked) {
                // 取消
                for (Iterator<Resource> iterator = selectedResources.iterator(); iterator.hasNext(); ) {
                    Resource res = iterator.next();
                    if (StringUtils2.isEqual(res.getCataid(), resource.getCataid())
                            && StringUtils2.isEqual(res.getKey(), resource.getKey())) {
                        iterator.remove();
                        break;
                    }
                }

            } else {
                // Checking an entry that is already selected leaves the list unchanged.
                if (!isResourceSelected(resource)) {
                    selectedResources.add(resource);
                }
            }
            // Redraws every row because selection affects each checkbox and the select-all label.
            adapter.notifyDataSetChanged();
            updateToolbarState();
        }

        @Override
        public boolean isSelected(Resource resource) {
            // The adapter asks here for each row's checked state, using the same cataid and key
            // match.
            return isResourceSelected(resource);
        }
    };


    /**
     * Tapping a row flips the checkbox with id cb_select inside it; rows without that checkbox are
     * ignored, and fast repeat taps are dropped.
     */
    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (CommonUtils.isFastClick()) {
                return;
            }
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select);
            if (checkBox != null) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        }
    };

    /**
     * Runs for each step of a drag. It swaps the two entries in resources so the list always
     * matches what is on screen, and the final resting index is read later in itemStateListener.
     */
    public OnItemMoveListener itemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            int fromPosition = current.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            Collections.swap(resources, fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {

        }
    };

    /**
     * Inclusive index range of resources touched by drags since the last load; -1 in either field
     * means nothing has been reordered. saveSortOrder sends only this slice.
     */
    public int dragStart = -1;
    public int dragEnd = -1;

    /**
     * Turns a finished drag into an update of the dirty range. A drop that lands across the
     * topsign boundary is first snapped back to the edge of its own group.
     */
    public OnItemStateChangedListener itemStateListener = new OnItemStateChangedListener() {

        // Adapter position recorded when the drag began, compared against the position at idle.
        private int dragPosition;

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int state) {
            if (state == ItemTouchHelper.ACTION_STATE_DRAG) {
                // 拖动开始
                dragPosition = viewHolder.getAdapterPosition();
            } else if (state == ItemTouchHelper.ACTION_STATE_IDLE) {
                //拖动结束
                int toPosition = viewHolder.getAdapterPosition();
                // A drop back in place, or one where either position is unknown (negative),
                // changes nothing.
                if (toPosition == dragPosition || dragPosition < 0 || toPosition < 0) {
                    return;
                }
                editMode = true;
                // Checks whether the dropped item now differs in topsign from the neighbour it
                // passed last: the one above after a downward drag, the one below after an upward
                // drag. For example, with topsigns [1,1,0,0], dragging index 0 to 3 compares index
                // 2 (0) with index 3 (1), so top is true.
                boolean top = toPosition > dragPosition ?
                        resources.get(toPosition - 1).getTopsign() != resources.get(toPosition).getTopsign() :
                        resources.get(toPosition + 1).getTopsign() != resources.get(toPosition).getTopsign();

                // A drop inside its own group just widens the range. The first drop seeds it, then
                // min/max merge, e.g. an existing 2..4 plus a move from 5 to 3 becomes 2..5.
                if (!top) {
                    if (dragStart == -1 || dragEnd == -1) {
                        dragStart = dragPosition;
                        dragEnd = toPosition;
                    }
                    dragStart = Math.min(dragStart, dragPosition);
                    dragStart = Math.min(dragStart, toPosition);
                    dragEnd = Math.max(dragEnd, dragPosition);
                    dragEnd = Math.max(dragEnd, toPosition);
                    updateToolbarState();
                    return;
                }

                // A drop that crossed the boundary leaves edit mode and is relocated below.
                editMode = false;

                // The item is removed and reinserted at the edge of its own group. A topsign 1
                // item goes just before the first entry with a different topsign. Any other item
                // goes just before the first entry sharing its topsign. Continuing the example,
                // removing it from [T2,U1,U2,T1] gives [T2,U1,U2]; it is reinserted at index 1,
                // giving [T2,T1,U1,U2] and toPosition 1.
                int sizeBefore = resources.size();
                Resource res = resources.remove(toPosition);
                for (int i = 0; i < resources.size(); i++) {
                    if (res.getTopsign() == 1) {
                        if (resources.get(i).getTopsign() != res.getTopsign()) {
                            resources.add(i, res);
                            toPosition = i;
                            break;
                        }
                    } else {
                        if (resources.get(i).getTopsign() == res.getTopsign()) {
                            resources.add(i, res);
                            toPosition = i;
                            break;
                        }
                    }
                }
                // 未找到插入位置时追加到末尾
                if (resources.size() < sizeBefore) {
                    // When the loop found no slot the item is still missing, so the size is one
                    // short; it is appended and toPosition becomes the last index.
                    resources.add(res);
                    toPosition = resources.size() - 1;
                }

                // A full refresh is used because the item moved by remove and insert rather than
                // by the adapter's move notifications.
                adapter.notifyDataSetChanged();
                // The range is merged as above. In the example, dragPosition 0 and final position
                // 1 give dragStart 0 and dragEnd 1.
                if (dragStart == -1 || dragEnd == -1) {
                    dragStart = dragPosition;
                    dragEnd = toPosition;
                }
                dragStart = Math.min(dragStart, dragPosition);
                dragStart = Math.min(dragStart, toPosition);
                dragEnd = Math.max(dragEnd, dragPosition);
                dragEnd = Math.max(dragEnd, toPosition);
                updateToolbarState();
            }
        }
    };

    /**
     * Rebuilds the list from the manager's copy of the folder. It also clears the drag range,
     * because indexes recorded against the old list no longer apply.
     */
    private void loadResources() {
        Resource folderRes = ResourceDataManager.getInstance(this).getResource("100000017", folderKey);

        resources.clear();
        dragStart = -1;
        dragEnd = -1;
        // A missing folder or one with no sub-resources leaves the list empty, and the toolbar
        // then disables select all.
        if (folderRes != null && folderRes.getSubResource() != null) {
            resources.addAll(folderRes.getSubResource());
        }
        // Orders by topsign descending. Collections.sort is stable, so entries keep their stored
        // order within each group; the drop handling and save logic rely on the two groups being
        // contiguous.
        Collections.sort(resources, topsignComparator);
        adapter.notifyDataSetChanged();

        updateToolbarState();
    }

    /**
     * Descending topsign, e.g. topsign 1 sorts before 0. Subtraction keeps this sign as long as
     * topsign values stay small.
     */
    public Comparator<Resource> topsignComparator = new Comparator<Resource>() {
        @Override
        public int compare(Resource o1, Resource o2) {
            return o2.getTopsign() - o1.getTopsign();
        }
    };


    /**
     * Linear scan matching both cataid and key; identity and equals are not used.
     */
    private boolean isResourceSelected(Resource resource) {
        for (Resource r : selectedResources) {
            if (StringUtils2.isEqual(r.getCataid(), resource.getCataid())
                    && StringUtils2.isEqual(r.getKey(), resource.getKey())) {
                return true;
            }
        }
        return false;
    }

    // 保存排序
    private void saveSortOrder() {
        // With no recorded drag, no folder, or fewer than two entries, there is nothing to send,
        // so the page simply goes back.
        Resource folderRes = ResourceDataManager.getInstance(this).getResource("100000017", folderKey);
        if (folderRes == null || dragStart < 0 || dragEnd < 0 || resources.size() < 2) {
            onBackPressed();
            return;
        }
        List<Resource> topList = new ArrayList<>();
        List<Resource> underList = new ArrayList<>();
        List<Resource> changedResources = new ArrayList<>();
        // Takes the dirty slice dragStart..dragEnd inclusive and splits it by topsign, e.g. range
        // 1..3 of [T1,T2,T3,U1] gives topList [T2,T3] and underList [U1].
        changedResources.addAll(resources.subList(dragStart, dragEnd + 1));
        for (Resource res : changedResources) {
            if (res.getTopsign() == 1) {
                topList.add(res);
            } else {
                underList.add(res);
            }
        }
        Resource upper = null;
        Resource lower = null;
        // The entry just above the range is sent as an anchor for the topsign 1 group, but only
        // when that group has at least two entries in the range and the range does not start at
        // index 0.
        if (topList.size() > 1 && dragStart - 1 >= 0) {
            upper = resources.get(dragStart - 1);
        }

        // Likewise, the entry just below the range anchors the other group when that group has at
        // least two entries and the range ends before the last index.
        if (underList.size() > 1 && dragEnd + 1 < resources.size()) {
            lower = resources.get(dragEnd + 1);
        }
        try {
            Map<String, Object> params = new HashMap<>();
            // Folder id comes from the folder's contents cast to FolderInfo. A failed cast or JSON
            // error is caught below, printed, and leaves the page open with no request sent.
            params.put("cfid", ((FolderInfo) folderRes.getContents()).getCfid() + "");

            // A group with fewer than two entries in the range adds no keys. If neither group
            // qualifies, the request carries only cfid.
            if (topList.size() > 1) {
                if (upper != null) {
                    JSONObject jUpper = new JSONObject();
                    jUpper.put("cataid", upper.getCataid());
                    jUpper.put("key", upper.getKey());
                    params.put("upper", NBSJSONObjectInstrumentation.toString(jUpper));
                }
                JSONArray jList = new JSONArray();
                for (Resource res : topList) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("cataid", res.getCataid());
                    jobj.put("key", res.getKey());
                    jList.put(jobj);
                }
                params.put("channelList", NBSJSONArrayInstrumentation.toString(jList));
            }

            if (underList.size() > 1) {
                if (lower != null) {
                    JSONObject jLower = new JSONObject();
                    jLower.put("cataid", lower.getCataid());
                    jLower.put("key", lower.getKey());
                    params.put("lower2", NBSJSONObjectInstrumentation.toString(jLower));
                }
                JSONArray jList = new JSONArray();
                for (Resource res : underList) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("cataid", res.getCataid());
                    jobj.put("key", res.getKey());
                    jList.put(jobj);
                }
                params.put("channelList2", NBSJSONArrayInstrumentation.toString(jList));
            }

            // The LiveData is observed with this activity as owner, so callbacks stop when the
            // page is destroyed.
            viewModel.sortResources(params).observe(this, new Observer<ApiResult<Data1<SortResult>>>() {
                @Override
                public void onChanged(@Nullable ApiResult<Data1<SortResult>> apiResult) {
                    // While the request is loading, the finish action is disabled and the overlay
                    // shown, preventing a second save.
                    if (apiResult.isLoading()) {
                        toolbar.getRightAction().setEnabled(false);
                        loadingView.setVisibility(View.VISIBLE);
                    } else {
                        toolbar.getRightAction().setEnabled(true);
                        loadingView.setVisibility(View.GONE);
                        if (apiResult.isSuccess()) {
                            // On transport success the payload's own result code decides the
                            // outcome; on error the message comes from ErrorMessageMapper.
                            handleSortResult(apiResult.data);
                        } else if (apiResult.isError()) {
                            ToastHelper.showText(ResourceListEditorActivity.this, ErrorMessageMapper.getMessage(apiResult.error));
                        }
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result 1 refreshes the manager's data and closes the page; any other result shows the
     * server's message, and null data is ignored.
     */
    private void handleSortResult(Data1<SortResult> data) {
        if (data != null) {
            if (data.getResult() == 1) {
                ResourceDataManager.getInstance(this).refresh(ResourceListEditorActivity.this);
                finish();
            } else {
                ToastHelper.showText(ResourceListEditorActivity.this, data.getErrorMsg());
            }
        }
    }

    /**
     * Deletes the selected entries and, on success, pulls the drag range in to match. It does not
     * edit resources itself.
     */
    private void requestDelete() {
        ResourceDeleter.delete(this, selectedResources, new ResourceDeleter.DeleteCallback() {
            @Override
            public void onStart() {
                loadingView.setVisibility(View.VISIBLE);
                // Select all and the right action are disabled while the request runs.
                toolbar.getLeftAction2().setEnabled(false);
                toolbar.getRightAction().setEnabled(false);
            }

            @Override
            public void onDeleteResult(Result result) {
                // A response after the page started closing is ignored.
                if (isFinishing()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                toolbar.getLeftAction2().setEnabled(true);
                toolbar.getRightAction().setEnabled(true);
                if (result.getStatus() == 1) {
                    // 删除成功， 更新dragStart， dragEnd

                    for (Resource sel : selectedResources) {
                        // 先获取sel在原来位置， 然后缩小dragStart到dragEnd范围
                        for (Resource res : resources) {
                            // Entries are found by cataid and key. Each index is taken from the
                            // unchanged list, so all adjustments use pre-delete positions.
                            if (StringUtils2.isEqual(sel.getCataid(), res.getCataid())
                                    && StringUtils2.isEqual(sel.getKey(), res.getKey())) {
                                int index = resources.indexOf(res);
                                if (index != -1 && dragStart >= 0 && dragEnd >= 0) {
                                    // An index at or before the range start moves both ends back;
                                    // one inside the range shrinks only the end, e.g. range 2..5
                                    // with index 1 deleted becomes 1..4, and with index 3 deleted
                                    // becomes 2..4. Both ends are then clamped at 0.
                                    if (index <= dragStart) {
                                        dragStart--;
                                        dragEnd--;
                                    } else if (index <= dragEnd) {
                                        dragEnd--;
                                    }
                                    dragStart = dragStart < 0 ? 0 : dragStart;
                                    dragEnd = dragEnd < 0 ? 0 : dragEnd;
                                }
                                break;
                            }
                        }
                    }
                    selectedResources.clear();
                    adapter.notifyDataSetChanged();
                    updateToolbarState();
                } else {
                    // On failure the selection is kept so the user can retry.
                    ToastUtils2.showMessage(ResourceListEditorActivity.this, result.getMessage());
                }
            }
        });
    }

    // 触发移动
    private void moveResource(Resource targetFolder) {
        // Moves the selection into the chosen folder, then adjusts the drag range much like
        // requestDelete.
        ResourceDataManager.getInstance(this).moveResources(this, selectedResources, targetFolder, new ResourceDataManager.MoveCallback() {
            @Override
            public void onStart() {
                toolbar.getLeftAction2().setEnabled(false);
                toolbar.getRightAction().setEnabled(false);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMoveResult(Result result) {
                // Responses arriving after the page started closing are ignored.
                if (isFinishing()) {
                    return;
                }
                toolbar.getLeftAction2().setEnabled(true);
                toolbar.getRightAction().setEnabled(true);
                loadingView.setVisibility(View.GONE);

                if (result.getStatus() == 1) {
                    for (int i = 0; i < selectedResources.size(); i++) {
                        Resource sel = selectedResources.get(i);
                        if (dragStart >= 0 && dragEnd >= 0) {
                            // Unlike deletion, positions here come from indexOf on the selected
                            // object itself rather than a cataid and key scan; entries not found
                            // leave the range alone.
                            int index = resources.indexOf(sel);
                            if (index != -1) {
                                // Same shrinking rule as deletion: at or before the start shifts
                                // both ends, inside the range shrinks the end, then both are
                                // clamped at 0.
                                if (index <= dragStart) {
                                    dragStart--;
                                    dragEnd--;
                                } else if (index <= dragEnd) {
                                    dragEnd--;
                                }
                                dragStart = dragStart < 0 ? 0 : dragStart;
                                dragEnd = dragEnd < 0 ? 0 : dragEnd;
                            }
                        }
                    }
                    selectedResources.clear();
                    adapter.notifyDataSetChanged();
                    updateToolbarState();
                }
                // The server's message is shown after both success and failure.
                ToastUtils2.showMessage(ResourceListEditorActivity.this, result.getMessage());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below only wrap the superclass calls with the
        // performance tracing hooks.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ResourceListEditorActivity.class.getName());
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ResourceListEditorActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ResourceListEditorActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ResourceListEditorActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ResourceListEditorActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
