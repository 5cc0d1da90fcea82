/*
 * Lets the user pick chapters of one course for offline download and hands the chosen ones to a
 * download service. On each resume it fetches the course's chapters with a signed request, merges
 * the download and unzip statuses stored locally for the same user and course, and shows them in a
 * list. The list's selection drives the select-all and download button labels. Pressing download
 * joins the selected chapter ids and checks the network, asking for confirmation on mobile data.
 * It then fetches per-chapter download parameters, starts RkDownloadService with them, saves the
 * course and chapters locally and opens the offline download page a second later. EventBus events
 * about downloads and unzipping update matching rows while the activity is not paused.
 */
package com.elnoren.mobile.rklive;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.common.json.GsonProvider;
import lib.common.util.SignUtils;
import lib.common.util.ToastUtils2;
import lib.app.main.live.api.WatchCountApi;
import lib.core.app.rklive.ChapterAdapter;
import app.main.mobile.rklive.RkChapterDao;
import app.main.mobile.rklive.RkCourseDao;
import lib.util.helper.ToastHelper;
import app.main.mobile.rklive.event.DownloadStatusEvent;
import app.main.mobile.rklive.event.UnzipErrorEvent;
import app.main.mobile.rklive.event.UnzipFinishedEvent;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import com.elnoren.core.BaseActivity;
import lib.common.util.StringUtils2;
import app.core.widget.dialog.AlertDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class RkSelectDownloadActivity extends BaseActivity implements View.OnClickListener,
        ChapterAdapter.OnSelectionChangedListener {
    public CToolbar toolbar;
    /**
     * 全选按钮
     */
    public TextView selectAllView;
    /**
     * 下载按钮
     */
    public TextView downloadView;
    public LinearLayout bottomLayout;
    public TextView emptyView;
    public View loadingView;
    public SwipeRecyclerView recyclerView;

    /**
     * Course metadata from the last successful chapter load; it is passed to the download service
     * and saved locally when a download starts.
     */
    public RkCourseInfoEntity courseInfo;
    /**
     * 页面所需数据
     */
    public String share;
    public int courseId;
    public String puid;
    /**
     * Server timestamp from the chapter response, forwarded with download requests and stored on
     * each saved chapter.
     */
    public String timeStamp;
    /**
     * Comma-joined ids of the selected chapters, set by onDownloadClicked before
     * requestDownloadUrls reads it.
     */
    public String chapterIds = "";
    /**
     * Backing list for chapterAdapter; it is only cleared and refilled in place, and every change
     * is followed by an adapter notification.
     */
    public final List<RkChapterEntity> chapters = new ArrayList<>();
    /**
     * True between onPause and onResume; the event handlers drop events while it is set, and the
     * reload on resume brings rows back in line with stored statuses.
     */
    public boolean paused = false;
    /**
     * Task keys already handled by updateDownloadStatus; a key is added on its first event and
     * later events for that key are dropped.
     */
    public Set<String> set = new HashSet<>();
    /**
     * Used only to delay opening the offline download page.
     */
    public final Handler handler = new Handler();
    public NBSTraceUnit traceUnit;

    public ChapterAdapter chapterAdapter;

    /**
     * Turns the chapter response into list rows. The loading view is hidden first, then a parse
     * failure or a null entity shows the empty view instead of the list.
     */
    private void handleCourseInfo(String courseInfo) {
        loadingView.setVisibility(View.GONE);
        RkCourseEntity courseEntity = null;
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(courseInfo);
            timeStamp = object.getString("timestamp");
            String data = object.getString("data");
            // An empty data field returns here with the loading view already hidden but without
            // switching to the empty view.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Gson gson = GsonProvider.getGson();
            courseEntity = NBSGsonInstrumentation.fromJson(gson, data, RkCourseEntity.class);
        } catch (Exception ignore) {
            // no op
        }
        if (courseEntity == null) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        this.courseInfo = courseEntity.getCourseInfoEntity();
        // 章节数据
        List<RkChapterEntity> list = courseEntity.getChapterList();
        if (list == null || list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // Where clause for the local chapter table, scoped to the current user and this course,
        // e.g. puid=u1 and course_id=7.
        String downloadInfo = "puid=" + puid + " and course_id=" + courseEntity.getId();
        List<RkChapterEntity> chapterEntities = RkChapterDao.getInstance(this)
                .query(downloadInfo);
        // Copies stored download and unzip statuses onto the matching server chapter, matched by
        // equals. Each stored row updates at most the first match, and server chapters with no
        // stored row keep the status they arrived with.
        for (RkChapterEntity entity : chapterEntities) {
            for (RkChapterEntity serverChapter : list) {
                if (entity.equals(serverChapter)) {
                    serverChapter.setDownloadStatus(entity.getDownloadStatus());
                    serverChapter.setUnzipStatus(entity.getUnzipStatus());
                    break;
                }
            }
        }
        chapters.clear();
        chapters.addAll(list);
        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * Parses the download-info response into one parameter object per chapter, then starts the
     * download service, saves the tasks and opens the offline page. Any exception is printed and
     * ends the flow at that point.
     */
    private void handleChapterList(String chapterList) {
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(chapterList);
            JSONArray array = object.getJSONArray("data");
            int length = array.length();
            if (length == 0) {
                ToastUtils2.show(this, R.string.cc_no_download_url);
                return;
            }
            List<Rk46LiveParams> resourceInfoList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                String info = array.getString(i);
                Gson gson = GsonProvider.getGson();
                Rk46LiveParams resourceInfo = NBSGsonInstrumentation.fromJson(gson, info, Rk46LiveParams.class);
                resourceInfoList.add(resourceInfo);
            }
            final Intent intent = new Intent(this, RkDownloadService.class);
            intent.putExtra("time_stamp", timeStamp);
            intent.putExtra("course_info", courseInfo);
            // Rechecks selection on chapters rather than using chapterIds, so the chapters sent
            // are those selected when the response arrives.
            ArrayList<RkChapterEntity> chapterInfos = new ArrayList<>();
            for (RkChapterEntity chapterInfo : chapters) {
                if (chapterInfo.isSelected()) {
                    chapterInfos.add(chapterInfo);
                }
            }
            intent.putParcelableArrayListExtra("chapter_info", chapterInfos);
            // Both maps are keyed by each parameter object's tag, and saveDownloadTasks looks them
            // up by each chapter's tag, so a chapter whose tag has no entry gets null. A missing
            // offline URL is stored as an empty string, while the sub-room id is stored as given.
            HashMap<String, String> passwordMap = new HashMap<>(length);
            HashMap<String, String> downloadUrlMap = new HashMap<>(length);
            for (Rk46LiveParams liveParams : resourceInfoList) {
                String offlineUrl = liveParams.getOfflineUrl();
                offlineUrl = TextUtils.isEmpty(offlineUrl) ? "" : offlineUrl;
                downloadUrlMap.put(liveParams.getTag(), offlineUrl);
                passwordMap.put(liveParams.getTag(), liveParams.getSub_roomid());
            }
            intent.putExtra("download_info", downloadUrlMap);
            intent.putExtra("password_info", passwordMap);
            intent.putExtra("share_info", share);
            // The service is started first, then the course and chapters are written locally, then
            // the offline page opens after a delay.
            startService(intent);
            saveDownloadTasks(courseInfo, timeStamp, share, chapterInfos, downloadUrlMap, passwordMap);
            openOfflineDownloadPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gate before fetching URLs: no connection stops with a toast, mobile data asks for
     * confirmation, and any other connection proceeds at once. In both proceeding paths an enqueue
     * toast precedes the request.
     */
    private void confirmDownload() {
        if (!StringUtils2.isNetworkConnected(this)) {
            ToastHelper.showTextRes(this, R.string.cc_download_no_network);
            return;
        }
        if (StringUtils2.isMobileNetwork(this)) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setMessage(R.string.cc_download_in_mobile);
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.cc_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ToastHelper.showTextRes(RkSelectDownloadActivity.this, R.string.cc_download_enqueue);
                    requestDownloadUrls();
                }
            });
            builder.show();
        } else {
            ToastHelper.showTextRes(this, R.string.cc_download_enqueue);
            requestDownloadUrls();
        }
    }

    /**
     * Joins the ids of selected chapters. For selected ids 12 and 15 the builder ends with a
     * trailing comma after 15, and cutting the last character leaves 12 and 15 joined by one
     * comma. With nothing selected it toasts and stops before any network check.
     */
    private void onDownloadClicked() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0, size = chapters.size(); i < size; i++) {
            RkChapterEntity info = chapters.get(i);
            if (info.isSelected()) {
                stringBuilder.append(info.getId()).append(",");
            }
        }
        if (TextUtils.isEmpty(stringBuilder)) {
            ToastUtils2.show(this, R.string.cc_select_download);
            return;
        }
        chapterIds = stringBuilder.substring(0, stringBuilder.length() - 1);
        confirmDownload();
    }

    /**
     * The button's current label decides the mode. While it reads select-all, every chapter with
     * status -1 is selected and all others are cleared; otherwise every chapter is cleared. For 5
     * chapters of which 3 have status -1, the first branch passes 3, so the label switches to
     * select-none and the download label shows 3 in parentheses.
     */
    private void toggleSelectAll() {
        if (getResources().getString(R.string.cc_select_all).equals(selectAllView.getText())) {
            updateSelectionButtons(countUndownloaded());
            for (int i = 0, size = chapters.size(); i < size; i++) {
                RkChapterEntity chapterInfo = chapters.get(i);
                if (chapterInfo.getDownloadStatus() == -1) {
                    chapterInfo.setSelected(true);
                } else {
                    chapterInfo.setSelected(false);
                }
            }
            chapterAdapter.notifyDataSetChanged();
        } else {
            updateSelectionButtons(0);
            for (int i = 0, size = chapters.size(); i < size; i++) {
                RkChapterEntity chapterInfo = chapters.get(i);
                chapterInfo.setSelected(false);
            }
            chapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the signed request for the chapters in chapterIds. The same puid, courseId,
     * chapterIds, fid, time and version values go into both the signature string and the query, so
     * changing one side alone breaks the pairing.
     */
    private void requestDownloadUrls() {
        String fid = AccountManager.getInstance().getAccount().getFid();
        // Current time at hour precision as ten digits, so a signature built in one hour differs
        // from one built in the next.
        String time = new SimpleDateFormat("yyyyMMddHH").format(new Date());
        // Parameters appear in alphabetical order of their keys before the whole string is passed
        // to SignUtils.sign.
        String sign = "chapterId=" + chapterIds + "&courseId=" + courseId + "&fid=" + fid
                + "&puid=" + puid + "&time=" + time + "&version=v2[SIGN_KEY]";
        sign = SignUtils.sign(sign);
        ApiClient.newBuilder().setBaseUrl("https://courses.example/")
                .create(WatchCountApi.class)
                .getDownloadUrls(puid, String.valueOf(courseId), chapterIds, fid, time, "v2", sign)
                .observe(this, new Observer<ApiResult<String>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<String> result) {
                        if (result.isSuccess()) {
                            handleChapterList(result.data);
                        } else if (result.isError()) {
                            ToastUtils2.show(RkSelectDownloadActivity.this, R.string.cc_download_info_error);
                        }
                    }
                });
    }

    /**
     * Counts chapters whose download status is -1, the only status this class selects on
     * select-all or counts as selected.
     */
    private int countUndownloaded() {
        int number = 0;
        for (RkChapterEntity chapterInfo : chapters) {
            if (chapterInfo.getDownloadStatus() == -1) {
                number++;
            }
        }
        return number;
    }

    /**
     * Zero resets both labels. A positive count shows select-none only when it equals the number
     * of status -1 chapters: 2 of 3 keeps select-all, while 3 of 3 switches it. The download label
     * gets the count in parentheses. Negative values change nothing.
     */
    private void updateSelectionButtons(int number) {
        if (number == 0) {
            selectAllView.setText(R.string.cc_select_all);
            downloadView.setText(R.string.cc_download);
        } else if (number > 0) {
            int undownloaded = countUndownloaded();
            selectAllView.setText(number == undownloaded ?
                    getResources().getString(R.string.cc_select_none) : getResources().getString(R.string.cc_select_all));
            downloadView.setText(getResources().getString(R.string.cc_download) + "(" + number + ")");
        }
    }

    /**
     * Dispatches the two bottom buttons between the instrumentation enter and exit calls.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.select_all:
                toggleSelectAll();
                break;
            case R.id.download:
                onDownloadClicked();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RkSelectDownloadActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rk_download);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Order matters: intent extras are read first, the adapter is created in findViews before
     * bindListeners attaches the selection listener, and the bus is registered last.
     */
    private void initViews() {
        readIntentExtras();
        findViews();
        bindListeners();
        registerEventBus();
    }

    private void readIntentExtras() {
        // courseId defaults to 0 when the extra is missing.
        courseId = getIntent().getIntExtra("courseId", 0);
        share = getIntent().getStringExtra("share");
        puid = AccountManager.getInstance().getAccount().getPuid();
    }

    private void findViews() {
        toolbar = findViewById(R.id.title_bar);
        toolbar.setTitle(R.string.cc_download_title);
        bottomLayout = findViewById(R.id.llo_bottom);
        selectAllView = findViewById(R.id.select_all);
        downloadView = findViewById(R.id.download);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        loadingView = findViewById(R.id.viewLoading);
        recyclerView = findViewById(R.id.download_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the chapters list that handleCourseInfo refills.
        chapterAdapter = new ChapterAdapter(chapters);
        recyclerView.setAdapter(chapterAdapter);
    }

    private void bindListeners() {
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View v) {
                // Only the toolbar's left action is handled; it closes the page.
                if (v == RkSelectDownloadActivity.this.toolbar.getLeftAction()) {
                    finish();
                }
            }
        });
        selectAllView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        chapterAdapter.setOnSelectionChangedListener(this);
    }


    /**
     * Registered during onCreate and unregistered in onDestroy, so events arrive for the whole
     * life of the activity and are filtered by paused.
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RkSelectDownloadActivity.class.getName());
        super.onResume();
        // Clears paused before the reload so later events update rows again; the list is fetched
        // anew on every resume.
        paused = false;
        loadOfflineChapters();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Shows the loading view and fetches the course's chapters with the same signing scheme as
     * requestDownloadUrls minus the chapter ids. Success goes to handleCourseInfo, and an error
     * replaces the list with the empty view.
     */
    private void loadOfflineChapters() {
        loadingView.setVisibility(View.VISIBLE);
        String fid = AccountManager.getInstance().getAccount().getFid();
        String time = new SimpleDateFormat("yyyyMMddHH").format(new Date());
        String sign = "courseId=" + courseId + "&fid=" + fid + "&puid=" + puid + "&time=" + time +
                "&version=v2[SIGN_KEY]";
        sign = SignUtils.sign(sign);
        ApiClient.newBuilder().setBaseUrl("https://courses.example/")
                .create(WatchCountApi.class)
                .getChapters(String.valueOf(courseId), fid, puid, time, "v2", sign)
                .observe(this, new Observer<ApiResult<String>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<String> result) {
                        if (result.isSuccess()) {
                            handleCourseInfo(result.data);
                        } else if (result.isError()) {
                            ToastUtils2.show(RkSelectDownloadActivity.this,
                                    R.string.cc_offline_chapter_error);
                            loadingView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }


    /**
     * A failed unzip sets the row back to status -1 with unzip status 0, making it selectable
     * again.
     */
    @Subscribe
    public void unZipError(UnzipErrorEvent event) {
        if(paused) {
            return;
        }
        updateChapterStatus(event.getTag(), -1, 0);
    }


    @Subscribe
    public void unZipFinished(UnzipFinishedEvent event) {
        if(paused) {
            return;
        }
        // A finished unzip marks the row with the COMPLETED ordinal and unzip status 1.
        updateChapterStatus(event.getTag(), StatusUtil.Status.COMPLETED.ordinal(), 1);
    }

    @Subscribe
    public void updateDownloadStatus(DownloadStatusEvent event) {
        if(paused) {
            return;
        }
        DownloadTask task = event.getTask();
        // The task tag is used as the row key, in the courseId_chapterId form that
        // updateChapterStatus compares against.
        String taskKey = task.getTag().toString();
        // Only the first event per task key is applied, with the status StatusUtil reports for the
        // task at that moment.
        if (!set.contains(taskKey)) {
            set.add(taskKey);
        } else {
            return;
        }
        updateChapterStatus(taskKey, StatusUtil.getStatus(task).ordinal(), 0);
    }

    /**
     * Writes the course, stamped with the timestamp, share and current puid, and then each sent
     * chapter. Each chapter is marked with the RUNNING ordinal and unzip status 0, and gets its
     * URL and sub-room id looked up by tag. The final reload merges these stored statuses back
     * into the list, so the saved chapters are no longer status -1 and drop out of selection
     * counts.
     */
    private void saveDownloadTasks(RkCourseInfoEntity courseInfoEntity, String timeStamp, String share, ArrayList<RkChapterEntity> chapterEntities, Map<String, String> downloadUrlMap, Map<String, String> passwordMap) {
        courseInfoEntity.setTimeStamp(timeStamp);
        courseInfoEntity.setShare(share);
        courseInfoEntity.setPuid(AccountManager.getInstance().getAccount().getPuid());
        RkCourseDao.getInstance(getApplicationContext()).update(courseInfoEntity);
        for (RkChapterEntity chapterEntity : chapterEntities) {
            chapterEntity.setClassify(courseInfoEntity.getClassify());
            chapterEntity.setDownloadStatus(StatusUtil.Status.RUNNING.ordinal());
            chapterEntity.setUnzipStatus(0);
            chapterEntity.setCourseName(courseInfoEntity.getCourseName());
            chapterEntity.setTimeStamp(timeStamp);
            chapterEntity.setShare(share);
            chapterEntity.setExpiryTime(courseInfoEntity.getExpiryTime());
            chapterEntity.setStartDownload(1);
            chapterEntity.setDownloadUrl(downloadUrlMap.get(chapterEntity.getTag()));
            chapterEntity.setPuid(AccountManager.getInstance().getAccount().getPuid());
            chapterEntity.setSubRoomId(passwordMap.get(chapterEntity.getTag()));
            RkChapterDao.getInstance(getApplicationContext()).save(chapterEntity);
        }
        loadOfflineChapters();
    }

    /**
     * Finds the first row whose courseId and id joined by an underscore equal the key, e.g. course
     * 7 chapter 42 gives 7_42. No match leaves everything untouched. A match gets the new
     * statuses, is unselected and redrawn alone, and the button labels are recomputed.
     */
    private void updateChapterStatus(String taskKey, int downloadStatus, int unzipStatus) {
        RkChapterEntity task = null;
        int position = 0;
        for (int i = 0, size = chapters.size(); i < size; i++) {
            RkChapterEntity chapterEntity = chapters.get(i);
            String key = chapterEntity.getCourseId() + "_" + chapterEntity.getId();
            if (taskKey.equals(key)) {
                position = i;
                task = chapterEntity;
                break;
            }
        }
        if (task == null) {
            return;
        }
        task.setDownloadStatus(downloadStatus);
        task.setUnzipStatus(unzipStatus);
        task.setSelected(false);
        chapterAdapter.notifyItemChanged(position);
        onSelectionChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RkSelectDownloadActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts rows that are both selected and status -1, so a selected row with any other status
     * does not raise the count.
     */
    @Override
    public void onSelectionChanged() {
        int selectedNumber = 0;
        for (int i = 0, size = chapters.size(); i < size; i++) {
            RkChapterEntity info = chapters.get(i);
            if (info.getDownloadStatus() == -1 && info.isSelected()) {
                selectedNumber++;
            }
        }
        updateSelectionButtons(selectedNumber);
    }

    private void openOfflineDownloadPage() {
        // Opens the offline download page 1000 ms later; this activity is not finished, so it
        // stays behind the new page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RkSelectDownloadActivity.this, RkOffLineDownloadActivity.class);
                startActivity(intent);
            }
        }, 1000);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RkSelectDownloadActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * The start and stop overrides only report the activity's visibility to the monitoring hooks
     * around the superclass calls.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RkSelectDownloadActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RkSelectDownloadActivity.class.getName());
        super.onStop();
    }
}
