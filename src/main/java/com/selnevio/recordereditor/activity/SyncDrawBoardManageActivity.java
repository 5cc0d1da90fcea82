/*
 * Lists draw-board entries passed in the launching intent and lets the user open, delete or pick
 * one, then returns the outcome to the caller as an activity result. onCreate runs initViews
 * before initList because initList needs the RecyclerView found there. The complete button's
 * listener in turn uses the adapter that initList builds. Selecting a row returns RESULT_OK with
 * that row's map and position, and the popup's create item returns createResultCode. The back key
 * and back button both open a bottom dialog that ends with RESULT_OK or RESULT_CANCELED, or just
 * closes. saveDrawBoardNote packs the current list into one note and stores it through NoteLoader.
 */
package com.selnevio.recordereditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.views.SwipeItemLayout;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import common.json.parser.JsonParser;
import lib.note.core.ui.dialog.BottomDialog;
import lib.module.core.widget.dialog.LoadingDialog;
import lib.note.editor.adapter.SyncAdapter;
import com.elnoren.core.BaseActivity;
import lib.note.editor.data.NoteLoader;
import lib.note.editor.helper.swipe.SwipeCallback;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.kareluo.ui.PopupMenuView;
import me.kareluo.ui.OptionMenu;

import me.kareluo.ui.OptionMenuView;

/**
 * com.selnevio.recordereditor.activity
 * describe :画板管理界面
 */
@Route(path = "/recordereditor/activity/SyncDrawBoardManageActivity")
@NBSInstrumented
public class SyncDrawBoardManageActivity extends BaseActivity {

    /**
     * Rows shown by the adapter, each a Map read by key; imagePath is the only key read here. The
     * delete, click and select handlers index into it by adapter position, so it must stay in step
     * with the rows on screen.
     */
    public List<Map> dataList;
    public SyncAdapter adapter;
    /**
     * All three come from the launching intent. saveDrawBoardNote uses noteId as the note's id and
     * copies gpsInfo and addressInfo onto its GPS and geography fields.
     */
    public String noteId, gpsInfo, addressInfo;
    public LinearLayout topMenuToSync;//创建，排版
    public LinearLayout completeLayout;
    public BottomDialog exitDialog;
    public LoadingDialog progressDialog;
    public PopupMenuView popupMenu;
    public RecyclerView recyclerView;
    public NBSTraceUnit traceUnit;

    public static int requestCode = 2001;
    /**
     * Result code for the popup's create item. Its value 10 differs from RESULT_OK (-1) and
     * RESULT_CANCELED (0), so the caller can tell a create request apart from a pick or an exit.
     */
    public static int createResultCode = 10;

