/*
 * Shows the user's notes as a paged list with pull-to-refresh and load-more, which can also run as
 * a search-result page or as a multi-select picker. onCreate saves the user id and name passed in
 * the intent, registers local receivers for upload and record/combine events, builds the list in
 * initList and loads page 0 through loadNotes. NoteRepository returns each page, which is merged
 * into noteList, the same list NoteAdapter draws. Row taps, edits, deletes, broadcasts and results
 * from child screens all change noteList in place and then notify the adapter, so list indices and
 * adapter positions must stay in step. currentPage is shared by the paging callbacks and
 * loadNotes.
 */
package com.selnevio.recordereditor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.selnevio.core.views.SwipeItemLayout;
import com.selnevio.core.views.pullToRefreshRecyclerView.PullToRefreshRecyclerView;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.broadcast.RecordBroadCastReceiver;
import com.selnevio.recordereditor.broadcast.UploadBroadCastReceiver;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.core.net.HttpClient;
import app.lib.core.net.config.setup.NetConfig;
import lib.app.core.widget.refresh.ItemSpacingDecoration;
import lib.app.core.widget.refresh.LoadMoreFooterView;
import lib.app.core.widget.refresh.footer.base.LoadMoreFooter2;
import lib.app.core.widget.refresh.listener.PullRefreshListener;
import app.lib.env.AppEnvironment;
import app.lib.notes.adapter.NoteAdapter;
import com.elnoren.core.BaseActivity;
import lib.core.note.callback.ResultCallback;
import app.lib.notes.callback.RecordListener;
import app.lib.notes.data.NoteRepository;
import app.base.editor.view.TopSmoothScroller;
import app.lib.util.ClickUtils;
import shared.base.util.ObjectUtils;
import common.app.util.UrlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/recordereditor/activity/NoteListActivity")
@NBSInstrumented
public class NoteListActivity extends BaseActivity{
    /**
     * Sent as pageSize with every list request and also given to the list as its load-more count,
     * so the request size and the list's paging agree on 20 rows per page.
     */
    public static final int PAGE_SIZE = 20;
    public View addArea;
    public View addButton;
    public View addTopButton;
    public View backButton;
    /**
     * Backing list passed to NoteAdapter, so an index here is an adapter position; every change to
     * it is followed by a notify call on the adapter.
     */
    public List<NoteInfo> noteList = new ArrayList<>();
    /**
     * Filled only in picker mode by the check listener, and only with notes whose statu is 2;
     * returned to the caller as the "selectList" extra.
     */
    public List<NoteInfo> selectedNotes = new ArrayList<>();
    public NoteRepository noteRepository;
    /**
     * Registered in registerUploadReceiver and unregistered in onDestroy through broadcastManager.
     */
    public UploadBroadCastReceiver uploadReceiver;
    public IntentFilter uploadFilter;
    public LocalBroadcastManager broadcastManager;
    public ItemSpacingDecoration itemDecoration;
    /**
     * Registered near the end of the receiver setup in onCreate and unregistered with
     * uploadReceiver in onDestroy.
     */
    public RecordBroadCastReceiver recordReceiver;
    public IntentFilter recordFilter;


    public NBSTraceUnit _nbs_trace;


    public LinearLayoutManager layoutManager;

    /**
     * Kept in a field so the cancel button and both delete callbacks can dismiss the same dialog.
     */
    public AlertDialog deleteDialog;
    /**
     * Kept in a field so showUpdateDialog can skip showing a second update dialog while one is
     * still open.
     */
    public AlertDialog updateDialog;
    public PullToRefreshRecyclerView pullRefreshList;
    public PullRefreshListener refreshListener;
    public NoteAdapter noteAdapter;
    public View searchBar;
    /**
     * Zero-based page index. It is reset to 0 by swipe refresh and by every fresh load, raised by
     * one before each load-more, and lowered again when a load-more fails.
     */
    public int currentPage = 0;
    public TextView searchHint;
    /**
     * Read from the intent only on a search-result page and null otherwise; sent as "keys" with
     * every list request.
     */
    public String searchKeys;
    /**
     * Sent as "searchkeyword" with every request and passed on to SearchActivity when the search
     * bar is tapped.
     */
    public String searchKeyword;
    public SharedPreferences userPrefs;
    public static String TAG = "NoteListActivity";

    /**
     * Storage group requested under code 10002; the getter returns this same array instance.
     */
    public static String[] STORAGE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    public static String[] getStoragePermissions() {
        return STORAGE_PERMISSIONS;
    }

    /**
     * Network group requested under code 10003.
     */
    public static String[] NETWORK_PERMISSIONS = {
            "android.permission.ACCESS_NETWORK_STATE"
    };

    public static String[] getNetworkPermissions() {
        return NETWORK_PERMISSIONS;
    }

    /**
     * Camera group requested under code 10004.
     */
    public static String[] CAMERA_PERMISSIONS = {
            "android.permission.CAMERA"
    };

