/*
 * Lists the current account's chapter downloads from RkChapterDao that have not finished
 * downloading, or have downloaded but are not unzipped, and keeps the list current from EventBus
 * events. onCreate builds the views and adapter, purges expired unfinished chapters, loads the
 * list and only then registers for events, which stay subscribed until onDestroy. Progress events
 * update sizes in place, and unzip success or failure removes the chapter from the list. A
 * swipe-menu delete removes a chapter's database row and files at once. When isStartDownload() is
 * 1, it first posts a CancelDownloadEvent and deletes only after the matching
 * CancelDownloadResultEvent arrives. Every list change ends in updateEmptyState, which also
 * refreshes the free-space label.
 */
package com.elnoren.mobile.rklive;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.gartetor.util.DensityUtil;
import app.base.util.FileUtils;
import lib.common.util.ToastUtils2;
import com.elnoren.core.BaseActivity;
import app.main.mobile.rklive.RkChapterDao;
import app.main.mobile.rklive.RkCourseDao;
import app.main.mobile.rklive.RkDownloadAdapter;
import app.main.mobile.rklive.RkUnzipManager;
import app.main.mobile.rklive.event.CancelDownloadEvent;
import app.main.mobile.rklive.event.CancelDownloadResultEvent;
import app.main.mobile.rklive.event.DownloadProgressEvent;
import app.main.mobile.rklive.event.UnzipErrorEvent;
import app.main.mobile.rklive.event.UnzipFinishedEvent;
import note.image.upload.StorageUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class RkDownloadManagerActivity extends BaseActivity {

    public CToolbar toolbar;
    public TextView remainingSpaceView;
    public TextView emptyView;
    public SwipeRecyclerView recyclerView;

    /**
     * Backing list shared with RkDownloadAdapter; every add or remove here is followed by
     * notifyDataSetChanged.
     */
    public final List<RkChapterEntity> chapters = new ArrayList<>();
    public RkDownloadAdapter adapter;

    /**
     * Created on the thread that constructs the activity, so posted runnables run there; it is
     * used to delay deletion after a cancel result.
     */
    public final Handler handler = new Handler();

    public final Paint paint = new Paint();

    /**
     * The last chapter whose delete action was tapped; cancelDownloadResult deletes it only if the
     * result's tag still matches.
     */
    public RkChapterEntity selectedChapter;

    public NBSTraceUnit traceUnit;

    public OnItemMenuClickListener menuClickListener =
            new OnItemMenuClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                    // A chapter that is being unzipped cannot be deleted: a toast is shown, the
                    // menu closes and nothing else changes.
                    selectedChapter = chapters.get(position);
                    if (RkUnzipManager.isUnzipping(selectedChapter.getTag())) {
                        ToastUtils2.showToast(getApplicationContext(), R.string.ys_unziping);
                        menuBridge.closeMenu();
                        return;
                    }
                    // A value of 1 makes delete a two-step operation: the cancel request is posted
                    // with this chapter's tag, and deleteChapter runs later from
                    // cancelDownloadResult.
                    if (selectedChapter.isStartDownload() == 1) {
                        EventBus.getDefault().post(new CancelDownloadEvent(selectedChapter.getTag(), true));
                    } else {
                        deleteChapter(selectedChapter);
                    }
                    menuBridge.closeMenu();
                }
            };

    @Subscribe
    public void cancelDownloadResult(CancelDownloadResultEvent cancelDownloadResult) {
        // The deletion waits 500 ms and runs on the handler's thread. If another chapter was
        // selected in the meantime, the tag check fails and this result is dropped.
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (selectedChapter != null && selectedChapter.getTag().equals(cancelDownloadResult.getTag())) {
                            deleteChapter(selectedChapter);
                        }
                    }
                }, 500
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RkDownloadManagerActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rk_download_manager);
        refreshAll();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration done at the end of refreshAll.
        unregisterEventBus();
    }

    @Subscribe
    public void unZipError(UnzipErrorEvent event) {
        // Removes only the first chapter with the event's tag. The break is required because
        // continuing a for-each loop after remove would throw ConcurrentModificationException.
        for (RkChapterEntity chapter : chapters) {
            if (chapter.getTag().equals(event.getTag())) {
                chapters.remove(chapter);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        updateEmptyState();
    }

    @Subscribe
    public void unZipFinished(UnzipFinishedEvent event) {
        // Same list-only removal as unZipError; the database row is not touched here.
        for (RkChapterEntity chapter : chapters) {
            if (chapter.getTag().equals(event.getTag())) {
                chapters.remove(chapter);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        updateEmptyState();
    }

    @Subscribe
    public void updateDownloadStatus(DownloadProgressEvent progressEvent) {
        DownloadTask task = progressEvent.getTask();
        long currentOffset = progressEvent.getCurrentOffset();
        long totalLength = progressEvent.getTotalLength();

        // Chapters are matched by the string form of the task tag. The loop does not stop at the
        // first match, so every chapter sharing the tag is updated.
        String key = task.getTag().toString();
        for (RkChapterEntity video : this.chapters) {
            if (video.getTag().equals(key)) {
                // A completed task disables its row; any other status keeps it enabled.
                video.setEnable(StatusUtil.getStatus(task) != StatusUtil.Status.COMPLETED);
                // Zero or negative values are skipped, so an event without size data does not
                // reset sizes already shown.
                if(currentOffset > 0) {
                    video.setCurrentSize(currentOffset);
                }
                if(totalLength > 0) {
                    video.setTotalSize(totalLength);
                }
                // The refresh is skipped while the adapter reports busy; the new sizes are still
                // stored and appear with the next refresh.
                if (!adapter.isBusy()) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        updateEmptyState();
    }

    /**
     * Order matters: setupViews creates the adapter and views that reloadChapters uses, and event
     * registration comes last so no event arrives before the list is loaded.
     */
    private void refreshAll() {
        setupViews();
        setupToolbar();
        reloadChapters();
        registerEventBus();
    }

    private void setupToolbar() {
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                // Only the left toolbar action is handled; it closes the screen.
                if (action == RkDownloadManagerActivity.this.toolbar.getLeftAction()) {
                    finish();
                }
            }
        });
    }

    private void reloadChapters() {
        // Expired rows are purged first so they never reach the list.
        removeExpiredChapters();

        // Keeps this account's chapters whose download_status is not 2, plus those with
        // download_status 2 and unzip_status 0, ordered by course_id and then id.
        String selection = "puid="
                + AccountManager.getInstance().getAccount().getPuid()
                + " and (download_status !=2 or "
                + "( download_status=2 and unzip_status=0))" ;
        String order = "course_id,id";
        List<RkChapterEntity> items = RkChapterDao.getInstance(this).query(selection, order);

        chapters.clear();
        chapters.addAll(items);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private void setupViews() {
        toolbar = findViewById(R.id.title_bar);
        toolbar.setTitle(R.string.cc_download_manager);
        remainingSpaceView = (TextView) findViewById(R.id.remaining_space);
        updateRemainingSpace();
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.download_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row gets a single right-side delete item, whose taps go to menuClickListener.
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = buildDeleteMenuItem(
                        getString(R.string.common_delete),
                        getResources().getColor(R.color.common_delete)
                );
                rightMenu.addMenuItem(deleteItem);
            }
        });
        recyclerView.setOnItemMenuClickListener(menuClickListener);
        adapter = new RkDownloadAdapter(this, this.chapters);
        recyclerView.setAdapter(adapter);
    }

    private void updateEmptyState() {
        if (chapters.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        updateRemainingSpace();
    }

    private void updateRemainingSpace() {
        long availableSize = StorageUtils.getAvailableSize();
        // Converts bytes to GiB with one decimal place. Example: 5,368,709,120 bytes gives 5.0, so
        // the label ends in "5.0G"; 0 bytes shows "0.0G".
        double availableSpace = availableSize / 1024.0 / 1024.0 / 1024.0;
        DecimalFormat df = new DecimalFormat("#0.0");
        remainingSpaceView.setText(getResources().getString(R.string.cc_current_space) + df.format(availableSpace) + "G");
    }

    /**
     * Updates the screen first, then deletes the chapter's database row by account, course id and
     * chapter id. It removes the filePath.zip archive and the filePath entry when a path is set.
     * Finally it deletes the course row once the course has no chapters left for this account.
     */
    private void deleteChapter(RkChapterEntity chapter) {
        chapters.remove(chapter);
        adapter.notifyDataSetChanged();
        updateEmptyState();

        // Captured up front and used afterwards for the remaining-chapters query on this course.
        int courseId = chapter.getCourseId();
        RkChapterDao.getInstance(this).delete(AccountManager.getInstance().getAccount().getPuid(),
                "" +
                        chapter.getCourseId(), "" + chapter.getId());
        //delete the .zip file
        if (!TextUtils.isEmpty(chapter.getFilePath())) {
            FileUtils.deleteFile(new File(chapter.getFilePath() + ".zip"));
            FileUtils.deleteFile(new File(chapter.getFilePath()));
        }

        final String selection = "puid=" + AccountManager.getInstance().getAccount().getPuid() + " and course_id=" + courseId;
        List<RkChapterEntity> downloadCourseEntities = RkChapterDao.getInstance(this).query(selection);
        // A null result and an empty result both mean the course now has no chapters.
        if (downloadCourseEntities == null || downloadCourseEntities.isEmpty()) {
            RkCourseDao.getInstance(this).delete(AccountManager.getInstance().getAccount().getPuid(), "" + courseId);
        }
    }


    private void removeExpiredChapters() {
        // Only chapters whose download_status is not 2 are checked for expiry.
        String selection = "puid=" + AccountManager.getInstance().getAccount().getPuid() + " and download_status !=2";
        List<RkChapterEntity> items = RkChapterDao.getInstance(this).query(selection);
        //剔除过期数据
        List<RkChapterEntity> expiredItems = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (RkChapterEntity chapter : items) {
            try {
                String expiryTimeString = chapter.getExpiryTime();
                // Parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone. A missing or
                // unparseable value throws, the exception is swallowed, and the chapter stays in
                // place.
                Date expiryTimeDate = simpleDateFormat.parse(expiryTimeString);
                if (expiryTimeDate.getTime() < System.currentTimeMillis()) {
                    expiredItems.add(chapter);
                }
            } catch (Exception e) {
            }
        }
        // Deletion runs after the scan, so the queried list is not changed while it is being
        // iterated. Files go before the database row, and the course row is not removed here.
        for (RkChapterEntity chapter : expiredItems) {
            //delete the .zip file
            if (!TextUtils.isEmpty(chapter.getFilePath())) {
                File zipFile = new File(chapter.getFilePath() + ".zip");
                FileUtils.deleteFile(zipFile);
                File dir = new File(chapter.getFilePath());
                FileUtils.deleteFile(dir);
            }
            RkChapterDao.getInstance(this).delete(AccountManager.getInstance().getAccount().getPuid(),
                    "" +
                            chapter.getCourseId(), "" + chapter.getId());
        }
    }

    private SwipeMenuItem buildDeleteMenuItem(String name, int bgColor) {
        // The width is the label measured at 16sp plus 24dp, so the button widens with longer
        // text.
        paint.setTextSize(DensityUtil.sp2px(this, 16));
        int width = (int) paint.measureText(name) + DensityUtil.dp2px(this, 24);
        return new SwipeMenuItem(this)
                .setBackgroundColor(bgColor)
                .setText(name)
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(width)
                .setHeight(-1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RkDownloadManagerActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RkDownloadManagerActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RkDownloadManagerActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RkDownloadManagerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RkDownloadManagerActivity.class.getName());
        super.onStop();
    }
}
