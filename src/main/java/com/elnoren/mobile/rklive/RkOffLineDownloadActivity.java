/*
 * Shows the user's offline courses whose chapters are fully downloaded and unzipped, read from
 * local course and chapter tables, plus a banner counting chapters that are not yet ready. On
 * create it builds views and listeners, registers with EventBus and requests a server timestamp;
 * success and error both rebuild the list from the database through refreshList, which also
 * refreshes the banner through loadDownloadingTags. Swiping a course offers delete: a course with
 * no pending or running chapter is removed at once, otherwise a cancel event is posted per chapter
 * tag and deletion waits for each cancel result. Unzip and cancel events are ignored while paused,
 * and onResume re-queries the database to catch up.
 */
package com.elnoren.mobile.rklive;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.liulishuo.okdownload.StatusUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import com.elnoren.core.BaseActivity;
import lib.app.main.live.api.WatchCountApi;

import app.main.mobile.rklive.RkChapterDao;
import app.main.mobile.rklive.RkCourseAdapter;
import app.main.mobile.rklive.RkCourseDao;
import app.main.mobile.rklive.RkUnzipManager;
import app.main.mobile.rklive.event.CancelDownloadResultEvent;
import app.main.mobile.rklive.event.CancelDownloadEvent;
import app.main.mobile.rklive.event.UnzipErrorEvent;
import app.main.mobile.rklive.event.UnzipFinishedEvent;
import note.image.upload.StorageUtils;
import com.gartetor.util.DensityUtil;
import app.base.util.FileUtils;
import lib.common.util.ToastUtils2;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RkOffLineDownloadActivity extends BaseActivity {
    public CToolbar toolbar;
    public TextView remainingSpaceView;
    public SwipeRecyclerView courseListView;
    public RkCourseAdapter courseAdapter;
    public RkNoOffLineDownloadLayout noDownloadLayout;
    public RkOffLineDownloadingLayout downloadingLayout;
    public View loadingView;
    /**
     * Backing list handed to RkCourseAdapter; every change here is followed by
     * notifyDataSetChanged, and click positions from the list view index into it.
     */
    public final List<RkCourseInfoEntity> courseList = new ArrayList<>();
    /**
     * Tags of chapters not ready to play (download unfinished, or finished but not unzipped); its
     * size is the number shown in the downloading banner.
     */
    public final Set<String> downloadingTags = new HashSet<>();
    /**
     * Handler created with the activity, used for the delayed banner hide, hiding the loading view
     * and the delayed delete after a cancel result.
     */
    public final Handler handler = new Handler();
    /**
     * Reused by buildMenuItem only to measure the delete label's width.
     */
    public final Paint paint = new Paint();
    public NBSTraceUnit _nbs_trace;

    public OnItemMenuClickListener menuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            RkCourseInfoEntity courseInfo = courseList.get(adapterPosition);
            //判断该课程是否有解压中的状态  然后提示用户
            if (hasDownloadingChapter(courseInfo)) {
                ToastUtils2.showToast(getApplicationContext(), R.string.ys_unziping);
                menuBridge.closeMenu();
                return;
            }
            int courseId = courseInfo.getId();
            // The row disappears immediately in both branches below; database rows and files are
            // removed either now or when the cancel results arrive.
            courseList.remove(courseInfo);
            courseAdapter.notifyDataSetChanged();
            updateEmptyState();
            final List<String> downloadingTags = getDownloadingTags(courseId);
            // Non-empty only when some chapter is pending or running; then every chapter tag of
            // the course is cancelled, and cancelDownloadResult deletes the course once a reply
            // comes back.
            if (downloadingTags != null && !downloadingTags.isEmpty()) {
                for (String tag : downloadingTags) {
                    EventBus.getDefault().post(new CancelDownloadEvent(tag, true));
                }
            } else {
                // Nothing is downloading, so rows and files are removed now and the banner count
                // is recomputed.
                deleteCourseChapters(courseId);
                updateEmptyState();
                loadDownloadingTags();
            }
            menuBridge.closeMenu();
        }
    };

    /**
     * Removes the course row, then for each chapter of the same puid and course the extracted path
     * and its ".zip" archive, then the chapter row. A chapter with an empty file path only loses
     * its row. It runs again for each cancel reply of a course, and later calls find fewer or no
     * chapters.
     */
    private void deleteCourseChapters(int courseId) {
        RkCourseDao.getInstance(this).delete(AccountManager.getInstance().getAccount().getPuid(), String.valueOf(courseId));
        String whereCondition = "puid=" + AccountManager.getInstance().getAccount().getPuid() + " and course_id=" + courseId;
        List<RkChapterEntity> list = RkChapterDao.getInstance(this).query(whereCondition);
        for (RkChapterEntity chapter : list) {
            if (!TextUtils.isEmpty(chapter.getFilePath())) {
                FileUtils.deleteFile(new File(chapter.getFilePath() + ".zip"));
                FileUtils.deleteFile(new File(chapter.getFilePath()));
            }
            RkChapterDao.getInstance(this).delete(AccountManager.getInstance().getAccount().getPuid(), "" + chapter.getCourseId(), "" + chapter.getId());
        }
    }

    /**
     * Returns every chapter tag of the course when at least one chapter is PENDING or RUNNING,
     * otherwise an empty list; e.g. chapters in states COMPLETED, RUNNING, COMPLETED yield all
     * three tags, so finished chapters are sent a cancel event too.
     */
    private List<String> getDownloadingTags(int courseId) {
        List<String> result = new ArrayList<>();
        String whereCondition = "puid=" + AccountManager.getInstance().getAccount().getPuid() + " and course_id=" + courseId;
        List<RkChapterEntity> list = RkChapterDao.getInstance(this).query(whereCondition);
        if (list == null || list.isEmpty()) return result;
        boolean isDownload = false;
        for (RkChapterEntity chapterEntity : list) {
            if (chapterEntity.getDownloadStatus() == StatusUtil.Status.PENDING.ordinal() ||
                    chapterEntity.getDownloadStatus() == StatusUtil.Status.RUNNING.ordinal()) {
                isDownload = true;
                break;
            }
        }
        if (!isDownload) return result;
        for (RkChapterEntity chapterEntity : list) {
            result.add(chapterEntity.getTag());
        }
        return result;
    }

    private void updateRemainingSpace() {
        // Divides by 1024 three times, so 1610612736 becomes 1.5 and "#0.0" prints "1.5", shown
        // with "G" appended; values under 0.05 print "0.0".
        double remaining = StorageUtils.getAvailableSize() / 1024.0 / 1024.0 / 1024.0;
        DecimalFormat df = new DecimalFormat("#0.0");
        remainingSpaceView.setText(getResources().getString(R.string.cc_current_space) + df.format(remaining) + "G");
    }

    /**
     * Server timestamp from loadCourses; empty until a successful response carries it, and while
     * empty queryCourses leaves stored course timestamps alone.
     */
    public String timeStamp = "";
    /**
     * True from the start of loadCourses until a success or error result arrives; while true,
     * onResume skips its own refresh.
     */
    public boolean loading;

    private void loadCourses() {
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        ApiClient.getInstance()
                .timeout(3000L)
                .setBaseUrl("https://courses.example/")
                .create(WatchCountApi.class)
                .build().observe(this, new Observer<ApiResult<String>>() {
            @Override
            public void onChanged(@Nullable ApiResult<String> result) {
                // Both branches rebuild the list from the database; only success can set timeStamp
                // first, which queryCourses then writes into course rows. A result that is neither
                // success nor error leaves loading true and the spinner shown.
                if (result.isSuccess()) {
                    hideLoadingView();
                    if (!TextUtils.isEmpty(result.data)) {
                        JSONObject jsObj = null;
                        try {
                            // A parse failure is printed and leaves timeStamp unchanged, so the
                            // list still refreshes with the old value.
                            jsObj = NBSJSONObjectInstrumentation.init(result.data);
                            timeStamp = jsObj.optString("timestamp");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    refreshList();
                    loading = false;
                } else if (result.isError()) {
                    hideLoadingView();
                    refreshList();
                    loading = false;
                }
            }
        });
    }

    /**
     * 拼接已下载且解压完成的课程 id 条件
     */
    private String buildCourseIdCondition() {
        // Builds an OR chain of ids; e.g. course ids {3, 7} give "id=3 or id=7 or ", and cutting
        // the last four characters drops the trailing " or " to leave "id=3 or id=7". With no
        // completed and unzipped chapter the result is empty, which queryCourses treats as no
        // courses.
        StringBuilder idExpression = new StringBuilder();
        String where = "puid=" + AccountManager.getInstance().getAccount().getPuid() + " and download_status=" + StatusUtil.Status.COMPLETED.ordinal() + " and " +
                "unzip_status=1";
        // 获取所有下载的章节
        List<RkChapterEntity> chapterEntities = RkChapterDao.getInstance(this).query(where);
        // 过滤重复的课程id
        Set<Integer> chapterIDSet = new HashSet<>();
        // The set keeps one entry per course even when several of its chapters match.
        if (chapterEntities != null && chapterEntities.size() > 0) {
            for (RkChapterEntity entity : chapterEntities) {
                chapterIDSet.add(entity.getCourseId());
            }
        }
        for (Integer id : chapterIDSet) {
            idExpression.append("id")
                    .append("=")
                    .append(id)
                    .append(" or ");
        }
        if (idExpression.length() > 0) {
            return idExpression.substring(0, idExpression.length() - 4);
        }
        return idExpression.toString();
    }

    /**
     * Views must exist before listeners attach to them, and the EventBus subscription is in place
     * before loading starts so events arriving during the request are received.
     */
    private void initAll() {
        initViews();
        initListeners();
        registerEventBus();
        loadCourses();
    }

    /**
     * Replaces the adapter contents with a fresh database query, then updates the empty view, free
     * space and downloading banner in that order.
     */
    private void refreshList() {
        List<RkCourseInfoEntity> list = queryCourses();
        courseList.clear();
        courseList.addAll(list);
        courseAdapter.notifyDataSetChanged();
        updateEmptyState();
        loadDownloadingTags();
    }

    /**
     * 刷新布局, 只根据数据库中的数据, 不访问接口
     */
    private void loadDownloadingTags() {
        // Selects chapters not ready to play: download status other than COMPLETED, or COMPLETED
        // with unzip_status 0, ordered by course then chapter id.
        String where = "puid=" + AccountManager.getInstance().getAccount().getPuid() + " and (download_status !=" + StatusUtil.Status.COMPLETED.ordinal() + " or ( download_status=" + StatusUtil.Status.COMPLETED.ordinal()
                + " and unzip_status=0))";
        List<RkChapterEntity> mDownloadChapters = RkChapterDao.getInstance(this).query(where, "course_id,id");
        downloadingTags.clear();
        // With a null result the set stays cleared but the banner keeps its previous state.
        if (mDownloadChapters == null) return;
        for (RkChapterEntity entity : mDownloadChapters) {
            downloadingTags.add(entity.getTag());
        }
        updateDownloadingState();
    }

    private void initListeners() {
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View v) {
                // The left action closes the screen; the right action and the downloading banner
                // both open the download manager.
                if (v == RkOffLineDownloadActivity.this.toolbar.getLeftAction()) {
                    finish();
                } else if (v == RkOffLineDownloadActivity.this.toolbar.getRightAction()) {
                    Intent intent = new Intent(RkOffLineDownloadActivity.this, RkDownloadManagerActivity.class);
                    startActivity(intent);
                }
            }
        });
        downloadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(RkOffLineDownloadActivity.this, RkDownloadManagerActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initViews() {
        toolbar = findViewById(R.id.title_bar);
        toolbar.setTitle(R.string.offline_download);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.getRightAction().setText(R.string.cc_download_manager);
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        toolbar.getRightAction().setTextColor(getResources().getColor(R.color.color_333333));
        remainingSpaceView = findViewById(R.id.remaining_space);
        updateRemainingSpace();
        noDownloadLayout = findViewById(R.id.no_offline_download_layout);
        String noChapter1 = getResources().getString(R.string.cc_not_has_download_chapter1);
        String noChapter2 = getResources().getString(R.string.cc_not_has_download_chapter2);
        String noChapter3 = getResources().getString(R.string.cc_not_has_download_chapter3);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(noChapter1 + noChapter2 + noChapter3);
        // Colours only the middle string: the span runs from the end of the first part to the end
        // of the second, e.g. part lengths 4, 3 and 5 colour characters 4 to 7 of 12.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_cc_publisher)),
                noChapter1.length(), noChapter1.length() + noChapter2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        noDownloadLayout.setTipText(spannableString);
        noDownloadLayout.setVisibility(View.GONE);
        downloadingLayout = findViewById(R.id.offline_downloading);
        downloadingLayout.setVisibility(View.GONE);
        loadingView = findViewById(R.id.viewLoading);
        loadingView.setVisibility(View.GONE);
        courseListView = findViewById(R.id.downloaded_course_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        courseListView.setLayoutManager(layoutManager);
        courseListView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                String title = getString(R.string.common_delete);
                SwipeMenuItem deleteItem = buildMenuItem(title, R.drawable.bg_cc_course_delete);
                rightMenu.addMenuItem(deleteItem);
            }
        });
        courseListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RkCourseInfoEntity course = courseList.get(position);
                // Opens the chapter list only when the course's remaining time is neither the
                // literal "系统时间有误" text nor "0"; for those values the tap does nothing.
                if (!TextUtils.equals("系统时间有误", course.getRemainingTime()) && !TextUtils.equals("0", course.getRemainingTime())) {
                    Intent intent = new Intent(RkOffLineDownloadActivity.this, RkOffLineDownloadChapterActivity.class);
                    intent.putExtra("courseId", course.getId());
                    startActivity(intent);
                }
            }
        });
        courseListView.setOnItemMenuClickListener(menuItemClickListener);
        courseAdapter = new RkCourseAdapter(this, courseList);
        courseListView.setAdapter(courseAdapter);
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void hideLoadingView() {
        // Posted through the handler, so the visibility change runs as a later message on the
        // handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private SwipeMenuItem buildMenuItem(String title, int icon) {
        // Item width is the label width at 16sp plus 24dp, so a longer label gets a wider button;
        // the shared paint's text size is set again on every call.
        paint.setTextSize(DensityUtil.sp2px(this, 16.0F));
        int textWidth = (int) paint.measureText(title);
        textWidth += DensityUtil.dp2px(this, 24.0F);
        return new SwipeMenuItem(this)
                .setBackground(icon)
                .setText(title)
                .setTextColor(-1)
                .setTextSize(16)
                .setWidth(textWidth)
                .setHeight(-1);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private void updateDownloadingState() {
        // Hiding waits 500 ms while showing happens immediately.
        if (downloadingTags.size() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadingLayout.setVisibility(View.GONE);
                }
            }, 500);
        } else {
            downloadingLayout.setVisibility(View.VISIBLE);
            String downloading1 = getResources().getString(R.string.cc_has);
            String size = String.valueOf(downloadingTags.size());
            String downloading2 = getResources().getString(R.string.cc_downloading_chapter_suffix);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(downloading1 + size + downloading2);
            // The span covers only the count digits: e.g. a prefix of length 2, count "12" and
            // suffix of length 5 give 9 characters and colour characters 2 to 4.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_cc_publisher)),
                    downloading1.length(), spannableString.length() - downloading2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            downloadingLayout.setTipText(spannableString);
        }
    }

    /**
     * Called after list changes, and also refreshes the free-space label since a deletion changes
     * available storage.
     */
    private void updateEmptyState() {
        if (courseList.isEmpty()) {
            noDownloadLayout.setVisibility(View.VISIBLE);
            courseListView.setVisibility(View.GONE);
        } else {
            noDownloadLayout.setVisibility(View.GONE);
            courseListView.setVisibility(View.VISIBLE);
        }
        updateRemainingSpace();
    }

    /**
     * 查询数据库中已经下载的课程
     */
    private List<RkCourseInfoEntity> queryCourses() {
        // An empty condition means no finished course; returning early keeps an empty "()" clause
        // out of the query.
        String courseIdCondition = buildCourseIdCondition();
        if (TextUtils.isEmpty(courseIdCondition)) return new ArrayList<>();
        boolean mStampUpdate = false;
        // This local courseList shadows the field; refreshList copies the returned rows into the
        // field.
        List<RkCourseInfoEntity> courseList = RkCourseDao.getInstance(this)
                .query("puid=" + AccountManager.getInstance().getAccount().getPuid()
                                + " and " + "(" + courseIdCondition + ")",
                        "id");
        for (RkCourseInfoEntity courseInfo : courseList) {
            // When the server timestamp differs from a stored one it is saved into that course
            // row, and the list is queried again afterwards so the returned rows reflect the
            // updated table.
            if (!TextUtils.isEmpty(timeStamp) && !timeStamp.equals(courseInfo.getTimeStamp())) {
                mStampUpdate = true;
                courseInfo.setTimeStamp(timeStamp);
                RkCourseDao.getInstance(this).update(courseInfo);
            }
        }
        if (mStampUpdate) {
            courseList = RkCourseDao.getInstance(this)
                    .query("puid=" + AccountManager.getInstance().getAccount().getPuid()
                                    + " and " + "(" + courseIdCondition + ")",
                            "id");
        }
        return courseList;
    }

    @Subscribe
    public void cancelDownloadResult(final CancelDownloadResultEvent event) {
        // Ignored while paused; onResume then rebuilds the list from the database.
        if (paused) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The course id is the tag text before the first underscore, e.g. tag "12_345"
                // gives 12; each cancelled chapter's reply repeats the delete for the whole course
                // after 500 ms.
                String courseId = event.getTag().split("_")[0];
                deleteCourseChapters(Integer.valueOf(courseId));
                updateEmptyState();
                loadDownloadingTags();
            }
        }, 500);
    }

    /**
     * Set in onPause and cleared in onResume; the three EventBus handlers return early while it is
     * true.
     */
    public boolean paused = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RkOffLineDownloadActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rk_offline_download);
        initAll();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only here, so events keep arriving between onPause and onDestroy and are
        // filtered by paused.
        unregisterEventBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RkOffLineDownloadActivity.class.getName());
        super.onResume();
        paused = false;
        // Skips the refresh while loadCourses is still in flight, because that load ends with its
        // own refreshList.
        if (!loading) {
            refreshList();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Subscribe
    public void unZipError(UnzipErrorEvent event) {
        if (paused) return;
        // The tag is removed at once, and refreshList then rebuilds the set from the database.
        downloadingTags.remove(event.getTag());
        refreshList();
    }

    @Subscribe
    public void unZipFinished(UnzipFinishedEvent event) {
        if (paused) return;
        downloadingTags.remove(event.getTag());
        refreshList();
    }

    /**
     * 判断课程是否有下载状态的章节
     */
    private boolean hasDownloadingChapter(RkCourseInfoEntity courseInfoEntity) {
        String where = "puid=" + AccountManager.getInstance().getAccount().getPuid() + " and " +
                "course_id=" + courseInfoEntity.getId();
        List<RkChapterEntity> chapterEntities = RkChapterDao.getInstance(this).query(where);
        for (RkChapterEntity chapterEntity : chapterEntities) {
            // Checks unzipping only, by chapter tag through RkUnzipManager; a chapter that is just
            // downloading gives false here.
            if (RkUnzipManager.isUnzipping(chapterEntity.getTag())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RkOffLineDownloadActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RkOffLineDownloadActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RkOffLineDownloadActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RkOffLineDownloadActivity.class.getName());
        super.onStop();
    }
}