    public static String[] getCameraPermissions() {
        return CAMERA_PERMISSIONS;
    }

    /**
     * Both location permissions; the same array is requested under code 10006 or 10007, whichever
     * check fails first.
     */
    public static String[] LOCATION_PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    public static String[] getLocationPermissions() {
        return LOCATION_PERMISSIONS;
    }

    //记录合成进度对应Note在列表中的index
    public Map<String, Integer> noteIndexMap = new HashMap<>();
    /**
     * True when the intent carries isResultPage; it changes the title, the search bar's action,
     * empty-result handling, and skips the update check and the resume step.
     */
    public boolean isSearchResult = false;

    /**
     * Fetches one note by id and puts it at the top of the list. The add area is hidden and the
     * list shown first, so the list appears even when it was empty before. A failed fetch leaves
     * the list unchanged.
     */
    private void insertNote(String noteId) {
        addArea.setVisibility(View.GONE);
        pullRefreshList.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        params.put("noteId", noteId);
        noteRepository.getNote(params, new ResultCallback<NoteInfo>() {
            @Override
            public void onSuccess(NoteInfo result) {
                // Index 0 matches the scroll to the top done in onActivityResult before this is
                // called, so the new row is where the list ends up.
                noteList.add(0, result);
                noteAdapter.notifyItemInserted(0);
                noteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Walks a fixed chain of runtime permissions on a new thread. On API 23 and above it first
     * opens the overlay-permission settings when that permission is missing, then requests at most
     * one group per call, in this order: audio, storage, network, camera, fine location, coarse
     * location, phone. Each request returns at once; onRequestPermissionsResult calls this method
     * again after a grant, so the chain moves one step per round. Example: audio granted and
     * storage missing, so 10002 is requested; once it is granted the next run reaches the network
     * check.
     */
    private void checkPermissions() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(NoteListActivity.this)) {
                        // A Toast needs a Looper on the calling thread, and this code runs off the
                        // UI thread, so the toast is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_open_window_permission), Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The package URI opens the overlay settings page for this app. It is
                        // started right after the toast is posted, and the permission checks below
                        // still run.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                    if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        String[] AUDIO_PERMISSION = {Manifest.permission.RECORD_AUDIO};
                        // The request codes 10000 to 10007 used in this chain are the cases
                        // handled in onRequestPermissionsResult.
                        requestPermissions(AUDIO_PERMISSION, 10000);
                        return;
                    }
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(getStoragePermissions(), 10002);
                        return;
                    }
                    if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(getNetworkPermissions(), 10003);
                        return;
                    }
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(getCameraPermissions(), 10004);
                        return;
                    }
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(getLocationPermissions(), 10006);
                        return;
                    }
                    if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(getLocationPermissions(), 10007);
                        return;
                    }
                    if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        String[] phone_permissions = {Manifest.permission.READ_PHONE_STATE};
                        requestPermissions(phone_permissions, 10005);
                        return;
                    }
                } else {
                    if (checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_open_recording_permission), Toast.LENGTH_SHORT).show();
                    }
                    if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_open_read_and_write_permission), Toast.LENGTH_SHORT).show();
                    }
                    if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_open_network_permission), Toast.LENGTH_SHORT).show();
                    }
                    if (checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_open_camera_permission), Toast.LENGTH_SHORT).show();
                    }
                    if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_open_location_permission), Toast.LENGTH_SHORT).show();
                    }
                    if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_open_location_permission), Toast.LENGTH_SHORT).show();
                    }
                    if (checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_open_phone_permission), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).start();
    }


    /**
     * Sets up the list, its adapter, paging and row actions. It must run before loadNotes, because
     * loadNotes uses pullRefreshList and noteAdapter.
     */
    private void initList() {
        // Picker mode: the title is changed, search and add are hidden, the complete button is
        // shown, and the same flag is passed to NoteAdapter.
        final boolean showCheck = getIntent().getBooleanExtra("showCheck", false);
        if (showCheck) {
            ((TextView) findViewById(R.id.top_title)).setText(getString(R.string.fast_note_select_note));
            findViewById(R.id.ll_search_bar).setVisibility(View.GONE);
            findViewById(R.id.top_menu_to_add_recorder_editor).setVisibility(View.GONE);
            findViewById(R.id.ll_select_complete).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_select_complete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With at least one selection the activity returns RESULT_OK and the list.
                    // With none it finishes without setting a result, so the caller gets the
                    // default canceled result.
                    if (!selectedNotes.isEmpty()) {
                        Intent intent = new Intent();
                        // The cast is needed because putExtra takes a Serializable; selectedNotes
                        // is created as an ArrayList.
                        intent.putExtra("selectList", (Serializable) selectedNotes);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            findViewById(R.id.ll_search_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_select_complete).setVisibility(View.GONE);
        }
        pullRefreshList = (PullToRefreshRecyclerView) findViewById(R.id.note_list);
        // refresh reloads from page 0 and replaces the rows; loadMore appends the page that
        // onPaging has just selected through currentPage.
        refreshListener = new PullRefreshListener() {
            @Override
            public void refresh() {
                loadNotes(true, true);
            }

            @Override
            public void loadMore() {
                loadNotes(false, true);
            }
        };
        noteAdapter = new NoteAdapter(this, noteList, new NoteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Taps within 500 ms of the previous accepted tap are ignored.
                if (ClickUtils.isFastClick(500)) return;
                // The tapped view's tag is expected to hold the row's int position in noteList.
                int position = (int) view.getTag();
                NoteInfo info = noteList.get(position);
                // Routes by note type: "2" opens PlayerActivity; "7", "4", "1" and "3" open
                // NoteDetailActivity; any other type opens a web page.
                if ("2".equals(info.getNoteType())) {
                    Intent intent = new Intent(NoteListActivity.this, PlayerActivity.class);
                    intent.putExtra("noteId", info.getNoteId());
                    // local is false only when the id does not start with "voice_", the note is
                    // not synced and statu is 2. Example: id "abc", not synced, statu 2 gives
                    // false; the same note with statu 5 gives true.
                    intent.putExtra("local", info.getNoteId().startsWith("voice_") || info.isSynced()|| info.getStatu() != 2 ?true:false);
                    intent.putExtra("title", info.getTitle());
                    intent.putExtra("writer", info.getUserId());
                    intent.putExtra("noteType", info.getNoteType());
                    // A statu of 5 also sets hasError for the player.
                    if (info.getStatu() == 5) {
                        intent.putExtra("hasError", true);
                    }
                    // Uses requestCodeEdit so onActivityResult can apply a delete or a combine
                    // request that the player returns.
                    startActivityForResult(intent, PlayerActivity.requestCodeEdit);
                } else if ("7".equals(info.getNoteType()) || "4".equals(info.getNoteType()) || "1".equals(info.getNoteType()) || "3".equals(info.getNoteType())) {
                    Intent intent = new Intent(NoteListActivity.this, NoteDetailActivity.class);
                    intent.putExtra("noteId", info.getNoteId());
                    intent.putExtra("local", info.getNoteId().startsWith("voice_") || info.isSynced()|| info.getStatu() != 2 ?true:false);
                    intent.putExtra("title", info.getTitle());
                    intent.putExtra("writer", info.getUserId());
                    intent.putExtra("noteType", info.getNoteType());
                    startActivityForResult(intent, PlayerActivity.requestCodeEdit);
                } else {
                    Intent intent = new Intent(NoteListActivity.this, WebPageActivity.class);
                    // The note id is Base64 encoded, then passed through UrlUtils.encode,
                    // before it goes into the URL path.
                    String noteId = Base64.encodeToString(info.getNoteId().getBytes(), Base64.DEFAULT);
                    // The path is the encoded id followed by the note type.
                    String url = "http://notes.example/transferPage/" + UrlUtils.encode(noteId) + "/" + info.getNoteType();
                    intent.putExtra("url", url);
                    intent.putExtra("title", info.getTitle());
                    intent.putExtra("noteType", info.getNoteType());
                    intent.putExtra("noteId", info.getNoteId());
                    // Started without a result request, so closing the web page does not change
                    // the list.
                    startActivity(intent);
                }
            }
        }, showCheck);
        // The footer shows the loading text at a height of 100 while a load-more is running.
        LoadMoreFooter2 loadMoreFooter = new LoadMoreFooterView(this, pullRefreshList.getRecyclerView());
        loadMoreFooter.setLoadingText(this.getResources().getString(R.string.fast_note_loading));
        loadMoreFooter.setHeight(100);
        pullRefreshList.setLoadMoreCount(PAGE_SIZE);
        pullRefreshList.setLoadMoreFooter(loadMoreFooter);
        pullRefreshList.enableLoadMore();
        pullRefreshList.setSwipeEnable(true);
        layoutManager = new LinearLayoutManager(this);
        pullRefreshList.setLayoutManager(layoutManager);
        // Lets rows react to swipe gestures inside the RecyclerView.
        pullRefreshList.getRecyclerView().addOnItemTouchListener(new SwipeItemLayout.TouchListener(this));
        pullRefreshList.setRefreshListListener(refreshListener);
        // currentPage is raised before loadMore so loadNotes asks for the next page; loadNotes
        // lowers it again when that request fails.
        pullRefreshList.setPagingableListener(new PullToRefreshRecyclerView.PagingListener() {
            @Override
            public void onPaging() {
                currentPage++;
                if (null != refreshListener)
                    refreshListener.loadMore();
            }
        });
        // Setting currentPage to 0 here matches the reset that loadNotes does for a fresh load.
        pullRefreshList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                if (null != refreshListener)
                    refreshListener.refresh();
            }
        });

        itemDecoration = new ItemSpacingDecoration(this, 1);
        pullRefreshList.getRecyclerView().addItemDecoration(itemDecoration);
        // The list shows this view when it has no rows.
        pullRefreshList.setEmptyView(View.inflate(this, R.layout.no_data_tip_layout, null));
        pullRefreshList.setLoadmoreString(getResources().getString(R.string.loading));
        pullRefreshList.setAdapter(noteAdapter);
        // Only notes with statu 2 can be checked; others get a toast. A check toggles the note's
        // flag and adds it to or removes it from selectedNotes, so the two stay in step; removal
        // finds the object through NoteInfo's equals.
        noteAdapter.setOnCheckListener(new NoteAdapter.OnCheckListener() {
            @Override
            public void onCheck(int position) {
                if(noteList.get(position).getStatu()!=2){
                    Toast.makeText(NoteListActivity.this,getString(R.string.note_need_upload),Toast.LENGTH_LONG).show();
                    return;
                }
                if (noteList.get(position).isChecked()) {
                    noteList.get(position).setChecked(false);
                    selectedNotes.remove(noteList.get(position));
                } else {
                    noteList.get(position).setChecked(true);
                    selectedNotes.add(noteList.get(position));
                }
                // Only this row is redrawn so its check state updates.
                noteAdapter.notifyItemChanged(position);
            }
        });
        noteAdapter.setOnItemActionListener(new NoteAdapter.OnItemActionListener() {
            @Override
            public void onDelete(int position) {
                // Only asks for confirmation; the row is removed by deleteNoteOnServer at this
                // same captured position once the server confirms.
                NoteInfo noteInfo = noteList.get(position);
                showDeleteConfirm(noteInfo.getNoteId(), position);
            }

            @Override
            public void onEdit(int position) {
                // Editing is refused while RecorderService reports a recording; the row is redrawn
                // before returning.
                if (RecorderService.isRecording) {
                    Toast.makeText(NoteListActivity.this, getString(R.string.play_loading_video_tips3), Toast.LENGTH_SHORT).show();
                    noteAdapter.notifyItemChanged(position);
                    return;
                }
                NoteInfo info = noteList.get(position);
                // Edit routing matches the tap routing, except that type "6" also goes to the
                // player, and every branch here adds "edit" as true.
                if ("2".equals(info.getNoteType()) || "6".equals(info.getNoteType())) {
                    Intent intent = new Intent(NoteListActivity.this, PlayerActivity.class);
                    intent.putExtra("noteId", info.getNoteId());
                    intent.putExtra("local", info.getNoteId().startsWith("voice_") || info.isSynced() || info.getStatu() != 2 ?true:false);
                    intent.putExtra("title", info.getTitle());
                    intent.putExtra("writer", info.getUserId());
                    intent.putExtra("noteType", info.getNoteType());
                    intent.putExtra("edit", true);
                    if (info.getStatu() == 5) {
                        intent.putExtra("hasError", true);
                    }
                    startActivityForResult(intent, PlayerActivity.requestCodeEdit);
                } else if ("7".equals(info.getNoteType()) || "4".equals(info.getNoteType()) || "1".equals(info.getNoteType()) || "3".equals(info.getNoteType())) {
                    Intent intent = new Intent(NoteListActivity.this, NoteDetailActivity.class);
                    intent.putExtra("noteId", info.getNoteId());
                    intent.putExtra("local", info.getNoteId().startsWith("voice_") || info.isSynced() || info.getStatu() != 2 ?true:false);
                    intent.putExtra("title", info.getTitle());
                    intent.putExtra("writer", info.getUserId());
                    intent.putExtra("noteType", info.getNoteType());
                    intent.putExtra("edit", true);
                    startActivityForResult(intent, PlayerActivity.requestCodeEdit);
                } else {
                    Intent intent = new Intent(NoteListActivity.this, WebPageActivity.class);
                    String noteId = Base64.encodeToString(info.getNoteId().getBytes(), Base64.DEFAULT);
                    String url = "http://notes.example/transferPage/" + UrlUtils.encode(noteId) + "/" + info.getNoteType();
                    intent.putExtra("url", url);
                    intent.putExtra("title", info.getTitle());
                    intent.putExtra("noteId", info.getNoteId());
                    intent.putExtra("noteType", info.getNoteType());
                    startActivity(intent);
                }

                // The row is redrawn after the next screen is launched.
                noteAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Reads the unfinished note from the repository and opens the player for it on the UI thread.
     * A null result does nothing; the note that RecorderService is recording right now is not
     * opened again.
     */
    private void resumeRecordingNote() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NoteInfo info = noteRepository.getUnfinishedNote();
                if (info != null) {
                    // 正在录音的笔记不重复打开
                    if (RecorderService.isRecording
                            && RecorderService.recordingNoteId != null
                            && RecorderService.recordingNoteId.equals(info.getNoteId())) {
                        return;
                    }
                    openPlayer(info);
                }
            }
        });
    }

    /**
     * Reloads page 0 whenever an upload succeeds or fails; the note id in the broadcast is not
     * used.
     */
    private void registerUploadReceiver() {
        uploadFilter = new IntentFilter();
        uploadFilter.addAction(UploadBroadCastReceiver.ACTION_UPLOAD_SUCCESS);
        uploadFilter.addAction(UploadBroadCastReceiver.ACTION_UPLOAD_FAILED);
        uploadReceiver = new UploadBroadCastReceiver(new UploadBroadCastReceiver.UploadListener() {
            @Override
            public void onUploadSuccess(String noteId) {
                loadNotes(true, true);
            }

            @Override
            public void onUploadFailed(String noteId) {
                loadNotes(true, true);
            }
        });
        // getInstance returns one shared manager per process, so the assignment in onCreate refers
        // to the same object, and onDestroy unregisters both receivers through it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(uploadReceiver, uploadFilter);
    }

    /**
     * Handles results from the new-note editor (2001) and from the player or detail screens
     * (requestCodeEdit), and updates noteList in place instead of reloading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2001 && data != null) {
                // Scrolls to the top before the list changes, so a note inserted at index 0 is in
                // view.
                TopSmoothScroller smoothScroller = new TopSmoothScroller(this);
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);
                String noteId = data.getStringExtra("noteId");
                boolean isDeleted = data.getBooleanExtra("isDelete", false);
                // A delete removes the first row with a matching id; otherwise insertNote fetches
                // the new note and puts it on top. An empty id changes nothing.
                if (isDeleted) {
                    if (!TextUtils.isEmpty(noteId)) {
                        for (int i = 0; i < noteList.size(); i++) {
                            if (noteList.get(i).getNoteId().equals(noteId)) {
                                noteList.remove(i);
                                noteAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                } else {

                    if (!TextUtils.isEmpty(noteId)) {
                        insertNote(noteId);
                    }
                }
            }
            // A delete removes the matching row; needCombine resets that note's statu to 0. The
            // combine callbacks later set it to 3 when done or 4 on error.
            if (requestCode == PlayerActivity.requestCodeEdit && data != null) {
                String noteId = data.getStringExtra("noteId");
                boolean isDeleted = data.getBooleanExtra("isDelete", false);
                boolean needCombine = data.getBooleanExtra("needCombine", false);
                if (!TextUtils.isEmpty(noteId)) {
                    for (int i = 0; i < noteList.size(); i++) {
                        if (noteList.get(i).getNoteId().equals(noteId)) {
                            if (isDeleted) {
                                noteList.remove(i);
                            } else if (needCombine) {
                                NoteInfo info = noteList.get(i);
                                info.setStatu(0);
                                noteList.set(i, info);
                            }
                            noteAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        } else if (requestCode == PlayerActivity.requestCodeEdit) {
            if (resultCode == 2) {
                loadNotes(true, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle state) {
        // Starts tracing for this activity; onCreate ends with the matching end call.
        NBSTraceEngine.startTracing(NoteListActivity.class.getName());
        super.onCreate(state);
        setContentView(R.layout.activity_note_list);
        // The network config and HTTP client are set up before the repository makes its first
        // request in this method.
        NetConfig.init(AppEnvironment.getConfig());
        HttpClient.instance.init(getApplication());
        userPrefs = getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);
        searchBar = findViewById(R.id.search_bar);
        searchHint = (TextView) findViewById(R.id.tv_search_hint);
        String userName = getIntent().getStringExtra("userName");
        String userId = getIntent().getStringExtra("userId");
        // Both user name and id are required. If either is missing the activity toasts and
        // finishes before any receiver is registered, so broadcastManager stays null and onDestroy
        // skips unregistering.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userId)) {
            Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_pass_in_user_info_tip), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // commit writes the values at once, so they are stored before the first list request
        // starts.
        SharedPreferences.Editor editor = userPrefs.edit();
        editor.putString("login_user_id", userId);
        editor.putString("login_user_personal_name", userName);
        editor.commit();

        registerUploadReceiver();
        recordFilter = new IntentFilter();
        recordFilter.addAction(RecordBroadCastReceiver.ACTION_RECORD);
        recordFilter.addAction(RecordBroadCastReceiver.ACTION_COMBINE);
        // Only the combine events change the list; the record start, stop and update callbacks do
        // nothing.
        recordReceiver = new RecordBroadCastReceiver(new RecordListener() {
            @Override
            public void onRecordStop() {

            }

            @Override
            public void onRecordStart() {

            }

            // Marks the finished note with statu 3 and drops its cached index so a later combine
            // scans again.
            @Override
            public void onCombineEnd(String noteId) {
                for (int i = 0; i < noteList.size(); i++) {
                    if (noteList.get(i).getNoteId().equals(noteId)) {
                        NoteInfo info = noteList.get(i);
                        info.setStatu(3);
                        noteIndexMap.remove(noteId);
                        noteList.set(i, info);
                        noteAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            @Override
            public void onRecordUpdate(String noteId, String topic) {

            }

            // Caches the row index per note on the first event so later events skip the scan, and
            // only lets the percentage rise. Example: a note at index 4 gets 10, 30, 20; 10 scans,
            // caches 4 and updates the row; 30 uses the cache and updates; 20 is not higher and is
            // ignored.
            @Override
            public void onCombineProgress(String noteId, int percent) {
                if (!noteIndexMap.containsKey(noteId)) {
                    for (int i = 0; i < noteList.size(); i++) {
                        if (noteList.get(i).getNoteId().equals(noteId)) {
                            NoteInfo info = noteList.get(i);
                            if (info.getCombinePercent() < percent) {
                                info.setCombinePercent(percent);
                                noteList.set(i, info);
                                // The index is cached only when this first event actually raised
                                // the percentage.
                                noteIndexMap.put(noteId, i);
                                noteAdapter.notifyItemChanged(i);
                            }
                            break;
                        }
                    }
                } else {
                    int index = noteIndexMap.get(noteId);
                    // The size check and the id comparison below keep a cached index from touching
                    // another row after the list has shifted.
                    if (index < noteList.size()) {
                        NoteInfo info = noteList.get(index);
                        if (info.getCombinePercent() < percent && info.getNoteId().equals(noteId)) {
                            info.setCombinePercent(percent);
                            noteList.set(index, info);
                            noteAdapter.notifyItemChanged(index);
                        }
                    }
                }
            }

            // Marks the note with statu 4 and drops its cached index.
            @Override
            public void onCombineError(String message, String noteId) {
                for (int i = 0; i < noteList.size(); i++) {
                    if (noteList.get(i).getNoteId().equals(noteId)) {
                        NoteInfo info = noteList.get(i);
                        info.setStatu(4);
                        noteIndexMap.remove(noteId);
                        noteList.set(i, info);
                        noteAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(recordReceiver, recordFilter);
        checkPermissions();
        // initList must come before loadNotes; addArea and noteRepository are also assigned below
        // before the first load.
        initList();
        addArea = findViewById(R.id.add_area);
        addButton = findViewById(R.id.add_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both add buttons ignore fast repeat taps and refuse to start while a recording
                // runs; the editor result comes back under code 2001.
                if (ClickUtils.isFastClick(500)) return;
                if (RecorderService.isRecording) {
                    Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_recording_notes_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(NoteListActivity.this, RecorderEditorActivity.class);
                startActivityForResult(intent, 2001);

                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        noteRepository = new NoteRepository(this);
        addTopButton = findViewById(R.id.top_menu_to_add_recorder_editor);
        addTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(500)) return;
                if (RecorderService.isRecording) {
                    Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_recording_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(NoteListActivity.this, RecorderEditorActivity.class);
                startActivityForResult(intent, 2001);
            }
        });

        // Back sends the exit action as a global broadcast, not through the local manager, and
        // returns result 101, the same as the hardware back key.
        backButton = findViewById(R.id.top_menu_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(RecorderService.ACTION_EXIT);
                sendBroadcast(intent);
                setResult(101);
                finish();
            }
        });
        // On a result page the search hint is set to the research text, which the search bar click
        // then uses to tell the two modes apart.
        isSearchResult = getIntent().getBooleanExtra("isResultPage", false);
        if (isSearchResult) {
            searchHint.setText(getString(R.string.fast_note_research));
            addTopButton.setVisibility(View.GONE);
            searchKeys = getIntent().getStringExtra("keys");
            searchKeyword = getIntent().getStringExtra("searchkeyword");
            TextView tvTitle = ((TextView) findViewById(R.id.top_title));
            tvTitle.setText(getString(R.string.fast_note_search_result));
        }
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a result page, tapping the bar just closes it. Otherwise SearchActivity opens
                // with the current keyword, and this screen also closes if its title shows search
                // results.
                if (searchHint.getText().equals(getString(R.string.fast_note_research))) {
                    finish();
                } else {
                    Intent intent = new Intent(NoteListActivity.this, SearchActivity.class);
                    intent.putExtra("searchkeyword", searchKeyword);
                    startActivity(intent);
                    if (((TextView) findViewById(R.id.top_title)).getText().equals(getString(R.string.fast_note_search_result))) {
                        finish();
                    }
                }
            }
        });
        // The first load always starts at page 0 as a fresh, refreshing request.
        loadNotes(true, true);
        if (!isSearchResult) {
            // The update check runs only outside search mode and only when the package name equals
            // one fixed value.
            if ("com.elnoren.lubo".equals(getPackageName())) {
                noteRepository.checkUpdate(ObjectUtils.getVersionName(this), new ResultCallback<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray result) {
                        // Only the first element is used, with its detail, latestversion and
                        // downloadurl fields; a null or empty array shows nothing.
                        if (null != result && result.size() > 0) {
                            showUpdateDialog(result.getJSONObject(0).getString("detail"), result.getJSONObject(0).getString("latestversion"), result.getJSONObject(0).getString("downloadurl"));
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
            }
            resumeRecordingNote();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        // Both receivers are registered in onCreate unless it finished early, so both are
        // unregistered here when registered.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(recordReceiver);
            broadcastManager.unregisterReceiver(uploadReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back button: it broadcasts the exit action, sets
        // result 101 and finishes, returning true so the key is consumed.
        NBSActionInstrumentation.onKeyDownAction(keyCode,NoteListActivity.class.getName());

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction(RecorderService.ACTION_EXIT);
            sendBroadcast(intent);
            setResult(101);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10000:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.fast_note_open_recording_permission), Toast.LENGTH_SHORT).show();
                } else {
                    checkPermissions();
                }
                break;
            case 10002:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.fast_note_open_read_and_write_permission), Toast.LENGTH_SHORT).show();
                } else {
                    checkPermissions();
                }
                break;
            case 10003:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_open_network_permission), Toast.LENGTH_SHORT).show();
                } else {
                    checkPermissions();
                }
                break;
            case 10004:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_open_camera_permission), Toast.LENGTH_SHORT).show();
                } else {
                    checkPermissions();
                }
                break;
            case 10005:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_open_phone_permission), Toast.LENGTH_SHORT).show();
                } else {
                    checkPermissions();
                }
                break;
            case 10006:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_open_location_permission), Toast.LENGTH_SHORT).show();
                } else {
                    checkPermissions();
                }
                break;
            case 10007:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_open_location_permission), Toast.LENGTH_SHORT).show();
                } else {
                    checkPermissions();
                }
                break;
            // Request codes not listed here are ignored.
            default:
                break;
        }
    }

    /**
     * The dialog is shown first and then setContentView replaces its content with the inflated
     * view whose buttons get listeners; the view passed to setView is not used after that.
     */
    private void showDeleteConfirm(final String noteId, final int position) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.confirm_info_layout, null);
        ((TextView) view.findViewById(R.id.confirm_tv))
                .setText(getString(R.string.play_delete_tips));
        deleteDialog = new AlertDialog.Builder(this, R.style.ios_dialog)
                .setCancelable(true).create();
        deleteDialog.setView(getLayoutInflater().inflate(
                R.layout.confirm_info_layout, null));
        deleteDialog.show();
        deleteDialog.setContentView(view);
        View cancelButton = view.findViewById(R.id.dialog_cancel_btn);
        View okButton = view.findViewById(R.id.dialog_ok_btn);
        ((TextView) view.findViewById(R.id.dialog_ok_tv)).setText(getString(R.string.play_delete));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteDialog != null)
                    deleteDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK does not dismiss here; deleteNoteOnServer dismisses the dialog in both its
                // success and error callbacks.
                deleteNoteOnServer(noteId, position);
            }
        });
    }

    /**
     * Opens the player for the unfinished note with hasError always set, under requestCodeEdit so
     * its result updates the list.
     */
    private void openPlayer(NoteInfo info) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("noteId", info.getNoteId());
        intent.putExtra("local", info.getNoteId().startsWith("voice_") || info.isSynced() || info.getStatu() != 2 ?true:false);
        intent.putExtra("title", info.getTitle());
        intent.putExtra("writer", info.getUserId());
        intent.putExtra("noteType", info.getNoteType());
        intent.putExtra("hasError", true);
        startActivityForResult(intent, PlayerActivity.requestCodeEdit);
    }

    /**
     * Shows the update notice unless one is already open. Literal backslash-n pairs in detail
     * become HTML line breaks and a null detail becomes empty. Example: detail "Fix\nSpeed" with
     * version "2" renders as Fix, Speed, then the version label followed by 2, each on its own
     * line.
     */
    private void showUpdateDialog(String detail, String version, final String downloadUrl) {
        if (null != updateDialog && updateDialog.isShowing())
            return;
        View view = LayoutInflater.from(this).inflate(
                R.layout.confirm_info_layout, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getString(R.string.fast_note_update_tip));
        ((TextView) view.findViewById(R.id.confirm_tv)).setText(Html.fromHtml((detail != null ? detail.replace("\\n", "<br/>") : "") + "<br/>" + getString(R.string.fast_note_latest_version_number) + version));
        updateDialog = new AlertDialog.Builder(this)
                .setCancelable(true).create();
        updateDialog.setView(getLayoutInflater().inflate(
                R.layout.confirm_info_layout, null));
        updateDialog.show();
        updateDialog.setContentView(view);
        View cancelButton = view.findViewById(R.id.dialog_cancel_btn);
        View okButton = view.findViewById(R.id.dialog_ok_btn);
        ((TextView) view.findViewById(R.id.dialog_ok_tv)).setText(getString(R.string.fast_note_check));
        ((TextView) view.findViewById(R.id.dialog_cancel_tv)).setText(getString(R.string.fast_note_cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateDialog != null)
                    updateDialog.dismiss();
            }
        });
        // Closes the dialog and opens the download URL on the web page screen.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateDialog != null)
                    updateDialog.dismiss();
                Intent intent = new Intent(NoteListActivity.this, WebPageActivity.class);
                intent.putExtra("url", downloadUrl);
                intent.putExtra("title", getString(R.string.fast_note_update_info));
                startActivity(intent);
            }
        });
    }

    /**
     * Deletes on the server first. Only on success are the local record and files deleted and the
     * row at the captured position removed. On error the server's message is shown and the list is
     * left as it was.
     */
    private void deleteNoteOnServer(final String noteId, final int position) {
        final NoteRepository repository = new NoteRepository(this);
        repository.deleteNote(noteId, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                repository.deleteLocalNote(noteId);
                repository.deleteNoteFiles(noteId);
                noteList.remove(position);
                noteAdapter.notifyDataSetChanged();
                if (deleteDialog != null)
                    deleteDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(NoteListActivity.this, error, Toast.LENGTH_LONG).show();
                if (deleteDialog != null)
                    deleteDialog.dismiss();
            }
        });
    }

    /**
     * Requests one page and merges it into noteList. isFresh resets currentPage to 0 and replaces
     * the rows; otherwise the page at currentPage is appended. isRefresh is only added to the
     * params when true, and the search fields are always sent even when null.
     */
    private void loadNotes(boolean isFresh, boolean isRefresh) {
        addArea.setVisibility(View.GONE);
        pullRefreshList.setVisibility(View.VISIBLE);
        findViewById(R.id.no_search_data_area).setVisibility(View.GONE);
        Map<String, Object> params = new HashMap<>();
        if (isFresh) {
            currentPage = 0;
        }
        if (isRefresh) {
            params.put("isRefresh", isRefresh);
        }
        params.put("currentPage", currentPage);
        params.put("pageSize", PAGE_SIZE);
        params.put("keys", searchKeys);
        params.put("isSearch", isSearchResult);
        params.put("searchkeyword", searchKeyword);
        noteRepository.getNoteList(params, new ResultCallback<List<NoteInfo>>() {
            @Override
            public void onSuccess(List<NoteInfo> result) {
                // hasMore turns false only when a load-more returns no rows, which stops further
                // paging.
                boolean hasMore = true;
                if (result != null && result.size() > 0) {
                    if (isFresh) {
                        noteList.clear();
                        noteList.addAll(result);
                    } else {
                        noteList.addAll(result);
                    }
                } else {
                    // An empty load-more shows the end toast. An empty fresh load shows the
                    // no-results area on a search page; outside search, on page 0 with no keys or
                    // keyword, it shows the add area instead of the list.
                    if (!isFresh) {
                        Toast.makeText(NoteListActivity.this, getString(R.string.fast_note_is_end), Toast.LENGTH_SHORT).show();
                        hasMore = false;
                    } else {
                        if (isSearchResult) {
                            findViewById(R.id.no_search_data_area).setVisibility(View.VISIBLE);
                            pullRefreshList.setVisibility(View.GONE);
                        } else if (currentPage == 0 && TextUtils.isEmpty(searchKeys) && TextUtils.isEmpty(searchKeyword)) {
                            addArea.setVisibility(View.VISIBLE);
                            pullRefreshList.setVisibility(View.GONE);
                        }
                    }
                }
                noteAdapter.notifyDataSetChanged();
                // Both finish calls are made because the request may have come from either a
                // refresh or a load-more.
                pullRefreshList.finishRefresh();
                pullRefreshList.finishLoadMore();
                pullRefreshList.setHasMore(hasMore);
                pullRefreshList.setEnabled(true);
            }

            @Override
            public void onError(String error) {
                // A failed load-more gives back the page that onPaging added, and hasMore stays
                // true so paging can be tried again.
                if (!isFresh)
                    currentPage--;
                if (isSearchResult) {
                    findViewById(R.id.no_search_data_area).setVisibility(View.VISIBLE);
                    pullRefreshList.setVisibility(View.GONE);
                }
                pullRefreshList.finishRefresh();
                pullRefreshList.finishLoadMore();
                pullRefreshList.setHasMore(true);
                pullRefreshList.setEnabled(true);
            }
        });
    }

    /**
     * The lifecycle overrides below only wrap the super calls in tracing begin and end calls; they
     * do not change the screen.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoteListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoteListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NoteListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoteListActivity.class.getName());
        super.onStop();
    }




}
