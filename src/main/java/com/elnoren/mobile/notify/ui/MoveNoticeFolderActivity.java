/*
 * Lets the user pick a destination folder for a notice and returns the choice to the caller
 * through the activity result. The notice arrives through CacheHolder under "noticeInfo", is
 * removed on read, and is put back under the same key whenever a result is set; the current
 * folderId comes from the intent. loadFolders builds the list from FolderManager with refreshed
 * counts and pinned folders first. Choosing a folder returns it in the "folder" extra, and the
 * root row returns none. Creating a folder opens NoticeListFolderActivity, then reloads the list
 * and posts a FolderChangedEvent.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.bean.Folders;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.app.mobile.cache.CacheHolder;
import lib.app.main.notice.data.FolderManager;
import lib.app.main.notice.data.NoticeCounter;
import lib.app.main.notice.event.FolderChangedEvent;
import lib.app.main.notice.adapter.FolderAdapter;
import d.g.t.w1.JsonUtils;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class MoveNoticeFolderActivity extends BaseActivity implements View.OnClickListener, FolderAdapter.FolderSelectListener {

    public static final int REQUEST_CREATE_FOLDER = 10;

    public NoticeInfo noticeInfo;
    public int folderId;
    public View loadingView;
    public FolderManager folderManager;
    public NoticeCounter noticeCounter;
    /**
     * The adapter receives this same list in initViews, so loadFolders refills it in place instead
     * of assigning a new one.
     */
    public List<Folders> folders = new ArrayList<>();
    public FolderAdapter folderAdapter;
    public NBSTraceUnit nbsTraceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MoveNoticeFolderActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_noticefolder);
        folderManager = FolderManager.getInstance(this);
        noticeCounter = NoticeCounter.getInstance(this);
        Intent data = getIntent();
        if (data != null) {
            // The notice is taken from the cache and the key is then removed, so it is not read
            // from there again.
            noticeInfo = (NoticeInfo) CacheHolder.getInstance().get("noticeInfo");
            if (noticeInfo != null) {
                CacheHolder.getInstance().remove("noticeInfo");
            }
            // Defaults to 0 when the extra is missing, and 0 makes both root checks below true.
            folderId = data.getIntExtra("folderId", 0);
        }
        initViews();
        loadFolders();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        loadingView = findViewById(R.id.vLoading);
        ((TextView) findViewById(R.id.tvLoading)).setText("正在保存，请稍后...");
        ImageView ivCreateFolder = findViewById(R.id.ivCreateFolder);
        ivCreateFolder.setVisibility(View.VISIBLE);
        ivCreateFolder.setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        TextView tvRoot = (TextView) findViewById(R.id.tv_root);
        // && binds tighter than ||, so this is true whenever folderId is 0, or when the notice
        // sits in folder 0. For example, a notice in folder 0 with folderId 7 greys the root row,
        // while a null noticeInfo with folderId 7 leaves it dark.
        if (noticeInfo != null && noticeInfo.getFolderId() == 0 || folderId == 0) {
            tvRoot.setTextColor(getResources().getColor(R.color.color_808080));
        } else {
            tvRoot.setTextColor(getResources().getColor(R.color.color_333333));
        }
        findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clicks within 300 ms of the previous one are dropped; exit is still reported
                // before returning so enter and exit stay paired.
                if (CommonUtils.isFastClick(300)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Same test as the text colour: when it holds, a toast is shown and nothing is
                // saved.
                if (noticeInfo != null && noticeInfo.getFolderId() == 0 || folderId == 0) {
                    ToastUtils2.show(MoveNoticeFolderActivity.this, "同一目录下不能移动");
                } else {
                    saveAndFinish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        folderAdapter = new FolderAdapter(this, folders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(folderAdapter);
        folderAdapter.setFolderSelectListener(this);
    }

    private void loadFolders() {
        // Every folder gets fresh notice and unread counts and is written back through
        // updateFolder, including send folders, which are left out of the list.
        List<Folders> foldersOrigin = folderManager.getFolders();
        List<Folders> top = new ArrayList<>();
        List<Folders> other = new ArrayList<>();
        for (Folders f : foldersOrigin) {
            f.setNoticeCount(noticeCounter.getNoticeCount(f));
            f.setNoReadCount(noticeCounter.getNoReadCount(f));
            if (f.getSendFolder() == 0) {
                // top == 1 puts a folder in the first group; within each group the order follows
                // FolderManager.
                if (f.getTop() == 1) {
                    top.add(f);
                } else {
                    other.add(f);
                }
            }
            folderManager.updateFolder(f);
        }
        folders.clear();
        folders.addAll(top);
        folders.addAll(other);

        // The marking runs before notifyDataSetChanged, so the redraw includes it.
        highlightCurrentFolder(folders);

        folderAdapter.notifyDataSetChanged();
    }

    /**
     * 高亮显示当前目录
     */
    private void highlightCurrentFolder(List<Folders> folders) {
        for (int i = 0; i < folders.size(); i++) {
            Folders f = folders.get(i);
            // A folder matching a nonzero folderId is marked through setCurrentFolder. Any other
            // folder whose id equals the notice's folder id goes to setCurrentNotice.
            if (folderId != 0 && f.getId() == folderId) {
                folderAdapter.setCurrentFolder(f);
            } else if (noticeInfo != null && f.getId() == noticeInfo.getFolderId()) {
                folderAdapter.setCurrentNotice(noticeInfo);
            }
        }
    }


    @Override
    public void onFolderSelected(Folders folder) {
        // Same 300 ms debounce as the clicks, so a quick second tap is ignored.
        if (CommonUtils.isFastClick(300)) {
            return;
        }
        Intent intent = new Intent();
        if (noticeInfo != null) {
            // The notice goes back into the cache for the caller before the result is set; the
            // chosen folder travels in the "folder" extra.
            CacheHolder.getInstance().put("noticeInfo", JsonUtils.copy(noticeInfo));
        }
        intent.putExtra("folder", folder);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (CommonUtils.isFastClick(300)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (v.getId() == R.id.btnLeft) {
            // Back finishes without setResult, so the caller gets RESULT_CANCELED and the notice
            // is not put back in the cache.
            onBackPressed();
        } else if (v.getId() == R.id.ivCreateFolder) {
            //新建
            startActivityForResult(new Intent(this, NoticeListFolderActivity.class), REQUEST_CREATE_FOLDER);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREATE_FOLDER && resultCode == RESULT_OK) {
            // The new folder is read from the "folders" extra, and the list is reloaded from
            // FolderManager before the event is posted.
            Folders folder = data.getParcelableExtra("folders");
            loadFolders();
            EventBus.getDefault().post(new FolderChangedEvent(folder));

        }
    }

    private void saveAndFinish() {
        Intent it = new Intent();
        if (noticeInfo != null) {
            CacheHolder.getInstance().put("noticeInfo", JsonUtils.copy(noticeInfo));
        }
        // The root choice returns RESULT_OK with an intent that has no "folder" extra.
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These overrides only report to the tracing instrumentation and defer to BaseActivity.
        NBSActionInstrumentation.onKeyDownAction(keyCode, MoveNoticeFolderActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MoveNoticeFolderActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MoveNoticeFolderActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MoveNoticeFolderActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MoveNoticeFolderActivity.class.getName());
        super.onStop();
    }
}
