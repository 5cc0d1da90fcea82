/*
 * Screen for bulk editing a course's list of ClassPPT items: the user selects rows, deletes them,
 * moves them into another folder, or drags them into a new order and confirms it. The items arrive
 * as a sticky EditTaskListEvent, delivered while onCreate registers with EventBus. The adapter is
 * built over the same allPpts list, so every change to that list needs an adapter notify call.
 * Selection lives in selectedPpts and is matched by aid, and refreshActionState has to be rerun
 * after any change to allPpts, selectedPpts or taskMode so the toolbar and bottom buttons stay in
 * step. Each server call goes through ApiClient with a CourseBaseResponse parser, shows
 * loadingView while loading, and on a result of 1 updates the list and posts a FolderChangedEvent.
 */
package com.elnoren.mobile.fanya.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.lib.util.ClickUtils;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ClassPPT;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import com.elnoren.core.BaseActivity;
import lib.common.arch.result.ApiResult;
import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import lib.app.mobile.course.EditTaskListEvent;
import lib.app.mobile.course.adapter.PptTaskAdapter;
import app.course.api.CourseApi;
import lib.app.mobile.folder.event.FolderChangedEvent;
import app.common.json.GsonProvider;
import lib.common.util.ToastUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class EditAllPptTaskActivity extends BaseActivity {
    /**
     * Request code for the folder picker; onActivityResult acts only on results carrying this
     * code.
     */
    public static final int REQUEST_MOVE_TO_FOLDER = 0x4211;
    public CToolbar toolbar;
    public SwipeRecyclerView recyclerView;
    public TextView deleteButton;
    public TextView moveButton;
    /**
     * Backing list handed to PptTaskAdapter, so edits here must be followed by a notify call on
     * the adapter.
     */
    public List<ClassPPT> allPpts = new ArrayList<>();
    /**
     * Selected items. Membership is decided by aid, not by object identity, and onSelectChanged
     * never adds a second item with an aid already present.
     */
    public List<ClassPPT> selectedPpts = new ArrayList<>();
    public Course course;
    public PptTaskAdapter adapter;
    /**
     * Becomes true only after a drag ends at a different position, and makes the confirm action
     * visible so the new order can be sent.
     */
    public boolean taskMode;
    public View loadingView;
    /**
     * Folder whose contents are shown; null means the top level, which the requests send as "0".
     */
    public ClassPPT parentFolder;
    /**
     * Set while a sort request is in flight so repeated confirm taps do not send it again.
     */
    public boolean requesting;
    public NBSTraceUnit traceUnit;

    /**
     * Links adapter rows to this screen: drag handles start a drag, check box changes update
     * selectedPpts, and the adapter asks isSelected to draw each row's check state.
     */
    public PptTaskAdapter.Listener itemListener = new PptTaskAdapter.Listener() {

        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            recyclerView.startDrag(viewHolder);
        }

        @Override
        public void onSelectChanged(ClassPPT ppt, boolean isSelected) {
            if (!isSelected) {
                // Removes only the first entry with the same aid. The break right after remove
                // stops the for-each loop from going on over a modified list, which would throw
                // ConcurrentModificationException.
                for (ClassPPT selected : selectedPpts) {
                    if (selected.getAid() == ppt.getAid()) {
                        selectedPpts.remove(selected);
                        break;
                    }
                }
            } else {
                // The aid check stops repeated select callbacks for one row from adding it twice,
                // which lets isAllSelected compare sizes.
                if (!containsAid(ppt)) {
                    selectedPpts.add(ppt);
                }
            }
            // Full refresh so every row re-queries isSelected, and so the select-all label and
            // bottom buttons follow the new count.
            adapter.notifyDataSetChanged();
            refreshActionState();
        }

        @Override
        public boolean isSelected(ClassPPT ppt) {
            return containsAid(ppt);
        }
    };

    public OnItemMoveListener moveListener = new OnItemMoveListener() {
        // Swiping an item away is ignored; only dragging changes the list.
        @Override
        public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {

        }

        // Called as the dragged row passes over another, and each call swaps the two positions in
        // allPpts. A drag across several rows arrives as a chain of calls, e.g. row 0 to row 2 as
        // swap(0,1) then swap(1,2). Returning true accepts the move.
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            int fromPosition = from.getAdapterPosition();
            int toPosition = to.getAdapterPosition();
            // 交换两个item
            Collections.swap(allPpts, fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    };

    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // A tap that ClickUtils.isFastClick(500) reports as too soon after the previous one is
            // dropped, so one tap cannot toggle twice.
            if (ClickUtils.isFastClick(500)) {
                return;
            }
            // A row tap only flips the row's check box; this listener itself does not touch
            // selectedPpts.
            CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            if (checkBox != null) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        }
    };

    /**
     * Smallest and largest positions touched by drags so far, kept across gestures; both stay -1
     * until the first drag that changes position.
     */
    public int fromPosition = -1;
    public int toPosition = -1;

    public OnItemStateChangedListener stateListener = new OnItemStateChangedListener() {
        // Adapter position where the current drag began, recorded when the drag state starts.
        public int dragStartPosition;

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // In the swipe library's state constants 2 is dragging and 0 is idle, so this branch
            // records the start of a drag and the next one handles its end.
            if (actionState == 2) {
                dragStartPosition = viewHolder.getAdapterPosition();
            } else if (actionState == 0) {
                //拖拽结束
                int endPosition = viewHolder.getAdapterPosition();
                // A drag that ends where it began changes nothing and leaves taskMode and the
                // position range as they were.
                if (endPosition == dragStartPosition) {
                    return;
                }
                taskMode = true;
                // Removing and reinserting at the same index keeps the order that the swaps in
                // onItemMove produced; the order itself is not changed here.
                ClassPPT item = allPpts.remove(endPosition);
                allPpts.add(endPosition, item);
                adapter.notifyDataSetChanged();
                // The first drag that moves a row seeds the range, and later drags only widen it.
                // Example: a drag from 5 to 2 gives from 2, to 5; a later drag from 7 to 6 gives
                // from min(2,7,6)=2 and to max(5,7,6)=7.
                if (fromPosition == -1 || toPosition == -1) {
                    fromPosition = dragStartPosition;
                    toPosition = endPosition;
                }
                fromPosition = Math.min(fromPosition, dragStartPosition);
                fromPosition = Math.min(fromPosition, endPosition);
                toPosition = Math.max(toPosition, dragStartPosition);
                toPosition = Math.max(toPosition, endPosition);
                refreshActionState();
            }
        }
    };

    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar ctoolbar, View targetView) {
            // The right action is the confirm that uploads the order, the left one goes back, and
            // the second left action toggles select all.
            if (targetView == toolbar.getRightAction()) {
                moveSelected();
            } else if (targetView == toolbar.getLeftAction()) {
                onBackPressed();
            } else if (targetView == toolbar.getLeftAction2()) {
                // When everything is selected this clears the selection. Otherwise it clears first
                // and then copies every item, so no item ends up listed twice.
                if (isAllSelected()) {
                    selectedPpts.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    selectedPpts.clear();
                    copyAllToSelected();
                    adapter.notifyDataSetChanged();
                }
                refreshActionState();
            }
        }
    };

    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The NBS enter and exit calls bracket the click for the tracing library, with the
            // handler between them.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            // refreshActionState disables both buttons while nothing is selected, so these run
            // only with a non-empty selection.
            if (id == R.id.tv_delete) {
                deleteSelected();
            } else if (id == R.id.tv_move) {
                openFolderPicker();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Appends every item without checking aids, so callers clear selectedPpts first.
     */
    private void copyAllToSelected() {
        for (ClassPPT all : allPpts) {
            selectedPpts.add(all);
        }
    }

    private void deleteSelected() {
        // With nothing selected no request is sent.
        if (selectedPpts.isEmpty()) {
            return;
        }
        // Builds a client whose parser reads the whole body as a string and maps it to
        // CourseBaseResponse with the shared Gson, then sends the selected aids joined by commas.
        // The sort and folder-move calls repeat the same parser setup.
        ApiClient.getInstance()
                .setResponseParser(new ResponseBodyParser<CourseBaseResponse>() {
                    @Override
                    public CourseBaseResponse parse(ResponseBody body) throws IOException {
                        String json = body.string();
                        Gson gson = GsonProvider.get();
                        return !(gson instanceof Gson) ? gson.fromJson(json, CourseBaseResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, json, CourseBaseResponse.class);
                    }
                })
                .setBaseUrl("https://mobile-api.example/").create(CourseApi.class)
                .deleteCPlans(joinAids(selectedPpts))
                .observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CourseBaseResponse> response) {
                        // response is read without a null check, so the source must not emit null.
                        if (response.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (response.isSuccess()) {
                            // handleDeleteResult runs before the spinner hides. It treats result
                            // code 1 as success and otherwise shows the server's error message.
                            handleDeleteResult(response);
                            loadingView.setVisibility(View.GONE);
                        } else if (response.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void openFolderPicker() {
        // Opens the folder picker with the course, the current folder and the selected items; its
        // answer comes back in onActivityResult.
        Intent intent = new Intent(this, PptFolderListActivity.class);
        intent.putExtra("course", (Parcelable) course);
        intent.putExtra("parentFolder", parentFolder);
        // The cast holds because selectedPpts is created as an ArrayList.
        intent.putParcelableArrayListExtra("moveList", (ArrayList<? extends Parcelable>) selectedPpts);
        startActivityForResult(intent, REQUEST_MOVE_TO_FOLDER);
    }

    /**
     * Joins the selected aids with commas and no trailing comma, e.g. aids 7 and 9 give "7,9"; an
     * empty selection gives "". The output is the same as joinAids(selectedPpts).
     */
    private String selectedAidsString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedPpts.size(); i++) {
            ClassPPT ppt = selectedPpts.get(i);
            if (i == selectedPpts.size() - 1) {
                builder.append(ppt.getAid() + "");
            } else {
                builder.append(ppt.getAid() + ",");
            }
        }
        return builder.toString();
    }

    /**
     * Must run after setContentView. It wires the toolbar, list, drag listeners and bottom
     * buttons, and ends with refreshActionState so the controls match the list the sticky event
     * already filled.
     */
    private void initViews() {
        toolbar = (CToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.bookCollections_longclick);
        toolbar.setOnActionClickListener(toolbarListener);
        // The second left action is the select-all toggle, made visible here.
        toolbar.getLeftAction2().setVisibility(View.VISIBLE);

        recyclerView = (SwipeRecyclerView) findViewById(R.id.rv_ppt_task);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnItemClickListener(itemClickListener);
        recyclerView.setOnItemMoveListener(moveListener);
        recyclerView.setOnItemStateChangedListener(stateListener);
        // By this point the sticky event has already filled allPpts during onCreate, so the
        // adapter starts with the items.
        adapter = new PptTaskAdapter(this, allPpts);
        adapter.setListener(itemListener);
        recyclerView.setAdapter(adapter);

        deleteButton = findViewById(R.id.tv_delete);
        deleteButton.setOnClickListener(actionClickListener);
        moveButton = findViewById(R.id.tv_move);
        moveButton.setOnClickListener(actionClickListener);

        loadingView = findViewById(R.id.loading_transparent);
        // Hidden until a request reports loading.
        loadingView.setVisibility(View.GONE);

        refreshActionState();

    }

    /**
     * Compares sizes only, which relies on selectedPpts holding no repeated aid. An empty list
     * never counts as all selected, so the toggle then reads select all.
     */
    private boolean isAllSelected() {
        return !allPpts.isEmpty() && selectedPpts.size() == allPpts.size();
    }

    /**
     * Sends the order of the whole list. It runs only after a drag has changed the order and while
     * no earlier sort request is pending.
     */
    private void moveSelected() {
        if (!taskMode) {
            return;
        }
        if (requesting) {
            return;
        }
        // The flag is set before the empty check, so an empty list leaves it true and blocks every
        // later confirm. handleMoveResult clears it on a successful reply, and the error branch
        // clears it when the request fails.
        requesting = true;
        Map param = buildSortMap(allPpts);
        if (param.isEmpty()) {
            return;
        }
        // The sort call sends the highest sort value, the lowest, the aids in their on-screen
        // order, and the folder aid or "0" for the top level. Example: sort values 3, 1, 2 with
        // aids 10, 11, 12 send "3.0", "1.0" and "10,11,12", because max and min are boxed as
        // Double.
        ApiClient.getInstance()
                .setResponseParser(new ResponseBodyParser<CourseBaseResponse>() {
                    @Override
                    public CourseBaseResponse parse(ResponseBody body) throws IOException {
                        String json = body.string();
                        Gson gson = GsonProvider.get();
                        return !(gson instanceof Gson) ? gson.fromJson(json, CourseBaseResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, json, CourseBaseResponse.class);
                    }
                })
                .setBaseUrl("https://mobile-api.example/").create(CourseApi.class)
                .sortCPlans(param.get(0) + "", param.get(1) + "", param.get(2) + "", parentFolder == null ? "0" : parentFolder.getAid() + "")
                .observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CourseBaseResponse> response) {
                        if (response.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (response.isSuccess()) {
                            // handleMoveResult clears requesting itself, so only the error branch
                            // below needs to.
                            handleMoveResult(response);
                            loadingView.setVisibility(View.GONE);
                        } else if (response.isError()) {
                            requesting = false;
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Recomputes every control from allPpts, selectedPpts and taskMode and caches nothing, so
     * calling it extra times does no harm.
     */
    private void refreshActionState() {
        if (isAllSelected()) {
            toolbar.getLeftAction2().setText(R.string.public_cancel_select_all);
        } else {
            toolbar.getLeftAction2().setText(R.string.public_select_all);
        }
        // With no items the select-all toggle is greyed out and disabled.
        if (allPpts.isEmpty()) {
            toolbar.getLeftAction2().setTextColor(0xff999999);
            toolbar.getLeftAction2().setEnabled(false);
        } else {
            toolbar.getLeftAction2().setTextColor(0xff0099ff);
            toolbar.getLeftAction2().setEnabled(true);
        }
        // The confirm action appears only after a drag has changed the order.
        if (taskMode) {
            toolbar.getRightAction().setText(R.string.positive);
            toolbar.getRightAction().setTextColor(0xff0099ff);
            toolbar.getRightAction().setVisibility(View.VISIBLE);
        } else {
            toolbar.getRightAction().setVisibility(View.GONE);
        }
        // Delete and move are greyed out and disabled together when nothing is selected, and take
        // their action colors otherwise.
        if (selectedPpts.isEmpty()) {
            deleteButton.setEnabled(false);
            moveButton.setEnabled(false);
            deleteButton.setTextColor(0xff999999);
            deleteButton.setBackgroundColor(0xfff5f6f8);
            moveButton.setTextColor(0xff999999);
            moveButton.setBackgroundColor(0xfff5f6f8);
        } else {
            deleteButton.setEnabled(true);
            moveButton.setEnabled(true);
            deleteButton.setTextColor(0xffffffff);
            deleteButton.setBackgroundColor(getResources().getColor(R.color.common_delete));
            moveButton.setTextColor(0xffffffff);
            moveButton.setBackgroundColor(getResources().getColor(R.color.color_commen_move));
        }
    }

    /**
     * Because the event is sticky, one posted before this activity existed is delivered during
     * register in onCreate. With POSTING it runs on that same thread before initViews, so the list
     * is filled when the adapter is built. An empty list adds nothing.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void getEditTaskList(EditTaskListEvent event) {
        List<ClassPPT> ppts = event.getPptList();
        if (!ppts.isEmpty()) {
            // Appends rather than replaces, so items pile up if the event is delivered more than
            // once.
            allPpts.addAll(ppts);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts on any result code, as long as the picker returned its "data" bundle.
        if (requestCode == REQUEST_MOVE_TO_FOLDER &&
                data != null && data.getBundleExtra("data") != null) {
            // the folder picker gives back the folders picked in its "data" bundle
            ArrayList<ClassPPT> folders = data.getBundleExtra("data").getParcelableArrayList("selectedList");
            // Only the first picked folder is used, and the list must not be empty.
            ClassPPT target = folders.get(0);
            moveToFolder(target);
        }
    }

    @Override
    public void onBackPressed() {
        // handleMoveResult also calls this to close the screen after a successful sort.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns closes it after the views
        // are set up.
        NBSTraceEngine.startTracing(EditAllPptTaskActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_all_ppttask);
        // Registering before reading extras and building views lets the sticky list arrive first.
        EventBus.getDefault().register(this);
        course = getIntent().getParcelableExtra("course");
        // A missing extra leaves parentFolder null, which means the top level.
        parentFolder = getIntent().getParcelableExtra("folder");
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every sticky event on the bus, not only EditTaskListEvent, so a later screen does
        // not receive this list again.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    // 0: 最大排序值, 1: 最小排序值, 2: 逗号分隔的aid
    private Map buildSortMap(List<ClassPPT> t) {
        // Uses the Integer keys 0, 1 and 2 that moveSelected reads back. An empty list returns an
        // empty map, which moveSelected takes as the signal to skip the request. Max and min start
        // at the first item's sort value and widen over the rest, and the aids are joined in list
        // order. Example: sort values 3, 1, 2 with aids 10, 11, 12 give {0=3.0, 1=1.0,
        // 2="10,11,12"}.
        Map param = new HashMap();
        if (t.isEmpty()) {
            return param;
        }
        double max = t.get(0).getSort();
        double min = t.get(0).getSort();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < t.size(); i++) {
            ClassPPT ppt = t.get(i);
            if (ppt.getSort() > max) {
                max = ppt.getSort();
            }
            if (ppt.getSort() < min) {
                min = ppt.getSort();
            }
            if (i == t.size() - 1) {
                builder.append(ppt.getAid() + "");
            } else {
                builder.append(ppt.getAid() + ",");
            }
        }
        param.put(0, max);
        param.put(1, min);
        param.put(2, builder.toString());
        return param;
    }

    /**
     * Joins aids with commas and no trailing comma; an empty list gives "".
     */
    private String joinAids(List<ClassPPT> t) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < t.size(); i++) {
            ClassPPT ppt = t.get(i);
            if (i == t.size() - 1) {
                builder.append(ppt.getAid() + "");
            } else {
                builder.append(ppt.getAid() + ",");
            }
        }
        return builder.toString();
    }

    /**
     * Moves the selected items from the current folder (or "0" at the top level) into target
     * within this course. On success the moved items are dropped from this list.
     */
    private void moveToFolder(ClassPPT target) {
        ApiClient.getInstance()
                .setResponseParser(new ResponseBodyParser<CourseBaseResponse>() {
                    @Override
                    public CourseBaseResponse parse(ResponseBody body) throws IOException {
                        String json = body.string();
                        Gson gson = GsonProvider.get();
                        return !(gson instanceof Gson) ? gson.fromJson(json, CourseBaseResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, json, CourseBaseResponse.class);
                    }
                })
                .setBaseUrl("https://mobile-api.example/").create(CourseApi.class)
                .movePptFiles(selectedAidsString(), parentFolder == null ? "0" : parentFolder.getAid() + "", target.getAid() + "", course.id)
                .observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CourseBaseResponse> response) {
                        if (response.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (response.isSuccess()) {
                            handleDeleteFromFolderResult(response, target);
                            loadingView.setVisibility(View.GONE);
                        } else if (response.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Linear scan by aid. The adapter calls it for each row it draws, so the cost grows with the
     * size of the selection.
     */
    private boolean containsAid(ClassPPT ppt) {
        for (ClassPPT selected : selectedPpts) {
            if (selected.getAid() == ppt.getAid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * On result 1 it drops every item whose aid is selected, clears the selection, refreshes, and
     * posts both the source and target folder so both can reload. Any other result only shows the
     * server's error text.
     */
    private void handleDeleteFromFolderResult(ApiResult<CourseBaseResponse> response, ClassPPT targetFolder) {
        if (response.data.getResult() == 1) {
            // Iterator.remove is used because removing through allPpts inside the loop would throw
            // ConcurrentModificationException.
            Iterator<ClassPPT> iterator = allPpts.iterator();
            while (iterator.hasNext()) {
                ClassPPT ppt = iterator.next();
                for (ClassPPT selected : selectedPpts) {
                    if (ppt.getAid() == selected.getAid()) {
                        iterator.remove();
                    }
                }
            }
            selectedPpts.clear();
            ToastUtils2.show(this, response.data.getMsg());
            adapter.notifyDataSetChanged();
            refreshActionState();
            EventBus.getDefault().post(new FolderChangedEvent(parentFolder, targetFolder));
        } else {
            ToastUtils2.show(this, response.data.getErrorMsg());
        }
    }

    /**
     * Clears requesting before checking the result, so a rejected sort can be retried. On result 1
     * it posts a change for the current folder and closes the screen.
     */
    private void handleMoveResult(ApiResult<CourseBaseResponse> response) {
        requesting = false;
        if (response.data.getResult() == 1) {
            ToastUtils2.show(this, response.data.getMsg());
            EventBus.getDefault().post(new FolderChangedEvent(parentFolder));
            onBackPressed();
        } else {
            ToastUtils2.show(this, response.data.getErrorMsg());
        }
    }

    /**
     * Same removal as handleDeleteFromFolderResult, but the event carries no target folder since
     * the items are gone, and the state refresh comes after the post.
     */
    private void handleDeleteResult(ApiResult<CourseBaseResponse> response) {
        if (response.data.getResult() == 1) {
            Iterator<ClassPPT> iterator = allPpts.iterator();
            while (iterator.hasNext()) {
                ClassPPT ppt = iterator.next();
                for (ClassPPT selected : selectedPpts) {
                    if (ppt.getAid() == selected.getAid()) {
                        iterator.remove();
                    }
                }
            }
            selectedPpts.clear();
            ToastUtils2.show(this, response.data.getMsg());
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new FolderChangedEvent(parentFolder, null));
            refreshActionState();
        } else {
            ToastUtils2.show(this, response.data.getErrorMsg());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for the tracing library, then defers to normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, EditAllPptTaskActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // This hook and the lifecycle hooks below only wrap the super call with the tracing
        // library's begin and end markers.
        NBSAppInstrumentation.activityRestartBeginIns(EditAllPptTaskActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EditAllPptTaskActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EditAllPptTaskActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EditAllPptTaskActivity.class.getName());
        super.onStop();
    }
}
