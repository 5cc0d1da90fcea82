/*
 * Shows the current account's locally stored chapters for one course, lets the user open one
 * offline, and lets them delete one with a swipe menu. onCreate builds the views and listeners
 * once, and onResume queries the chapter table again each time, so the list stays current after
 * returning from other screens. The chapters list is shared with the adapter and the click
 * handlers: loading refills it, and deletion removes an entry before removing its files and
 * database row. Whenever the empty state is recomputed, the free storage label is refreshed too.
 * The NBS calls wrap each lifecycle method for tracing.
 */
package com.elnoren.mobile.rklive;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.liulishuo.okdownload.StatusUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.elnoren.core.BaseActivity;
import note.image.upload.StorageUtils;
import lib.core.app.rklive.ChapterAdapter;
import app.main.mobile.rklive.RkChapterDao;
import app.main.mobile.rklive.ChapterLauncher;
import app.main.mobile.rklive.RkCourseDao;
import app.base.util.FileUtils;
import com.gartetor.util.DensityUtil;
import lib.common.util.ToastUtils2;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class RkOffLineDownloadChapterActivity extends BaseActivity {

    private CToolbar toolbar;
    private TextView remainingSpaceView;
    private TextView emptyView;
    private SwipeRecyclerView chapterList;

    /**
     * Read from the "courseId" intent extra, and 0 if the extra is absent; both the query and the
     * launch parameters use it.
     */
    private int courseId;

    /**
     * The adapter keeps this exact instance, so it is only cleared and refilled, never reassigned.
     */
    private final List<RkChapterEntity> chapters = new ArrayList<>();

    private ChapterAdapter adapter;

    /**
     * Reused only to measure a menu title's width before the menu item is built.
     */
    private final Paint textPaint = new Paint();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RkOffLineDownloadChapterActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rk_download_course);
        setupViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RkOffLineDownloadChapterActivity.class.getName());
        super.onResume();
        // Runs after onCreate has created the adapter, so notifyDataSetChanged inside loadChapters
        // has a target.
        loadChapters();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void setupViews() {
        initViews();
        setToolbarListener();
    }

    private void loadChapters() {
        // The filter keeps only rows whose download_status is 2 and unzip_status is 1, and the
        // query sorts them by chapter_index.
        String selection = "puid=" + AccountManager.getInstance().getAccount().getPuid()
                + " and course_id=" + courseId + " and download_status=2"
                + " and unzip_status=1";
        List<RkChapterEntity> all = RkChapterDao.getInstance(this).query(selection, "chapter_index");
        // Clearing and adding in place keeps the list object that the adapter was given.
        chapters.clear();
        chapters.addAll(all);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private void setToolbarListener() {
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                // Only the left action closes the screen; any other toolbar action is ignored.
                if (action == RkOffLineDownloadChapterActivity.this.toolbar.getLeftAction()) {
                    finish();
                }
            }
        });
    }

    private void initViews() {
        courseId = getIntent().getIntExtra("courseId", 0);
        toolbar = findViewById(R.id.title_bar);
        toolbar.setTitle(R.string.cc_download_course);
        remainingSpaceView = findViewById(R.id.remaining_space);
        // Must come after remainingSpaceView is found, because it writes into that view.
        updateRemainingSpace();
        emptyView = findViewById(R.id.empty_view);
        // Hidden at first; loadChapters later decides between the empty view and the list.
        emptyView.setVisibility(View.GONE);
        chapterList = findViewById(R.id.chapter_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        chapterList.setLayoutManager(linearLayoutManager);

        chapterList.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Every row gets a single right-side delete item.
                rightMenu.addMenuItem(buildMenuItem(getString(R.string.common_delete),
                        getResources().getColor(R.color.common_delete)));
            }
        });

        chapterList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Taps that come within the 2000 ms window of the fast-click check are dropped, so
                // a chapter is not launched twice.
                if (CommonUtils.isFastClick(2000L)) {
                    return;
                }
                final RkChapterEntity chapter = chapters.get(position);
                // The stored status must equal the ordinal of StatusUtil's COMPLETED; otherwise a
                // toast is shown and nothing opens.
                if (chapter.getDownloadStatus() != StatusUtil.Status.COMPLETED.ordinal()) {
                    ToastUtils2.showToast(RkOffLineDownloadChapterActivity.this, R.string.cc_download_undone);
                    return;
                }
                Rk46LocalParams params = new Rk46LocalParams();
                // Ids are passed as strings, and the course id comes from the activity's field
                // rather than from the chapter.
                params.setCourseId("" + courseId);
                params.setChapterId("" + chapter.getId());
                params.setFilePath(chapter.getFilePath());
                params.setCourseName(chapter.getCourseName());
                params.setSubRoomId(chapter.getSubRoomId());
                ChapterLauncher.launch(RkOffLineDownloadChapterActivity.this, params);
            }
        });
        chapterList.setOnItemMenuClickListener(menuClickListener);
        // The adapter is attached last, after the layout manager, swipe menu and listeners are
        // set.
        adapter = new ChapterAdapter(chapters);
        chapterList.setAdapter(adapter);
    }

    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            RkChapterEntity rkChapterEntity = chapters.get(position);
            // This local variable hides the field and holds the chapter's own course id.
            int courseId = rkChapterEntity.getCourseId();

            // The row leaves the list and the UI refreshes before any file or database work is
            // done.
            chapters.remove(rkChapterEntity);
            adapter.notifyDataSetChanged();
            updateEmptyState();
            if (!TextUtils.isEmpty(rkChapterEntity.getFilePath())) {
                // Both the zip archive at path plus ".zip" and the path itself are deleted, and
                // only when a path is stored.
                FileUtils.deleteFile(new File(rkChapterEntity.getFilePath() + ".zip"));
                FileUtils.deleteFile(new File(rkChapterEntity.getFilePath()));
            }
            // 移除数据库数据
            RkChapterDao.getInstance(RkOffLineDownloadChapterActivity.this)
                    .delete(AccountManager.getInstance().getAccount().getPuid(), rkChapterEntity.getCourseId() + "", rkChapterEntity.getId() + "");

            // 查询课程下是否还包含章节
            String selection = "puid=" + AccountManager.getInstance().getAccount().getPuid() + " and course_id=" + courseId;
            // No status filter here, so any remaining chapter row for the course, finished or not,
            // keeps the course record.
            List<RkChapterEntity> all = RkChapterDao.getInstance(RkOffLineDownloadChapterActivity.this).query(selection);
            // 如果不包含, 删除记录
            if (all == null || all.isEmpty()) {
                // Runs only after the last chapter row of the course is gone.
                RkCourseDao.getInstance(RkOffLineDownloadChapterActivity.this)
                        .delete(AccountManager.getInstance().getAccount().getPuid(), String.valueOf(courseId));
            }
            // Closes the open swipe menu once the deletion is done.
            menuBridge.closeMenu();
        }
    };

    private SwipeMenuItem buildMenuItem(String title, int color) {
        textPaint.setTextSize(DensityUtil.sp2px(this, 16.0F));
        // Width is the measured title at 16sp plus 24dp of padding; for example, a title 64 px
        // wide at density 3 gives 64 + 72 = 136 px.
        int width = (int) textPaint.measureText(title) + DensityUtil.dp2px(this, 24.0F);
        return new SwipeMenuItem(this)
                .setBackgroundColor(color)
                .setText(title)
                .setTextColor(-1)
                .setTextSize(16)
                .setWidth(width)
                .setHeight(-1);
    }

    private void updateEmptyState() {
        // Exactly one of the empty view and the list is visible at a time.
        if (chapters.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            chapterList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            chapterList.setVisibility(View.VISIBLE);
        }
        // Refreshed here so that space freed by a deletion shows up right away.
        updateRemainingSpace();
    }

    private void updateRemainingSpace() {
        // The size is divided by 1024 three times, so 5,368,709,120 gives 5.0, and the "#0.0"
        // format shows one decimal with a leading zero, such as 0.5.
        double remainingSpace = StorageUtils.getAvailableSize() / 1024.0 / 1024.0 / 1024.0;
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        remainingSpaceView.setText(getResources().getString(R.string.cc_current_space) + decimalFormat.format(remainingSpace) + "G");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for tracing and then defers to the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, RkOffLineDownloadChapterActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        // The state monitor is told about the start before the base class runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(RkOffLineDownloadChapterActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(RkOffLineDownloadChapterActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onRestart() {
        // The restart is traced from before the base call until after it.
        NBSAppInstrumentation.activityRestartBeginIns(RkOffLineDownloadChapterActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

}