    /**
     * Supplies the layout onCreate sets. initViews expects it to contain the ids recy,
     * top_menu_to_sync, top_menu_back and ll_complete.
     */
    public int getLayoutId() {
        return R.layout.activity_sync_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after both init steps, so the traced span
        // covers the whole screen setup.
        NBSTraceEngine.startTracing(SyncDrawBoardManageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * describe:初始化数据
     */
    private void initList() {
        // The caller must pass extras that include allList, a Serializable List whose elements are
        // Maps. The cast is unchecked, so a wrong element type only fails later, when a row is
        // read as a Map.
        Bundle bundle = getIntent().getExtras();
        dataList = (List) bundle.getSerializable("allList");
        noteId = bundle.getString("noteId");
        addressInfo = bundle.getString("addressInfo");
        gpsInfo = bundle.getString("gpsInfo");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.TouchListener(this));
        SwipeCallback listAdapterView = new SwipeCallback();
        // The same ItemTouchHelper instance is attached to this RecyclerView and also handed to
        // the adapter's constructor.
        ItemTouchHelper helper = new ItemTouchHelper(listAdapterView);
        helper.attachToRecyclerView(recyclerView);
        adapter = new SyncAdapter(this, helper, dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnDeleteClickListener(new SyncAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(View view, int position) {
                // Removing shifts every later row down by one; deleting index 1 of three moves the
                // old index 2 to 1. notifyDataSetChanged rebinds all rows so the positions used by
                // later clicks match the list again.
                dataList.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnItemClickListener(new SyncAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // The viewer gets a list of zero or one path: one when the row has imagePath,
                // otherwise an empty list. current 0 points at that single entry.
                ArrayList<String> images = new ArrayList<>();
                Map map = dataList.get(position);
                if (map.containsKey("imagePath")) {
                    String imagePath = (String) map.get("imagePath");
                    images.add(imagePath);
                }
                Intent intent = new Intent(SyncDrawBoardManageActivity.this, ViewImageActivity.class);
                intent.putStringArrayListExtra("images", images);
                intent.putExtra("current", 0);
                startActivity(intent);
            }
        });
        adapter.setOnItemSwipeListener(new SyncAdapter.OnItemSwipeListener() {
            @Override
            public void onItemSwipe(View view, int position) {
                // findViewByPosition gives null for a row that is not laid out, and instanceof is
                // false for null, so such a swipe does nothing. A menu that is already open is
                // left as it is.
                View curView = recyclerView.getLayoutManager().findViewByPosition(position);
                if (curView instanceof SwipeItemLayout) {
                    Boolean isMenuOpen = ((SwipeItemLayout) curView).isOpen();
                    if (!isMenuOpen) {
                        ((SwipeItemLayout) curView).open();
                    }
                }
            }
        });
        adapter.setOnItemSelectListener(new SyncAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                Intent it = new Intent();
                // The row's map is cast to Serializable to go into the intent, so each element of
                // allList must be serializable. editPosition tells the caller which entry was
                // picked.
                it.putExtra("voiceMap", (Serializable) dataList.get(position));
                it.putExtra("editPosition", position);
                setResult(RESULT_OK, it);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SyncDrawBoardManageActivity.class.getName());
        // Returning true consumes Back, so the activity does not close directly and leaving always
        // goes through the exit dialog. Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * describe:初始化视图
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recy);
        topMenuToSync = (LinearLayout) findViewById(R.id.top_menu_to_sync);
        topMenuToSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // popupMenu is built by initPopupMenu at the end of initViews, before any click
                // can arrive.
                popupMenu.show(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.top_menu_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showExitDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        completeLayout = (LinearLayout) findViewById(R.id.ll_complete);
        // Tapping the complete bar leaves typesetting mode: the bar hides itself and the adapter's
        // edit mode is switched off.
        completeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                completeLayout.setVisibility(View.GONE);
                adapter.setEditMode(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        progressDialog = new LoadingDialog(this);
        initPopupMenu();
    }

    /**
     * describe:初始化创建，删除弹窗
     */
    @SuppressLint("RestrictedApi")
    private void initPopupMenu() {

        // The null check builds the menu only once; later calls keep the existing instance and its
        // listener.
        if (popupMenu == null) {
            popupMenu = new PopupMenuView(this, R.layout.bubble_pop_menu_item);

            // TIP: Inflate menu resource, and add to Popup menu.
            popupMenu.inflate(R.menu.menu_sync_manage, new MenuBuilder(this));

            // 1 is passed straight to PopupMenuView as its orientation value.
            popupMenu.setOrientation(LinearLayout.VERTICAL);

            // TIP: Set menu item click callback.
            popupMenu.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {

                @Override
                public boolean onOptionMenuClick(int position, OptionMenu menuItem) {
                    // Ids are checked one after the other, and an item matching neither only
                    // closes the popup. After create, finish has been requested, but the popup is
                    // still dismissed below.
                    if (menuItem.getId() == R.id.menu_create) {
                        // No intent is attached, so the caller receives only the result code.
                        setResult(createResultCode);
                        finish();
                    }
                    if (menuItem.getId() == R.id.menu_typesetting) {
                        // Shows the complete bar and turns on the adapter's edit mode; the bar's
                        // own click undoes both.
                        completeLayout.setVisibility(View.VISIBLE);
                        adapter.setEditMode(true);
                    }
                    popupMenu.dismiss();
                    return true;
                }
            });
        }
    }

    /**
     * describe:返回对话框
     */
    private void showExitDialog() {
        // A new dialog is inflated and shown on every call, and exitDialog is pointed at it. The
        // three handlers dismiss it through that field.
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_bottm_sync_drawboard_exit, null);
        exitDialog = new BottomDialog(this, v, true, true);
        exitDialog.show();

        View llExit = v.findViewById(R.id.ll_exit);
        View tvSmallSave = v.findViewById(R.id.ll_small_save);
        View btnCancel = v.findViewById(R.id.ll_cancel);
        tvSmallSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                // RESULT_OK here carries no intent, unlike the row select path, which adds
                // voiceMap and editPosition.
                setResult(RESULT_OK);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        llExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                // Exit finishes with RESULT_CANCELED. Cancel, below, only closes the dialog and
                // keeps the screen.
                setResult(RESULT_CANCELED);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Builds one note of type "7" from the whole list and saves it under noteId. The title is the
     * sync_draw_note string, an underscore and the current month-day hour:minute, and the same
     * title is repeated inside the content JSON.
     */
    public void saveDrawBoardNote() {
        NoteLoader noteLoader = new NoteLoader(this);
        SharedPreferences userIdPrefs = getSharedPreferences("elnoren_userinfo_share_prefrence", MODE_PRIVATE);
        String title = getResources().getString(R.string.sync_draw_note) + "_" + new SimpleDateFormat("MM-dd HH:mm").format(new Date());
        NoteInfo drawBoardNoteInfo = new NoteInfo();
        drawBoardNoteInfo.setNoteId(noteId);
        drawBoardNoteInfo.setAbstractText("");
        drawBoardNoteInfo.setTitle(title);
        drawBoardNoteInfo.setNoteType("7");
        JSONObject contentObj = new JSONObject();
        contentObj.put("title", title);
        // dataUnits holds the list already serialized to a JSON string. In the saved content it is
        // therefore a string value inside the outer object, not a nested array.
        contentObj.put("dataUnits", JsonParser.toJSONString(dataList));
        drawBoardNoteInfo.setContent(contentObj.toJSONString());
        drawBoardNoteInfo.setGps(gpsInfo);
        drawBoardNoteInfo.setGeographyid(addressInfo);
        // The user id and name come from the private user-info preferences. Each falls back to the
        // given default when its key is absent.
        String userId = userIdPrefs.getString("login_user_id", "");
        String userName = userIdPrefs.getString("login_user_personal_name", "");
        drawBoardNoteInfo.setUserId(userId);
        // SimpleDateFormat uses the device's default locale and time zone, so both createTime and
        // the title reflect local time.
        drawBoardNoteInfo.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        drawBoardNoteInfo.setUsername(userName);
        drawBoardNoteInfo.setStatu(1);
        noteLoader.saveNote(drawBoardNoteInfo);
        progressDialog.dismiss();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SyncDrawBoardManageActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SyncDrawBoardManageActivity.class.getName());
        super.onResume();
        // Each resume sends an implicit broadcast with RecorderService.ACTION_ACTIVITY_RESUMED, so
        // receivers for that action hear about every return to this screen.
        Intent i = new Intent();
        i.setAction(RecorderService.ACTION_ACTIVITY_RESUMED);
        sendBroadcast(i);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is notified before super.onStart here, and before super.onStop in
        // onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(SyncDrawBoardManageActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SyncDrawBoardManageActivity.class.getName());
        super.onStop();
    }
}
