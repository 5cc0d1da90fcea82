/*
 * Runs a teacher's in-class screen for one course and one class: a task board fragment, a class
 * switcher on the toolbar title, a screen-cast toggle in the bottom bar, and a long menu of
 * activities and resources to publish. The class and course come from the launching intent. If the
 * course has no class list it is reloaded, and applyCourse then picks the class and re-runs the
 * title, bottom-bar and cast-binding steps. Menu choices either open web pages built from the
 * course and class ids, or gather notes, photos, videos, cloud files and links. That material
 * arrives through onActivityResult, onReceiveMessage or selection callbacks and is posted by
 * uploadResources or uploadToServer. Server results become task items on the mission fragment, and
 * whether an item is added at once depends on the cast status shared through
 * ClassCastScreenManager.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.bookshelf.imports.ImportFileInfo;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.CourseSetting;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.manager.VoiceCallManager;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.CloudSelectRules;
import com.elnoren.mobile.clouddisk.ui.UploadListActivity;
import com.elnoren.mobile.fanya.ClassPPT;
import com.elnoren.mobile.fanya.ClassTask;
import com.elnoren.mobile.fanya.ClassTaskItem;
import com.elnoren.mobile.fanya.CourseAuthority;
import com.elnoren.mobile.fanya.SelectClazzPopupWindow;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.elnoren.mobile.fanya.model.TaskItem;
import com.elnoren.mobile.fanya.view.ClazzItem;
import com.elnoren.mobile.fanya.viewmodel.ClassTaskViewModel;
import com.elnoren.mobile.group.bean.JCameraConfig;
import com.elnoren.mobile.group.bean.JCameraResult;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.JCameraActivity;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.ui.NoteLinkerActivity;
import com.elnoren.mobile.notify.ui.CreateNoticeEditorActivity;
import com.elnoren.mobile.resource.CourseQrCode;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.router.clouddisk.services.ICloudDiskService;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.screencast.ClassCastScreenManager;
import com.gartetor.common.AlbumItem;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.study.learn.config.AppConfig;
import app.common.data.ExtraKeys;
import app.common.json.GsonProvider;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import app.study.cast.control.ClassCastScreenListener;
import app.study.cast.control.ScreenCastCallback;
import d.g.i.f.ApiConfig;
import lib.core.net.api.url.ApiUrl;
import app.study.course.helper.CourseShareHelper;
import app.study.mobile.CourseUtils;
import app.study.course.helper.ResourceSelectHelper;
import app.study.course.helper.dialog.ClassQrCodeDialog;
import com.elnoren.core.BaseActivity;
import com.gartetor.common.JsonUtil;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import app.study.lib.task.Task;
import app.study.lib.task.TaskRunner;
import lib.core.mobile.ApiUrlProvider;
import app.study.mobile.CourseMirror;
import lib.app.mobile.chat.ChatConstants;
import d.g.t.v.r.ActionSheetDialog;
import lib.app.mobile.cache.CacheHolder;
import app.study.mobile.classtask.ClassTaskLoader;
import app.study.mobile.classtask.ResourceConverter;
import app.study.mobile.classtask.TaskMenuPopup;
import app.course.repository.CourseRepository;
import app.core.mobile.course.event.ClazzCreatedEvent;
import app.core.mobile.course.ui.ClazzChangedEvent;
import app.study.mobile.classtask.mission.CourseSelectManager;
import app.study.mobile.classtask.mission.MissionFragment;
import app.study.mobile.classtask.mission.PptFragment;
import shared.app.mobile.cloud.CloudUtils;
import app.course.api.CourseApi;
import app.course.api.CourseUrls;
import d.g.t.r1.d.ActionCallback;
import app.study.mobile.course.log.repository.ResourceLogRepository;
import lib.mobile.course.web.WebLauncher;
import app.course.remote.ClazzCacheRepository;
import lib.core.mobile.group.ui.GroupActivityLauncher;
import app.study.mobile.live.LiveHelper;
import app.study.mobile.media.UriUtils;
import app.study.mobile.media.VideoPickHelper;
import app.study.mobile.note.NoteSelectHelper;
import app.study.mobile.note.picker.NotePickerLauncher;
import app.study.mobile.permission.LivePermission;
import app.study.mobile.resource.ResourceSelectHolder;
import app.study.mobile.resourcelog.ResourceLogFactory;
import lib.app.mobile.forward.AttachmentFactory;
import app.study.mobile.teacher.event.AddMissionEvent;
import app.core.widget.dialog.AlertDialogBuilder;
import app.study.ui.util.DimenUtils;
import common.app.crypto.DigestUtils;
import app.study.util.PathConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务栏目,主要包括 两个tabs，一个为课件或手机上的ppt，tab2为任务板
 */
@NBSInstrumented
public class ClassTaskActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by the first successful fetch in showCourseQrCode; while it is non-null, tapping the
     * title opens the class info dialog at once with no network request.
     */
    public CourseQrCode qrCode;//班级二维码缓存

    /**
     * Set to true early in onCreate, before the intent extras are checked, so it is already true
     * even when the screen closes for missing arguments.
     */
    public boolean initialized;//初始化完成标识

    /**
     * Request codes for startActivityForResult. onActivityResult tells results apart only by these
     * values, so each must stay distinct from the others, from
     * VideoPickHelper.REQUEST_SELECT_VIDEO and from the literal 65331 it also checks.
     */
    public static final int REQ_CREATE_CLAZZ = 32800;//创建班级
    public static final int REQ_SELECT_RESOURCE = 32801;//我的内容
    public static final int REQ_PICK_NOTE = 32803; //从笔记模块选择
    public static final int REQ_PICK_NOTE_BOOK = 32804;//个人笔记本
    public static final int REQ_CAMERA = 32805;
    public static final int REQ_UPLOAD_LIST = 32806;
    public static final int REQ_ALBUM = 32807;
    public static final int REQ_LINKER = 32808;//添加链接资源
    public static final int REQ_SELECT_CLASS = 32816; //选择班级
    public static final int REQ_COURSE_EDIT = 32817;
    public static final int REQ_PPT = 32818;

    /**
     * Values for pickMode. onReceiveMessage routes returned cloud files by them: MODE_NONE sends
     * them through the 200 MB PPT check and uploadToServer, and MODE_FIRST converts them to
     * resources for uploadResources.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    public static int defaultRequestCode = 39321;

    /**
     * Static, so the count survives across instances of this screen. openCamera allows 9 minus
     * this value. Camera results add their image count, album results replace it with the album
     * selection size, and any upload-list result resets it to 0.
     */
    public static int selectedImageCount;

    /**
     * Rebuilt on every showClazzPopup call, with the items built at that moment.
     */
    public SelectClazzPopupWindow clazzPopup = null;

    /**
     * Current course and class. Nearly every URL and request reads their ids, so onCreate closes
     * the screen when either extra is missing. applyCourse and class selection replace them in
     * place.
     */
    public Course course;
    public Clazz clazz;

    /**
     * Comes from the intent or from loadCourseAuthority. buildTaskItems adds the notice and
     * homework entries only when the matching flag is 1, and a null value hides both entries.
     */
    public CourseAuthority courseAuthority;

    /**
     * Kept so editClassName can rename the class in a dialog that is showing, and so
     * showClassInfoDialog can reshow it instead of building a new one.
     */
    public ClassQrCodeDialog classInfoDialog;

    /**
     * Its label, icon and colour follow castState through refreshScreenCastButton. Tapping it asks
     * for confirmation before closing a running cast and otherwise toggles the cast directly.
     */
    public TextView missionControlText;//课堂控制text，点击状态改变
    public TextView missionChatText;
    public ImageView missionAddImage;//加号按钮

    public CToolbar toolbar;

    /**
     * Child 0 is the PPT page and child 1 the task page; switchTab chooses which one is displayed.
     */
    public ViewFlipper missionFlipper;

    public LinearLayout bottomLayout;

    /**
     * Obtained in onCreate; submitKnowledge uses it to create a task from chapter knowledge
     * points.
     */
    public ClassTaskViewModel viewModel;

    public RelativeLayout headLayout;
    public View loadingLayout;

    /**
     * Shown while an upload or submit request reports loading, and hidden again on success or
     * error.
     */
    public View loadingView;

    /**
     * Read from the 'from' extra. updateBottomBar shows the toolbar's teacher-management action
     * only when the value is 2.
     */
    public int fromSource = 0;

    /**
     * Set to this in onCreate. switchTab and startLiveClass read resources and show tips through
     * it, so it must be set before either runs.
     */
    public Context context;

    public ImageView tabIndicator;
    /**
     * animateTabIndicator starts its slide from this index and then stores the new one; tab clicks
     * in onClick update it as well.
     */
    public int currentTab = 1;    // 0: ppt, 1: 任务
    public RadioButton pptTab;    // ppt与任务板切换
    public RadioButton taskTab;

    /**
     * Half the screen width in pixels, set by initHalfScreenWidth. animateTabIndicator multiplies
     * it by a tab index to get the indicator's x offset, so the offset stays 0 until that setup
     * runs.
     */
    public int halfScreenWidth;

    public PptFragment pptFragment;

    /**
     * Task board fragment, created once by showMissionFragment and later only updated. Upload
     * results add items to it or flag it for refresh, and each use checks it for null first.
     */
    public MissionFragment pptTaskFragment;

    //是否正在录音
    public boolean isRecording;

    /**
     * Built in onCreate with this activity; openNoteSelector uses it to build the selection
     * arguments for single notes and for notebooks.
     */
    public NoteSelectHelper noteSelector;

    /**
     * Last known cast status. It starts at -1, which is not 1, so the control shows the 'open'
     * style until the manager reports otherwise. 1 means casting, and onScreenCastChanged never
     * stores state 2.
     */
    public int castState = -1;

    /**
     * Cleared and refilled from each album result, so it holds only the latest album selection and
     * never accumulates across picks.
     */
    public ArrayList<AlbumItem> listSelectedBmp = new ArrayList<>();//图片选中列表

    /**
     * Set by openLocalPcFile and openPcUploadPage just before they open their web pages, because
     * the chosen files come back later through onReceiveMessage, which reads this value.
     */
    public int pickMode = MODE_NONE;

    public NBSTraceUnit _nbs_trace;

    //标题栏按钮点击
    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar cToolbar, View v) {
            // Compares view identity with the toolbar's actions. The left action goes through
            // onBackPressed so the course is still handed back to the caller.
            if (v == toolbar.getLeftAction()) {//左边
                onBackPressed();
            } else if (v == toolbar.getRightAction()) {//右边
                openTeacherCourse();
            }
        }
    };

    /**
     * Registered on the ResourceSelectHolder singleton by chooseFromResourceSelector. Selected
     * resources go straight to uploadResources, not through onActivityResult.
     */
    public ResourceSelectHolder.OnResourceSelectedListener resourceListener =
            new ResourceSelectHolder.OnResourceSelectedListener() {
        @Override
        public void onResourceSelected(List<Resource> listSelectedResources) {
            uploadResources(listSelectedResources);
        }
    };

    /**
     * Registered in onResume and removed in onDestroy. refreshScreenCastButton re-reads the status
     * from ClassCastScreenManager at once, so the manager's value ends up in castState.
     */
    public ClassCastScreenListener screenCastListener = new ClassCastScreenListener() {
        @Override
        public void onStatusChanged(int castState) {
            ClassTaskActivity.this.castState = castState;
            ClassTaskActivity.this.refreshScreenCastButton();
        }
    };

    /**
     * Must run before any method that touches the toolbar, tabs or bottom controls; onCreate calls
     * it right after the argument check. The head and both loading views start hidden, and the two
     * tabs and three bottom controls all route clicks to onClick.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolBar);
        toolbar.setOnActionClickListener(toolbarListener);

        tabIndicator = findViewById(R.id.iv_tab_bottom_img);
        missionFlipper = findViewById(R.id.vfMission);
        headLayout = findViewById(R.id.rl_head);
        headLayout.setVisibility(View.GONE);
        loadingView = findViewById(R.id.viewLoading);
        loadingView.setVisibility(View.GONE);
        loadingLayout = findViewById(R.id.loading_view);
        loadingLayout.setVisibility(View.GONE);
        pptTab = findViewById(R.id.rb_tab_ppt);
        taskTab = findViewById(R.id.rb_tab_task);
        missionChatText = findViewById(R.id.mission_chat);
        missionAddImage = findViewById(R.id.mission_add);
        missionControlText = findViewById(R.id.mission_control);

        pptTab.setOnClickListener(this);
        taskTab.setOnClickListener(this);
        missionAddImage.setOnClickListener(this);
        missionChatText.setOnClickListener(this);
        missionControlText.setOnClickListener(this);

        bottomLayout = findViewById(R.id.ll_bottom);
    }

    /**
     * Re-applies the title, bottom bar and cast binding after applyCourse has replaced the course
     * or class. These are the same steps that end onCreate.
     */
    private void refreshAll() {
        placeholderSetup();

        refreshTitleView();//刷新标题

        updateBottomBar();//底部导航栏更新

        // Also re-attaches or updates the mission fragment and rebinds the cast manager to the
        // current class and course.
        startScreenCast();//开启投屏
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key event to the tracing agent, then falls through to the default key
        // handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ClassTaskActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClassTaskActivity.class.getName());
        super.onResume();

        // A silent toggle on every resume: a resulting state 2 does not open the teaching page,
        // and any other state is stored. It runs before the listener is registered, so its outcome
        // reaches the button only through onScreenCastChanged.
        toggleScreenCast(true);
        ClassCastScreenManager.getInstance().register(this, screenCastListener);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onSwipeToCloseBefore() {
        // Mirrors onBackPressed: the possibly reloaded or edited course goes back to the caller
        // under RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putExtra("course", (Parcelable) course);
        setResult(Activity.RESULT_CANCELED, intent);
        super.onSwipeToCloseBefore();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ClassTaskActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ClassTaskActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ClassTaskActivity.class.getName());
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // Undoes the EventBus registration from onCreate and the cast listener registration from
        // onResume.
        EventBus.getDefault().unregister(this);
        ClassCastScreenManager.getInstance().unregister(screenCastListener);
        super.onDestroy();
    }

    /**
     * Needs clazz.id and course.id. applyClazzSelection makes the same bindClass call when the
     * user switches class.
     */
    private void startScreenCast() {
        showMissionFragment();
        ClassCastScreenManager.getInstance().bindClass(clazz.id, course.id);
    }

    /**
     * Builds the fragment on first use and places it in the right-hand container.
     * commitAllowingStateLoss lets this run even after the activity's state has been saved, as can
     * happen when a course reload finishes late. Later calls only push the current class and
     * course. Both paths show the task page without asking it to refresh.
     */
    private void showMissionFragment() {
        Bundle args = new Bundle();
        FragmentManager fm = getSupportFragmentManager();
        if (pptTaskFragment == null) {
            pptTaskFragment = MissionFragment.newInstance(args);
            pptTaskFragment.setClazz(clazz);
            pptTaskFragment.setCourse(course);
            fm.beginTransaction().replace(R.id.flMissionRight, pptTaskFragment).commitAllowingStateLoss();
            switchTab(1,false);
        } else {
            pptTaskFragment.setClazz(clazz);
            pptTaskFragment.setCourse(course);
            switchTab(1,false);
        }
    }

    private void initHalfScreenWidth() {
        halfScreenWidth = DimenUtils.getScreenWidth(this) / 2;
    }

    /**
     * Slides the indicator horizontally from the current tab's slot to the new one. Example: with
     * halfScreenWidth 540, moving from tab 1 to tab 0 animates x from 540 to 0 over 300 ms.
     * setFillAfter keeps it at the end position, and currentTab is then updated.
     */
    private void animateTabIndicator(int tab) {
        int width = halfScreenWidth;
        float fromX = currentTab * width;
        Animation animation = new TranslateAnimation(fromX, width * tab, 0.0f, 0.0f);
        animation.setFillAfter(true);
        animation.setDuration(300L);
        tabIndicator.startAnimation(animation);
        currentTab = tab;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_PICK_NOTE_BOOK) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The notebook picker returns its selection through CacheHolder rather than the
                // intent. Both cache keys are removed right after reading, so a later pick does
                // not see stale notes.
                ArrayList<Note> listSelectedNote = (ArrayList<Note>) CacheHolder.getInstance().get("listSelectedNote");
                CacheHolder.getInstance().remove("listSelectedNote");
                CacheHolder.getInstance().remove("listSelectedNoteBook");
                uploadNotes(ClassTaskActivity.this, listSelectedNote);
            }
        } else if (requestCode == REQ_PICK_NOTE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A single note comes back as a parcelable extra and is wrapped in a one-item list
                // so it shares the notebook upload path.
                Note note = data.getParcelableExtra("note");
                if (note != null) {
                    ArrayList<Note> listSelectedNote = new ArrayList<>();
                    listSelectedNote.add(note);
                    uploadNotes(ClassTaskActivity.this, listSelectedNote);
                }
            }
        } else if (requestCode == REQ_CAMERA) {
            // This local list shadows the field, so camera shots never change listSelectedBmp.
            // optMode 1 carries image URIs and 2 a single video URI; other modes are ignored.
            List<AlbumItem> listSelectedBmp = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                JCameraResult cameraResult = data.getParcelableExtra("data");
                if (cameraResult != null) {
                    int mode = cameraResult.getOptMode();
                    if (mode == 1) {
                        List<Uri> uris = cameraResult.getImageUris();
                        if (uris == null || uris.isEmpty()) {
                            return;
                        }
                        for (Uri uri : uris) {
                            // The scheme-specific part of each URI is used as the image's media
                            // path for the upload list.
                            String imagePath = uri.getSchemeSpecificPart();
                            AlbumItem bmpItem = new AlbumItem();
                            bmpItem.setMediaPath(imagePath);
                            listSelectedBmp.add(bmpItem);
                        }

                        // Adds to the running count so the next openCamera call offers fewer
                        // shots; the album branch replaces the count instead.
                        selectedImageCount += uris.size();

                        uploadAlbumItems(listSelectedBmp);
                    } else if (mode == 2) {
                        Uri uri = cameraResult.getVideoUri();
                        handleVideoUri(uri);
                    }
                }
            }
        } else if (requestCode == REQ_UPLOAD_LIST) {
            // Reset before the result check, so the full 9-image allowance returns even when the
            // upload list is cancelled.
            selectedImageCount = 0;
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<CloudDiskFile1> uploadList = data.getParcelableArrayListExtra("data");
                uploadCloudFiles(uploadList);
            }
        } else if (requestCode == REQ_ALBUM) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A null or empty album result still clears the field, sets the count to 0 and
                // opens an empty upload list.
                List<AlbumItem> seletedFile = (List<AlbumItem>) data.getSerializableExtra("selectedBmp");
                if (seletedFile != null && !seletedFile.isEmpty()) {
                    listSelectedBmp.clear();
                    listSelectedBmp.addAll(seletedFile);
                } else {
                    listSelectedBmp.clear();
                }

                selectedImageCount = listSelectedBmp.size();
                uploadAlbumItems(listSelectedBmp);
            }
        } else if (requestCode == 65331) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Request code 65331 is handled the same way as the video picker result, using the
                // URI from getData.
                Uri uri = data.getData();
                handleVideoUri(uri);
            }
        } else if (requestCode == VideoPickHelper.REQUEST_SELECT_VIDEO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The video picker returns its URI as a string extra, which Uri.parse turns back
                // into a URI.
                Uri uri = Uri.parse(data.getStringExtra("video_uri"));
                handleVideoUri(uri);
            }
        } else if (requestCode == REQ_LINKER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                addLinkerResource(data);
            }
        } else if (requestCode == REQ_SELECT_CLASS) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ClazzItem item = data.getParcelableExtra("selectClass");
                if (item != null) {
                    applyClazzSelection(item);
                }
            }
        } else if (requestCode == REQ_COURSE_EDIT) {
            // Handled whatever the result code is, as long as data is present. A deleteCourse flag
            // forwards the data as RESULT_OK and closes this screen; otherwise the returned course
            // replaces the current one and the title is redrawn.
            if (data != null) {
                Course newcourse = data.getParcelableExtra("course");
                boolean isdelete = data.getBooleanExtra("deleteCourse", false);
                if (isdelete) {//课程被删除
                    this.setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    this.course = newcourse;
                    refreshTitleView();
                }
            }

        } else if (requestCode == REQ_PPT) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }

            // The selected ClassPPT list from the teaching-plan screen is handed to
            // onPptListLoaded.
            ArrayList<ClassPPT> listSelectedFile = data.getParcelableArrayListExtra("selectList");
            onPptListLoaded(listSelectedFile);
        }
    }

    /**
     * 取得班级信息，如是否被删除，班级内容等
     *
     * @param course
     */
    private void applyCourse(Course course) {
        // A null class list means the class is gone, so the user is told and the screen closes
        // before anything else is read.
        if (course.clazzList == null) {
            ToastUtils2.show(this, "该班级已被删除");
            finish();
            return;
        }
        Course oldCourse = this.course;
        // isMirror and fid are copied from the previous course object so the reloaded course keeps
        // them.
        course.isMirror = oldCourse.isMirror;
        course.fid = oldCourse.fid;
        this.course = course;

        // Keeps the current class when its id is still in the list, taking the fresh object.
        // Otherwise it falls back to the first class. Example: current id B and list [A, C] give
        // A.
        boolean found = false;
        for (Clazz cls : this.course.clazzList) {
            if (StringUtils2.isEqual(cls.id, clazz.id)) {
                found = true;
                clazz = cls;
                break;
            }
        }

        if (!found) {
            if (this.course.clazzList.size() > 0) {
                clazz = this.course.clazzList.get(0);
            } else {
                // An empty class list also closes the screen after saving a resource log that
                // describes the class and course.
                ToastUtils2.show(this, "该班级已被删除");
                ResourceLogRepository.getInstance().save(ClassTaskActivity.this, buildResourceLog())
                        .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean aBoolean) {
                        finish();
                    }
                });
                finish();
                return;
            }
        }

        // Authorities are fetched only when none came with the intent. The fetch is asynchronous,
        // so refreshAll runs first and the menu picks up the loaded flags the next time it opens.
        if (courseAuthority == null) {
            loadCourseAuthority();
            refreshAll();
        } else {
            refreshAll();
        }
    }

    /**
     * Index 0 shows the up arrow, used while the class popup is open; any other value shows the
     * down arrow. The title text is reset to the class name as well.
     */
    private void updateTitleArrow(int index) {
        toolbar.getTitleView().setText(clazz.name);
        if (index == 0) {
            toolbar.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_up, 0);
        } else {
            toolbar.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_down, 0);
        }
    }


    private void updateBottomBar() {
        toolbar.getRightAction().setTextColor(getResources().getColor(R.color.elnoren_blue));
        refreshScreenCastButton();
        // All three branches show the same three bottom controls with weight sum 3 and the same
        // action label. They differ only in whether the right toolbar action is visible, which
        // happens only for source 2.
        if (fromSource == 1) {
            toolbar.getRightAction().setVisibility(View.GONE);
            bottomLayout.setWeightSum(3.0f);
            missionControlText.setVisibility(View.VISIBLE);
            missionAddImage.setVisibility(View.VISIBLE);
            missionChatText.setVisibility(View.VISIBLE);
            toolbar.getRightAction().setText(getResources().getString(R.string.course_teacher_manage));
        } else if (fromSource == 2) {
            toolbar.getRightAction().setVisibility(View.VISIBLE);
            bottomLayout.setWeightSum(3.0f);
            missionControlText.setVisibility(View.VISIBLE);
            missionAddImage.setVisibility(View.VISIBLE);
            missionChatText.setVisibility(View.VISIBLE);
            toolbar.getRightAction().setText(getResources().getString(R.string.course_teacher_manage));
        } else {
            bottomLayout.setWeightSum(3.0f);
            missionControlText.setVisibility(View.VISIBLE);
            missionChatText.setVisibility(View.VISIBLE);
            missionAddImage.setVisibility(View.VISIBLE);
            toolbar.getRightAction().setVisibility(View.GONE);
            toolbar.getRightAction().setText(getResources().getString(R.string.course_teacher_manage));
        }
    }

    private void refreshTitleView() {
        // Mirror courses show no QR icon on the title. Other courses get the QR icon on the left
        // with 14 px padding.
        if (course.isMirror == 1) {
            toolbar.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        } else {
            toolbar.getTitleView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_class_mamager_qrcode,
                    0, 0, 0);
            toolbar.getTitleView().setCompoundDrawablePadding(14);
        }

        // A blank class name keeps the old title text and removes the click listener, so the QR
        // dialog cannot be opened from the title.
        if (StringUtils2.isBlank(clazz.name)) {
            toolbar.getTitleView().setOnClickListener(null);
        } else {
            toolbar.getTitleView().setText(clazz.name);
            toolbar.getTitleView().setOnClickListener(this);
        }
    }

    private void placeholderSetup() {
    }

    private void refreshScreenCastButton() {
        // The manager's status is copied into castState before the finishing check. State 1 shows
        // the close label, icon and colour; anything else, including -1, shows the open style.
        castState = ClassCastScreenManager.getInstance().getStatus();
        if (isFinishing()) {
            return;
        }
        if (castState == 1) {
            missionControlText.setText(getResources().getString(R.string.mission_control_close));
            missionControlText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mission_control_close, 0, 0);
            missionControlText.setTextColor(getResources().getColor(R.color.color_screen_close));
        } else {
            missionControlText.setText(getResources().getString(R.string.mission_control_open));
            missionControlText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mission_control_open, 0, 0);
            missionControlText.setTextColor(getResources().getColor(R.color.elnoren_blue));
        }
    }

    /**
     * Marks the current class as selected and shows each class's student count as its subtitle. A
     * create-class entry with id '-100' is appended, which the popup listener treats as a create
     * request. A null or empty class list yields an empty list with no create entry.
     */
    private List<ClazzItem> buildClazzItems() {
        List<ClazzItem> result = new ArrayList<>();
        if (course.clazzList == null || course.clazzList.isEmpty()) {
            return result;
        }

        for (Clazz clazz : course.clazzList) {
            ClazzItem clazzItem = new ClazzItem();
            if (StringUtils2.isEqual(clazz.id, this.clazz.id)) {
                clazzItem.setSelect(true);
            } else {
                clazzItem.setSelect(false);
            }
            clazzItem.setItemId(clazz.id);
            clazzItem.setTitle(clazz.name);
            clazzItem.setSubtitle(clazz.studentcount + "人");
            result.add(clazzItem);

        }

        ClazzItem addItem = new ClazzItem();
        addItem.setTitle(getResources().getString(R.string.create_class_title));
        addItem.setItemId("-100");

        result.add(addItem);

        return result;
    }

    private void showClazzPopup() {
        // Nothing is shown when the class list is null. The items list is final so the search
        // callback can pass these same items to the search screen.
        if (course.clazzList != null) {
            final List<ClazzItem> items = buildClazzItems();
            clazzPopup = new SelectClazzPopupWindow();
            clazzPopup.setData(this, items);
            clazzPopup.setListener(new SelectClazzPopupWindow.OnClazzSelectListener() {
                @Override
                public void onClazzSelected(ClazzItem item) {
                    // "-100" 为新建班级选项
                    if (StringUtils2.isEqual(item.getItemId(), "-100")) {
                        openCreateClass2();
                    } else {
                        applyClazzSelection(item);
                    }
                }

                @Override
                public void onCreateClazz() {
                    openCreateClass2();
                }

                @Override
                public void onDismiss() {
                    updateTitleArrow(1);
                }

                @Override
                public void onSearch() {
                    openClassSearch(items);
                }
            });
            clazzPopup.show(this, toolbar);
            // Switches the title arrow to 'up' while the popup is open; the popup's onDismiss
            // callback turns it back down.
            updateTitleArrow(0);
        }
    }

    /**
     * Looks up the chosen id in the course's class list. A match becomes the current class, resets
     * the task fragment's list if it is attached, and rebinds casting. With no match, only the
     * title arrow changes. The loop has no break, so a duplicated id is applied once per copy and
     * ends on the last one.
     */
    private void applyClazzSelection(ClazzItem clazzItem) {
        for (Clazz clazz : course.clazzList) {
            if (StringUtils2.isEqual(clazz.id, clazzItem.getItemId())) {
                this.clazz = clazz;
                Fragment fragment = pptTaskFragment;
                if (fragment != null && fragment.isAdded()) {
                    pptTaskFragment.setClazz(this.clazz);
                    pptTaskFragment.setCourse(course);
                    pptTaskFragment.setNeedRefresh(true);
                    pptTaskFragment.resetList();
                }
                ClassCastScreenManager.getInstance().bindClass(this.clazz.id, course.id);  //重新开启投屏
            }
        }

        updateTitleArrow(0);
    }



    /**
     * The cast to ArrayList holds because buildClazzItems builds an ArrayList. The chosen class
     * returns under REQ_SELECT_CLASS and goes through applyClazzSelection.
     */
    private void openClassSearch(List<ClazzItem> items) {
        Intent intent = new Intent(this, CourseClassWindowSearchActivity.class);
        intent.putParcelableArrayListExtra("classInfos", (ArrayList<? extends Parcelable>) items);
        startActivityForResult(intent, REQ_SELECT_CLASS);

    }

    private void openTeacherCourse() {
        Intent intent = new Intent(this, TeacherCourseMangeActivity.class);
        // Mirror courses register their fid with CourseMirror before the management screen opens;
        // other courses reset the API URL parameters to null.
        if (course.isMirror == 1) {
            CourseMirror.setFid(course.fid);
        } else {
            ApiConfig.setUrlParams(null, null,
                    null, null, null, null);
        }
        intent.putExtra("course", (Parcelable) course);
        startActivity(intent);
    }

    private void openCourseGroup() {
        // Passes the whole class list together with the current class's position in it.
        Intent intent = GroupActivityLauncher.buildIntent(
                ClassTaskActivity.this,
                null,
                clazz.bbsid,
                null,
                course,
                1,
                findCurrentClazzIndex(),
                course.clazzList
        );
        startActivity(intent);
    }

    /**
     * Returns 0 when the list is empty or the current class is not in it. Example: list [A, B, C]
     * with current class B gives 1.
     */
    private int findCurrentClazzIndex() {
        int clazzIndex = 0;
        if (!course.clazzList.isEmpty()) {
            for (int i = 0; i < course.clazzList.size(); i++) {
                if (StringUtils2.isEqual(course.clazzList.get(i).id, clazz.id)) {
                    clazzIndex = i;
                    break;
                }
            }
        }
        return clazzIndex;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editClassName(ClazzChangedEvent event) {
        String id = event.getClazzId();
        String name = event.getClazzName();
        // A rename applies only to the current class and only when the new name is not blank. A
        // class info dialog that is showing gets the new name too.
        if (!StringUtils2.isBlank(name)
                && StringUtils2.isEqual(id, clazz.id)
        ) {
            clazz.name = name;
            refreshTitleView();
            if (classInfoDialog != null && classInfoDialog.isShowing()) {
                classInfoDialog.setClazzName(clazz.name);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCreateClazz(ClazzCreatedEvent event) {
        // Events without a course id are dropped. ensureClazzList reloads only when the class list
        // is missing or empty, so otherwise the event changes nothing here.
        if (event.getCourseId() == null) {
            return;
        }
        ensureClazzList();
    }

    /**
     * Loads the course from the server only when its class list is absent, as with the id-only
     * start overloads. The loaded course takes over isMirror and fid, is saved to the class cache
     * and then applied. A null result is ignored.
     */
    private void ensureClazzList() {
        if (course.clazzList == null || course.clazzList.isEmpty()) {
            CourseUtils.loadCourse(this, course.id, this, new Observer<Course>() {
                @Override
                public void onChanged(@Nullable Course course) {
                    if (course != null) {
                        course.isMirror = ClassTaskActivity.this.course.isMirror;
                        course.fid = ClassTaskActivity.this.course.fid;
                        ClassTaskActivity.this.course = course;
                        ClazzCacheRepository.getInstance(ClassTaskActivity.this).saveCourse(ClassTaskActivity.this.course);
                        applyCourse(ClassTaskActivity.this.course);
                    }
                }
            });
        }
    }

    /**
     * Status 1 builds a task item from the ClassTask payload; a null payload leaves the item's
     * defaults. The item is inserted only while the manager reports status 1, but the fragment is
     * flagged for refresh on every success. Any other status shows the server message.
     */
    private void addTaskItem(Result result) {
        if (result.getStatus() == 1) {
            ClassTaskItem taskItem = new ClassTaskItem();
            if (result.getData() != null) {
                ClassTask classTask = (ClassTask) result.getData();
                taskItem.setItemType(ClassTaskItem.ITEM_TYPE_TASK);
                taskItem.setClassTask(classTask);
            }
            if (pptTaskFragment != null) {
                int screenState = ClassCastScreenManager.getInstance().getStatus();
                if (screenState == 1) {
                    pptTaskFragment.addTaskItem(taskItem);
                }
                pptTaskFragment.setNeedRefresh(true);
            }
        } else {
            ToastUtils2.show(ClassTaskActivity.this, result.getMessage());
        }
    }

    private void showClassInfoDialog() {
        // An existing hidden dialog is reshown with the current class id and name, keeping the QR
        // code and course it was built with. When no dialog exists, or the existing one is already
        // showing, a new one is built with sharing on and editing off.
        if (classInfoDialog != null && !classInfoDialog.isShowing()) {
            classInfoDialog.setClazzId(clazz.id);
            classInfoDialog.setClazzName(clazz.name);
            classInfoDialog.show();
            return;
        }
        classInfoDialog = new ClassQrCodeDialog(this);
        classInfoDialog.setQrCode(qrCode);
        classInfoDialog.setClazzId(clazz.id);
        classInfoDialog.setClazzName(clazz.name);
        classInfoDialog.setCourse(course);
        classInfoDialog.setCourseName(course.name);
        classInfoDialog.setShareEnabled(true);
        classInfoDialog.setEditEnabled(false);
        classInfoDialog.show();
    }

    private void shareClassQrCode() {
        String shareTitle = "";
        int shareType = 2;
        // The share URL is built from the class id, the user's puid and the course id, and is
        // shared with an empty title and share type 2.
        String shareUrl = String.format(ApiUrl.classShareUrl(clazz.id, AccountManager.getInstance().getAccount().getPuid(), course.id));
        CourseShareHelper.getInstance().share((Context) this, shareTitle, shareType, shareUrl);
    }

    private void loadClassTasks() {
        // Loads the class's tasks with an empty extra argument and passes them to submitTasks for
        // a batch save.
        ClassTaskLoader.loadTasks(this, course.id, clazz.id, "", new ClassTaskLoader.OnTasksLoadedListener() {
            @Override
            public void onTasksLoaded(List<ClassTask> result) {
                submitTasks(result);
            }
        });
    }

    public void showTaskMenu() {
        TaskMenuPopup dialog = new TaskMenuPopup();
        List<ClassTaskItem> classTaskItems = new ArrayList<>();

        // The menu items are rebuilt on each open, so authority and config changes show up the
        // next time. The listener is attached right after show.
        dialog.show(this, buildTaskItems(), toolbar);

        dialog.setListener(new TaskMenuPopup.OnTaskMenuListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onTaskItemClick(TaskItem item) {
                onTaskItemClicked(item);
            }

            @Override
            public void onLoadClassTasks() {
                loadClassTasks();
            }
        });
    }

    /**
     * Dispatches by comparing the item title with string resources, so an entry works only if
     * buildTaskItems uses the same resource as its branch here. A null item, label rows and
     * unmatched titles do nothing.
     */
    private void onTaskItemClicked(TaskItem clickedItem) {
        if (clickedItem == null) {
            return;
        }
        String title = clickedItem.getTitle();
        if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_take_pic))) {
            openCamera();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_picture))) {
            openAlbumPicker();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_note))) {
            openNoteSelector();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_vote_question))) {
            openVoteQuestion();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_my))) {
            chooseFromResourceSelector();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_qa))) {
            // 答疑不做处理
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_live))) {
            checkLivePermission();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_sign_in))) {
            openSignIn();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_preemptive_answer))) {
            openPreemptiveAnswer();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_sel_person))) {
            openSelectPerson();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_yun_pan))) {
            openCloudDisk();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_discuss_mission))) {
            openTopicDiscussion();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_group_mission))) {
            openGroupMission();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_grade))) {
            openGradeTask();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_thesis))) {
            openThesis();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_datum))) {
            openResources();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_test_mission))) {
            openTestMission();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_missions))) {
            openMissions();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_ppt))) {
            showAddResourceMenu();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_vote))) {
            openVoteMission();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_video))) {
            openVideoPicker();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_linker))) {
            openLinker();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_local_pc_file))) {
            openLocalPcFile();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.att_class_task_timer))) {
            //启动定时器
            openTimerTask();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.attach_student_feed_back))) {
            openFeedback();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.course_task_work))) {
            openHomeworkTask();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.course_task_chapter))) {
            openChapterSelector();
        } else if (StringUtils2.isEqual(title, getResources().getString(R.string.course_task_notice))) {
            ensureClazzAndOpenNotice();
        } else if (Objects.equals(title, getResources().getString(R.string.course_task_white_board))) {
            openWhiteBoard();
        } else if (Objects.equals(title, getResources().getString(R.string.course_task_search_resource))) {
            openSearchResources();
        } else if (Objects.equals(title, getResources().getString(R.string.course_task_online_class))) {
            openWebAppPage();
        } else if (Objects.equals(title, getResources().getString(R.string.course_task_teach_plan))) {
            openTeachPlan();
        }
    }

    public void openCloudPptSelector() {
        // Limits cloud picking to ppt, pptx and pptm files, at most 100 of them, with folders
        // browsable.
        List<String> typeList = new ArrayList<>();
        typeList.add("ppt");
        typeList.add("pptx");
        typeList.add("pptm");
        CloudSelectRules rules = new CloudSelectRules();
        rules.setMaxCount(100);
        rules.setFolderEnable(1);
        rules.setTitleClickAble(1);
        rules.setSupportExp(typeList);
        ICloudDiskService service = ARouter.getInstance().navigation(ICloudDiskService.class);
        service.selectFiles(this, rules).observe(this, new Observer<List<Object>>() {
            @Override
            public void onChanged(@Nullable List<Object> cloudDiskFiles) {
                if (null == cloudDiskFiles || null == cloudDiskFiles) {
                    return;
                }

                // Only CloudDiskFile1 results are kept. They go to uploadToServer, which creates
                // PPT entries rather than resource tasks.
                List<CloudDiskFile1> files = new ArrayList<>();
                for (Object o : cloudDiskFiles) {
                    if (o instanceof CloudDiskFile1) {
                        files.add((CloudDiskFile1) o);
                    }
                }
                uploadToServer(files);
            }
        });


    }


    private void openCloudDisk() {
        // Allows the extensions ResourceConverter supports, together with the subscribe category
        // filter and resource selection.
        List<String> acceptedFileTypes = ResourceConverter.getSupportedExts();

        CloudSelectRules rules = new CloudSelectRules();
        rules.setMaxCount(100);
        rules.setTitleClickAble(1);
        rules.setFolderEnable(1);
        rules.setSupportExp(acceptedFileTypes);
        rules.setSubscribeSupportExp(buildSubscribeExts());
        rules.setChooseResource(1);
        rules.setChooseSuKe(1);

        ICloudDiskService service = ARouter.getInstance().navigation(ICloudDiskService.class);
        service.selectFiles(this, rules).observe(this, new Observer<List<Object>>() {
            @Override
            public void onChanged(@Nullable List<Object> cloudDiskFiles) {
                if (null == cloudDiskFiles || cloudDiskFiles.isEmpty()) {
                    return;
                }

                // Cloud files are converted to resources with the current account, items already
                // of type Resource pass through, and any other type is dropped.
                List<Resource> listSelectRes = new ArrayList<>();
                for (Object o : cloudDiskFiles) {
                    if (o instanceof CloudDiskFile1) {
                        listSelectRes.add(
                                CloudUtils.toResource((CloudDiskFile1) o, AccountManager
                                .getInstance()
                                .getAccount()
                        ));
                    } else if (o instanceof Resource) {
                        listSelectRes.add((Resource) o);
                    }
                }
                uploadResources(listSelectRes);
            }
        });

    }

    /**
     * Builds the log entry that applyCourse saves when the class list turns out empty. It is keyed
     * by the class id and carries the class and course as JSON content.
     */
    private ResourceLog buildResourceLog() {
        Resource resource = new Resource();
        resource.setCataid("100000032");
        resource.setKey(clazz.id);
        resource.setCataName("班课");
        resource.setContent(buildCourseJson());
        return ResourceLogFactory.create(this, resource);
    }

    /**
     * Intended shape: class fields at the top level with the course under course.data as a
     * one-element array, as in {chatid, id, bbsid, name, course: {data: [{id, teacherfactor, name,
     * imageurl, isMirror}]}}. The fields are put inside a Task handed to TaskRunner, and the
     * method returns the object's string form.
     */
    private String buildCourseJson() {
        JSONObject courseJson= new JSONObject();

        TaskRunner.execute(new Task() {
            @Override
            public void run() throws Throwable {
                courseJson.put("chatid", clazz.chatid);
                courseJson.put("id", clazz.id);
                courseJson.put("bbsid", clazz.bbsid);
                courseJson.put("name", clazz.name);
                JSONArray courseArray = new JSONArray();
                JSONObject courseObject = new JSONObject();

                courseObject.put("id", course.id);
                courseObject.put("teacherfactor", course.teacherfactor);
                courseObject.put("name", course.name);
                courseObject.put("imageurl", course.imageurl);
                courseObject.put("isMirror", course.isMirror);
                courseArray.put(courseObject);
                JSONObject courseData = new JSONObject();
                courseData.put("data",courseArray);
                courseJson.put("course",courseData);
            }
        });

        return courseJson.toString();
    }

    private void openLocalPcFile() {
        // MODE_FIRST is set before the page opens, so files the page sends back are treated as
        // resources in onReceiveMessage.
        pickMode = MODE_FIRST;
        String url = ApiUrlProvider.getLocalFileUrl((String) null, 100);
        WebViewerParams webViewerParams = new WebViewerParams();

        webViewerParams.setUrl(url);
        webViewerParams.setUseClientTool(0);
        webViewerParams.setToolbarType(0);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivity(intent);
    }

    private void openAlbumPicker() {
        Intent intent = new Intent();
        intent.setClass(this, AlbumActivity.class);
        // Album results return under REQ_ALBUM with at most 9 images.
        intent.putExtra(ExtraKeys.SELECT_MODE, 1);
        intent.putExtra("imgMaxSize", 9);
        startActivityForResult(intent, REQ_ALBUM);

    }

    private void openNoteSelector() {
        // A single note comes back through REQ_PICK_NOTE in the intent. A notebook selection comes
        // back through REQ_PICK_NOTE_BOOK, with the notes handed over in CacheHolder.
        NotePickerLauncher.start(this, null, REQ_PICK_NOTE, REQ_PICK_NOTE_BOOK,
                noteSelector.buildSelectArgs(Note.class, 2), noteSelector.buildSelectArgs(NoteBook.class, 10),
                ChatConstants.NOTE_SOURCE);
    }

    private void openCamera() {
        // Without mounted external storage the camera is not opened at all. The topicimg folder
        // under the app directory is created on demand.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils2.show(this, R.string.msg_no_sdcard);
            return;
        }
        File f = new File(PathConfig.APP_DIR + "/topicimg/");
        if (!f.exists()) {
            f.mkdirs();
        }

        JCameraConfig.Builder configBuilder = new JCameraConfig.Builder();
        // Limits new shots to what remains of the 9-image allowance. Example: a selectedImageCount
        // of 3 leaves 6.
        configBuilder.setMaxImageCount(9 - selectedImageCount);
        configBuilder.setMultiple(true);

        // During a voice call or a recording the camera still opens, but with its button disabled
        // and a tip explaining why; the call check comes first.
        if (VoiceCallManager.isCalling()) {
            configBuilder.setButtonState(257);
            configBuilder.setDisableTip("正在语音通话，请稍后再试");
        } else if (isRecording) {
            configBuilder.setButtonState(257);
            configBuilder.setDisableTip("正在录音，请稍后再试");
        }

        JCameraActivity.start(this, configBuilder.build(), REQ_CAMERA);
    }

    private void openVideoPicker() {
        // The chosen video returns under VideoPickHelper.REQUEST_SELECT_VIDEO as a 'video_uri'
        // string extra.
        VideoPickHelper.pickVideo(this);
    }

    private void shareCourse() {
        AttachmentFactory.shareCourse(this, course, qrCode);
    }

    private void openCreateClass2() {
        // No result is requested here. refreshCreateClazz handles ClazzCreatedEvent and reloads
        // the course when its class list is empty.
        Intent intent = new Intent(this, CreateClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("courseid", course.id);
        bundle.putString("title", getString(R.string.create_class_title));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openEditClass(String id) {
        // Opens the class screen prefilled with the current class's id and name, under the title
        // for class names, and waits under REQ_CREATE_CLAZZ.
        Intent intent = new Intent(this, CreateClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("courseid", course.id);
        bundle.putString("clazzid", clazz.id);
        bundle.putString("clazzname", clazz.name);
        bundle.putString("title", getString(R.string.teacher_class_name));
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_CREATE_CLAZZ);
    }

    private void openCommonWebPage(String url) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openCourseWebPage() {
        WebViewerParams params = new WebViewerParams();
        // courseWebUrl is a format template filled with course id, class id, puid and 1 in that
        // order, so the arguments must follow the template's placeholders.
        String url = String.format(ApiUrl.courseWebUrl(), course.id, clazz.id, AccountManager.getInstance().getAccount().getPuid(), 1);
        params.setUrl(url);
        params.setUseClientTool(2);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openClassViewerPage() {
        WebViewerParams params = new WebViewerParams();
        String url = String.format(ApiUrl.classViewerUrl(), course.id, clazz.id, AccountManager.getInstance().getAccount().getPuid(), 1);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openTimerTask() {
        // The timer page gets the course and class ids and opens without client tools.
        String url = ApiUrlProvider.getTimerUrl(course.id, clazz.id);
        WebViewerParams webViewerParams = new WebViewerParams();
        webViewerParams.setUrl(url);
        webViewerParams.setUseClientTool(0);
        webViewerParams.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivity(intent);
    }

    private void openVoteQuestion() {
        WebViewerParams params = new WebViewerParams();
        // The template is filled with course id, class id, puid, uid, 1 and 0, in that order.
        String url = String.format(ApiUrl.voteQuestionUrl(), course.id, clazz.id, AccountManager.getInstance().getAccount().getPuid(),
                AccountManager.getInstance().getAccount().getUid(), 1, 0);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openSignIn() {
        WebViewerParams webViewerParams = new WebViewerParams();
        // The sign-in template takes course id, class id, puid, 1 and 0.
        webViewerParams.setUrl(String.format(ApiUrl.signInUrl(), course.id, clazz.id, AccountManager.getInstance().getAccount().getPuid(), 1, 0));
        webViewerParams.setUseClientTool(1);
        webViewerParams.setToolbarType(2);
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivity(intent);
    }

    private void openTestMission() {
        WebViewerParams params = new WebViewerParams();
        String url = String.format(ApiUrl.testMissionUrl(), course.id, clazz.id, AccountManager.getInstance().getAccount().getPuid());
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);


    }

    private void openMissions() {
        WebViewerParams params = new WebViewerParams();
        String url = ApiUrl.missionsUrl(course.id, clazz.id);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openHomeworkTask() {
        // Opens the homework page for this course and class through WebLauncher, with a fixed
        // title.
        WebLauncher.open(this, "作业", CourseUrls.homeworkUrl(course.id, clazz.id, 1));
    }

    private void openGradeTask() {
        WebViewerParams params = new WebViewerParams();
        // The grade template takes course id, class id, 1, puid, an empty string and 0, in that
        // order.
        String url = String.format(ApiUrl.gradeUrl(), course.id, clazz.id, 1, AccountManager.getInstance().getAccount()
                .getPuid(), "", 0);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openResources() {
        // The chosen resources go straight to uploadResources through the callback; the numeric
        // arguments are passed to ResourceSelectHelper unchanged.
        ResourceSelectHelper.select(this, "0", course.id, course.name, true, "资料", 0, 36865, false, 34406, new ResourceSelectHelper.ResourceSelectCallback() {
            @Override
            public void onSelected(List<Resource> resources) {
                uploadResources(resources);
            }
        });
    }

    private void openThesis() {

        WebViewerParams params = new WebViewerParams();
        String url = String.format(ApiUrl.thesisUrl(), course.id, clazz.id, 1, AccountManager.getInstance().getAccount().getPuid(),
                "");
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openPcUploadPage() {
        // MODE_NONE is set before the page opens, so files returned by the page go through the 200
        // MB check and uploadToServer as PPTs.
        pickMode = MODE_NONE;
        String url = ApiUrlProvider.getPcUploadUrl(10);
        WebViewerParams webViewerParams = new WebViewerParams();

        webViewerParams.setUrl(url);
        webViewerParams.setUseClientTool(0);
        webViewerParams.setToolbarType(0);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivity(intent);
    }

    private void openSearchResources() {
        WebViewerParams params = new WebViewerParams();
        String url = CourseUrls.searchResourceUrl();
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openWebAppPage() {
        WebViewerParams params = new WebViewerParams();
        String url = CourseUrls.onlineClassUrl(course.id, clazz.id);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void chooseFromResourceSelector() {
        // The listener is registered even when newIntent returns null; the selection then arrives
        // through resourceListener rather than onActivityResult.
        Intent intent = ResourceSelectorFragment.newIntent(this, ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT_SPECIAL_CHAPTER.ordinal(),
                false);
        if (intent != null) {
            startActivityForResult(intent, REQ_SELECT_RESOURCE);
        }

        ResourceSelectHolder.getInstance().setListener(resourceListener);
    }

    private void openPreemptiveAnswer() {
        WebViewerParams params = new WebViewerParams();
        String url = String.format(ApiUrl.preemptiveAnswerUrl(), course.id, clazz.id, 1, AccountManager
                .getInstance().getAccount().getPuid(), "", 0);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openSelectPerson() {
        WebViewerParams params = new WebViewerParams();
        String url = String.format(ApiUrl.selectPersonUrl(), course.id, clazz.id, 1, AccountManager
                .getInstance().getAccount().getPuid(), "", 0);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void checkLivePermission() {
        // The live class starts only from the permission callback, after permission is granted.
        LivePermission.check(this, new LivePermission.Callback() {
            @Override
            public void onGranted() {
                startLiveClass();
            }

        });
    }

    private void startLiveClass() {
        // If a live session is already running, a tip is shown instead of opening a second one.
        if (LiveHelper.isLiving()) {
            LiveHelper.showLivingTip(context);
            return;
        }
        WebViewerParams params = new WebViewerParams();
        String url = ApiUrlProvider.getLiveUrl(course.id, clazz.id, AccountManager.getInstance().getAccount().getPuid(), 1);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(ClassTaskActivity.this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);

    }

    /**
     * 开启课堂控制
     */
    private void toggleScreenCast(final boolean silent) {
        // Passes the current castState and the silent flag. Status changes come back through
        // onScreenCastChanged, while errors and finish are ignored.
        ClassCastScreenManager.getInstance().toggleCast(this, "", silent, castState, new ScreenCastCallback() {
            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onStatusChanged(int castState) {
                onScreenCastChanged(castState, silent);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void onScreenCastChanged(int newCastState, boolean silent) {
        // State 2 is not stored; only a user-triggered toggle opens the teaching page for it. Any
        // other state is stored both here and in the manager. The button is redrawn in every case.
        if (newCastState == 2) {
            if (!silent) {
                openTeachingPage();
            }
        } else {
            castState = newCastState;
            ClassCastScreenManager.getInstance().setStatus(castState);
        }
        refreshScreenCastButton();
    }

    private void openTeachingPage() {
        WebViewerParams params = new WebViewerParams();
        // The teaching page is opened by class id only, without client tools or toolbar.
        String url = ApiUrlProvider.getTeachingUrl(clazz.id);
        params.setUrl(url);
        params.setUseClientTool(0);
        params.setToolbarType(0);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openTeachPlan() {
        // The chosen ClassPPT list comes back under REQ_PPT in a 'selectList' extra.
        Intent it = new Intent(ClassTaskActivity.this, ClassPPTActivity.class);
        it.putExtra("course", (Parcelable) course);
        it.putExtra("openMode", 30576);
        it.putExtra("selectMode", 36865);
        startActivityForResult(it, REQ_PPT);
    }

    private void openVoteMission() {
        WebViewerParams params = new WebViewerParams();
        // The vote template takes only the course id and the class id.
        String url = String.format(ApiUrl.voteUrl(), course.id, clazz.id);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openTopicDiscussion() {
        Intent intent = new Intent(this, ClassTopicDiscussionActivity.class);
        Bundle bundle = new Bundle();
        // The discussion screen receives the whole course and the current class as parcelables.
        bundle.putParcelable("course", course);
        bundle.putParcelable("curClazz", clazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openFeedback() {
        WebViewerParams webViewerParams = new WebViewerParams();
        // The feedback page is opened with toolbar type 2 and no client-tool setting.
        String url = ApiUrlProvider.getFeedbackUrl(course.id, clazz.id, AccountManager.getInstance().getAccount().getPuid());
        webViewerParams.setToolbarType(2);
        webViewerParams.setUrl(url);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivity(intent);
    }

    private void openChapterSelector() {
        // Hands a copy of the course to the chapter picker and then sets the selection listener on
        // the CourseSelectManager singleton. The selection is not read from an activity result.
        Course c = CourseUtils.copyCourse(course);
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, CourseChapterSelectorActivity.class);
        bundle.putParcelable("course", c);
        intent.putExtras(bundle);
        startActivity(intent);
        CourseSelectManager.getInstance().setListener(new CourseSelectManager.CourseSelectListener() {
            @Override
            public void onCourseSelected(Course course, ArrayList<Knowledge> knowledges) {
                // The callback's course parameter shadows the field, so the outer course id is
                // named explicitly for the task while the selected course goes in as the body.
                submitKnowledge(ClassTaskActivity.this.course.id, clazz.id, course, knowledges);
            }
        });
    }

    private void submitKnowledge(String courseId, String classId, Course course, List<Knowledge> knowledges) {
        // Loading shows the spinner. Success hands the result to addTaskItem, and an error only
        // hides the spinner.
        viewModel.addKnowledgeTask(courseId, classId, course, knowledges).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> result) {
                if (result.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (result.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    addTaskItem(result);
                } else if (result.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Same rules as the Result overload, but returns quietly when the wrapped result carries no
     * data.
     */
    private void addTaskItem(ApiResult<Result> result) {
        if (result.data == null) {
            return;
        }
        if (result.data.getStatus() == 1) {
            ClassTaskItem taskItem = new ClassTaskItem();
            if (result.data.getData() != null) {
                ClassTask classTask = (ClassTask) result.data.getData();
                taskItem.setItemType(ClassTaskItem.ITEM_TYPE_TASK);
                taskItem.setClassTask(classTask);
            }
            if (pptTaskFragment != null) {
                int screenState = ClassCastScreenManager.getInstance().getStatus();
                if (screenState == 1) {
                    pptTaskFragment.addTaskItem(taskItem);
                }
                pptTaskFragment.setNeedRefresh(true);
            }
        } else {
            ToastUtils2.show(ClassTaskActivity.this, result.data.getMessage());
        }
    }

    private void openClazzChat() {
        // Both the chat control and the student control open the class manager screen with the
        // mirror flag.
        TeacherClassManagerActivity.start(this, clazz.id, course.id, clazz.name, course.isMirror);
    }

    private void openGroupMission() {
        WebViewerParams params = new WebViewerParams();
        // The group template takes course id, class id, puid and 1, and the forward-page close
        // button is turned off.
        String url = String.format(ApiUrl.groupMissionUrl(), course.id, clazz.id,
                AccountManager.getInstance().getAccount().getPuid(), 1);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        params.setShowCloseBtnOnForwardPage(0);
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        // Title taps open the QR dialog. The title listener is set only when the class name is not
        // blank.
        if (view == toolbar.getTitleView()) {
            showCourseQrCode();
        } else if (id == R.id.rb_tab_ppt) {
            // Tab buttons only record the index here; the flipper is switched through switchTab.
            currentTab = 0;
        } else if (id == R.id.rb_tab_task) {
            currentTab = 1;
        } else if (id == R.id.mission_chat) {
            openClazzChat();
        } else if (id == R.id.mission_add) {
            showTaskMenu();
        } else if (id == R.id.mission_student) {
            openClazzChat();
        } else if (id == R.id.mission_control) {
            // While casting, closing asks for confirmation first. Otherwise the cast toggles at
            // once, and a resulting state 2 opens the teaching page.
            if (castState == 1) {
                showCloseCastDialog();
            } else {
                toggleScreenCast(false);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void showCourseQrCode() {
        // Uses the cached code when present. Otherwise it fetches from the class QR URL with a
        // parser that keeps the first data element. A null response or payload leaves qrCode null,
        // so the next tap tries again.
        if (qrCode != null) {
            showClassInfoDialog();
        } else {
            String url = ApiUrlProvider.getClassQrCodeUrl(clazz.id);
            ApiClient.getInstance().setResponseParser(new ResponseBodyParser<CourseQrCode>() {
                @Override
                public CourseQrCode parse(ResponseBody resp) throws IOException {
                    return parseQrCode(resp.string());
                }
            }).setBaseUrl(ApiConfig.COURSE_BASE_URL).create(CourseApi.class).fetchQrCode(url).observe(
                    this, new Observer<ApiResult<CourseQrCode>>() {
                        @Override
                        public void onChanged(@Nullable ApiResult<CourseQrCode> apiResult) {
                            if (apiResult == null || apiResult.data == null) {
                                return;
                            }
                            qrCode = apiResult.data;
                            showClassInfoDialog();
                        }
                    });
        }
    }

    /**
     * Reads the first element of the top-level 'data' array as a CourseQrCode. Example:
     * {"data":[{...}]} parses that object, while {"data":[]} returns null. Empty input and
     * malformed JSON also give null.
     */
    private CourseQrCode parseQrCode(String json) {
        if (StringUtils2.isEmpty(json)) {
            return null;
        }
        CourseQrCode code = null;
        try {
            JSONArray data = NBSJSONObjectInstrumentation.init(json).optJSONArray("data");
            if (data != null && data.length() > 0) {
                Gson gson = GsonProvider.get();
                String codeJson = data.get(0).toString();
                code = !(gson instanceof Gson) ? gson.fromJson(codeJson, CourseQrCode.class)
                        : NBSGsonInstrumentation.fromJson(gson, codeJson, CourseQrCode.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Builds a Course from the first element of 'data'. Scalar fields use optString and optInt, so
     * missing ones become empty strings or 0, and coursesetting is mapped with Gson.
     */
    private Course parseCourse(String json) {
        if (StringUtils2.isEmpty(json)) {
            return null;
        }
        Course course = null;
        try {
            JSONArray data = NBSJSONObjectInstrumentation.init(json).optJSONArray("data");
            if (data != null && data.length() > 0) {
                JSONObject courseJson = (JSONObject) data.get(0);
                course = new Course();
                course.id = courseJson.optString("id");
                course.role = courseJson.optInt("role");
                course.bbsid = courseJson.optString("bbsid");
                course.name = courseJson.optString("name");
                course.description = courseJson.optString("description");
                course.imageurl = courseJson.optString("imageurl");
                course.infocontent = courseJson.optString("infocontent");
                course.teacherfactor = courseJson.optString("teacherfactor");
                JSONObject clazzJson = courseJson.optJSONObject("clazz");
                JSONObject settingJson = courseJson.optJSONObject("coursesetting");
                if (settingJson != null) {
                    Gson gson = GsonProvider.get();
                    String setting = !(settingJson instanceof JSONObject) ? settingJson.toString()
                            : NBSJSONObjectInstrumentation.toString(settingJson);
                    course.coursesetting = !(gson instanceof Gson) ? gson.fromJson(setting, CourseSetting.class)
                            : NBSGsonInstrumentation.fromJson(gson, setting, CourseSetting.class);
                }
                if (clazzJson != null) {
                    Gson gson = GsonProvider.get();
                    // The class data is itself a JSON array string read into the class list, and a
                    // null parse gives an empty list. When 'clazz' is absent, clazzList stays
                    // null, which applyCourse treats as a deleted class.
                    String clazzData = clazzJson.optString("data");
                    Type listType = new TypeToken<List<Clazz>>() {
                    }.getType();
                    List<Clazz> list = !(gson instanceof Gson) ? gson.fromJson(clazzData, listType)
                            : NBSGsonInstrumentation.fromJson(gson, clazzData, listType);
                    List<Clazz> clazzes = list == null ? new ArrayList<Clazz>() : list;
                    course.clazzList = new ArrayList<>();
                    course.clazzList.addAll(clazzes);
                }
            } else {
                course = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return course;
    }

    //关闭投屏弹框
    private void showCloseCastDialog() {
        // Confirming toggles the cast non-silently; cancelling does nothing.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(getResources().getString(R.string.close_ppt))
                .setPositiveButton(getResources().getString(R.string.screen_cast_status), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toggleScreenCast(false);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel_button, null);
        builder.show();
    }


    private void openWhiteBoard() {
        WebViewerParams params = new WebViewerParams();
        String url = CourseUrls.whiteBoardUrl(course.id, clazz.id);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openNoticeEditor() {
        Intent intent = new Intent(this, CreateNoticeEditorActivity.class);
        Bundle bundle = new Bundle();
        // Only the current class is sent as the target list, along with the course id, name,
        // mirror flag and a from value of 1.
        ArrayList<Clazz> clazzes = new ArrayList<>();
        clazzes.add(clazz);
        bundle.putSerializable("clazzList",clazzes);
        bundle.putString("courseid", course.id);
        bundle.putString("courseName", course.name);
        bundle.putInt("mFrom", 1);
        bundle.putString("clazzId", clazz.id);
        bundle.putInt("isMirror", course.isMirror);
        intent.putExtra("args", bundle);
        startActivity(intent);
    }

    private void ensureClazzAndOpenNotice() {
        // Loads the course first when the class list is missing. The editor opens after the load
        // even if it returned null, keeping the old course.
        if (course.clazzList == null || course.clazzList.isEmpty()) {
            CourseUtils.loadCourse(this, course.id, this, new Observer<Course>() {
                @Override
                public void onChanged(@Nullable Course c) {
                    if (c != null) {
                        c.isMirror = course.isMirror;
                        c.fid = course.fid;
                        course = c;
                    }
                    openNoticeEditor();
                }
            });
        } else {
            openNoticeEditor();
        }
    }

    private void openLinker() {
        Intent intent = new Intent(this, NoteLinkerActivity.class);
        // The link details come back under REQ_LINKER and are turned into a resource by
        // addLinkerResource.
        startActivityForResult(intent, REQ_LINKER);
    }

    /**
     * Wraps the link's title, text, image and URL in a ResWeb, serialized with Gson into the
     * resource content.
     */
    private void addLinkerResource(Intent data) {
        String title = data.getStringExtra("title");
        String content = data.getStringExtra("text");
        String logo = data.getStringExtra("img");
        String url = data.getStringExtra("linker_url");
        ResWeb resWeb = new ResWeb();
        resWeb.setResTitle(title);
        resWeb.setResLogo(logo);
        resWeb.setResContent(content);
        resWeb.setResUrl(url);
        resWeb.setToolbarType(2);
        Resource resource = new Resource();
        resource.setCataid("100000015");
        String key;
        // Strips one trailing '/' before hashing, so a URL with and without that final slash maps
        // to the same resource key.
        if (url.lastIndexOf("/") == url.length() - 1) {
            key = DigestUtils.digest(url.substring(0, url.length() - 1));
        } else {
            key = DigestUtils.digest(url);
        }
        resource.setKey(key);
        Gson gson = GsonProvider.get();
        resource.setContent(!(gson instanceof Gson) ? gson.toJson(resWeb) : NBSGsonInstrumentation.toJson(gson, resWeb));

        List<Resource> listResource = new ArrayList<>();
        listResource.add(resource);

        uploadResources(listResource);
    }

    private void showAddResourceMenu() {
        // Offers cloud PPT selection or a PC upload page. The choice is matched by its displayed
        // text, taken from the same strings buildCloudChoices uses.
        ActionSheetDialog dlg = new ActionSheetDialog();
        List<String> listActions = buildCloudChoices();
        dlg.setItems(this, listActions);
        dlg.show(toolbar);
        dlg.setListener(new ActionSheetDialog.OnItemSelectedListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onItemSelected(String confirmedItem) {
                if (StringUtils2.isEqual(confirmedItem, getResources().getString(R.string.choose_from_cloud))) {
                    openCloudPptSelector();
                } else if (StringUtils2.isEqual(confirmedItem, getResources().getString(R.string.cloud_pc_upload))) {
                    openPcUploadPage();
                }
            }
        });
    }

    private List<String> buildCloudChoices() {
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.choose_from_cloud));
        list.add(getResources().getString(R.string.cloud_pc_upload));
        return list;
    }

    /**
     * Index 0 shows the PPT page and any other value the task page, and the active tab's text
     * turns blue. refresh takes effect only when the matching fragment exists.
     */
    private void switchTab(int index, boolean refresh) {
        //切换显示的fragment
        if (index == 0) {
            pptTab.setTextColor(context.getResources().getColor(R.color.blue_0099ff));
            taskTab.setTextColor(context.getResources().getColor(R.color.color_808080));
            missionFlipper.setDisplayedChild(0);
            if (refresh && pptFragment != null) {
                pptFragment.refresh(refresh,1);
            }
        } else {
            pptTab.setTextColor(context.getResources().getColor(R.color.color_808080));
            taskTab.setTextColor(context.getResources().getColor(R.color.blue_0099ff));
            missionFlipper.setDisplayedChild(1);
            if (refresh && pptTaskFragment != null) {
                pptTaskFragment.refreshTasks();
            }
        }
    }

    /**
     * Order here is the menu order: an activity label, activity entries, a self-content label, its
     * entries, a more-resources label and attachment sources. Label rows carry icon 0. Each
     * entry's title must match a branch in onTaskItemClicked.
     */
    private List<TaskItem> buildTaskItems() {
        List<TaskItem> taskItems = new ArrayList<>();
        taskItems.add(new TaskItem(getResources().getString(R.string.course_task_active), TaskItem.ItemType
                .ITEM_LABEL_1.ordinal(), 0));
        taskItems.add(new TaskItem(getResources().getString(R.string.attach_sign_in), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_sign));
        taskItems.add(new TaskItem(getResources().getString(R.string.attach_vote), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_vote));
        taskItems.add(new TaskItem(getResources().getString(R.string.attach_sel_person), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_select_person));
        taskItems.add(new TaskItem(getResources().getString(R.string.attach_preemptive_answer), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_answer));
        taskItems.add(new TaskItem(getResources().getString(R.string.attach_discuss_mission), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_topic_discuss));
        taskItems.add(new TaskItem(getResources().getString(R.string.attach_test_mission), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_test));
        taskItems.add(new TaskItem(getResources().getString(R.string.attach_take_pic), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_phote));
        taskItems.add(new TaskItem(getResources().getString(R.string.attach_vote_question), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_question));
        taskItems.add(new TaskItem(getResources().getString(R.string.attach_grade), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_score));
        taskItems.add(new TaskItem(getResources().getString(R.string.attach_missions), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_group_mission));

        taskItems.add(new TaskItem(getResources().getString(R.string.att_class_task_timer), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_timer));

        taskItems.add(new TaskItem(getResources().getString(R.string.attach_live), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_live));
        taskItems.add(new TaskItem(getResources().getString(R.string.attach_student_feed_back), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_feed_back));

        // Notice appears only with an authority notice flag of 1; homework below uses the homework
        // flag, and note needs AppConfig.SHOW_NOTE.
        if (courseAuthority != null &&
                courseAuthority.getNotice() == 1) {
            taskItems.add(new TaskItem(getResources().getString(R.string.course_task_notice), TaskItem.ItemType
                    .ITEM_TASK.ordinal(), R.drawable.ic_course_task_notice));
        }

        taskItems.add(new TaskItem(getResources().getString(R.string.course_task_white_board), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_white_board));

        taskItems.add(new TaskItem(getResources().getString(R.string.course_task_online_class), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_online_class));


        taskItems.add(new TaskItem(getResources().getString(R.string.course_task_self_content), TaskItem.ItemType
                .ITEM_LABEL_2.ordinal(), 0));

        taskItems.add(new TaskItem(getResources().getString(R.string.attach_datum), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_resource));


        if (courseAuthority != null &&
                courseAuthority.getHomework() == 1) {
            taskItems.add(new TaskItem(getResources().getString(R.string.course_task_work), TaskItem.ItemType
                    .ITEM_TASK.ordinal(), R.drawable.ic_course_task_work));
        }

        taskItems.add(new TaskItem(getResources().getString(R.string.course_task_chapter), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_chapter));

        taskItems.add(new TaskItem(getResources().getString(R.string.course_task_more_resource), TaskItem.ItemType
                .ITEM_LABEL_2.ordinal(), 0));

        taskItems.add(new TaskItem(getResources().getString(R.string.attach_picture), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_choose_photo));

        taskItems.add(new TaskItem(getResources().getString(R.string.attach_video), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_video));

        taskItems.add(new TaskItem(getResources().getString(R.string.attach_yun_pan), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_cloud));

        taskItems.add(new TaskItem(getResources().getString(R.string.attach_local_pc_file), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_computer_file));

        if (AppConfig.SHOW_NOTE) {
            taskItems.add(new TaskItem(getResources().getString(R.string.attach_note), TaskItem.ItemType
                    .ITEM_TASK.ordinal(), R.drawable.ic_course_task_note));
        }

        taskItems.add(new TaskItem(getResources().getString(R.string.attach_linker), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_link));

        taskItems.add(new TaskItem(getResources().getString(R.string.course_task_search_resource), TaskItem.ItemType
                .ITEM_TASK.ordinal(), R.drawable.ic_course_task_search_resource));


        return taskItems;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addMission(AddMissionEvent event) {
        event.getPosition();
        // Reached from submitTasks after a successful batch save. It shows the task page and asks
        // the fragment to refresh its tasks.
        switchTab(1,true);
    }

    /**
     * A fresh empty map for the batch-save request's extra parameters.
     */
    private HashMap<String, String> buildEmptyParams() {
        return new HashMap<>();
    }

    /**
     * Twelve category ids handed to the cloud picker as its subscribe filter, in the order given.
     */
    private List<String> buildSubscribeExts() {
        List<String> subscribeFilterList = new ArrayList<>();
        subscribeFilterList.add("100000001");
        subscribeFilterList.add("100000006");
        subscribeFilterList.add("100000017");
        subscribeFilterList.add("100000019");
        subscribeFilterList.add("100000018");
        subscribeFilterList.add("100000020");
        subscribeFilterList.add("100000021");
        subscribeFilterList.add("100000015");
        subscribeFilterList.add("100000028");
        subscribeFilterList.add("100000022");
        subscribeFilterList.add("100000026");
        subscribeFilterList.add("100000023");
        return subscribeFilterList;
    }

    private void uploadCloudFiles(List<CloudDiskFile1> listSelectFiles) {
        // Cloud files from the upload list or the PC page are converted to resources and posted as
        // resource tasks.
        List<Resource> listResources = ResourceConverter.fromCloudFiles(listSelectFiles);
        uploadResources(listResources);
    }

    /**
     * Posts the files as JSON with the course id, class id and the account's fid to create PPT
     * entries. Success with status 1 reloads the fragment's PPT list, and any other status shows
     * the server message. Errors only hide the spinner.
     */
    private void uploadToServer(final List<CloudDiskFile1> listSelectFiles) {
        Gson gson = GsonProvider.get();
        String jsonData = !(gson instanceof Gson) ? gson.toJson(listSelectFiles)
                : NBSGsonInstrumentation.toJson(gson, listSelectFiles);
        ApiClient.getInstance().setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody resp) throws IOException {
                return parseTaskResult(resp.string());
            }
        }).setBaseUrl("https://mobilelearn.example/").create(CourseApi.class).createPptWithFid(course.id, clazz.id, jsonData, AccountManager
                .getInstance()
                .getAccount().getFid()).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> apiResult) {
                if (apiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (apiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    if (apiResult.data != null) {
                        Result result = apiResult.data;
                        onUploadResult(result, listSelectFiles);
                    }
                } else if (apiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onUploadResult(Result result, List<CloudDiskFile1> listSelectFiles) {
        if (result.getStatus() == 1) {
            if (pptTaskFragment != null) {
                pptTaskFragment.reloadPpt();
            }
        } else {
            ToastUtils2.show(this, result.getMessage());
        }
    }

    /**
     * Joins the task aids with commas and no trailing comma. Example: aids 11, 12 and 13 give
     * '11,12,13', a single task gives its aid alone, and an empty list gives ''.
     */
    private String parseTaskList(List<ClassTask> classTasks) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < classTasks.size(); i++) {
            if (i == classTasks.size() - 1) {
                stringBuilder.append(classTasks.get(i).getAid());
            } else {
                stringBuilder.append(classTasks.get(i).getAid() + ",");
            }
        }
        return stringBuilder.toString();
    }


    private void submitTasks(List<ClassTask> classTasks) {
        // examSource is always empty here, so the flag argument below is 0.
        String examSource = "";
        ApiClient.getInstance().setResponseParser(new ResponseBodyParser<CourseBaseResponse>() {
            @Override
            public CourseBaseResponse parse(ResponseBody resp) throws IOException {
                String result = resp.string();
                Gson gson = GsonProvider.get();
                return !(gson instanceof Gson) ? gson.fromJson(result, CourseBaseResponse.class)
                        : NBSGsonInstrumentation.fromJson(gson, result, CourseBaseResponse.class);
            }
        }).setBaseUrl("http://study-api.example/").create(CourseApi.class).saveActivesBatch(parseTaskList(classTasks),
                course.id, clazz.id, StringUtils2.isBlank(examSource)?0:1, buildEmptyParams()).observe(
                this, new Observer<ApiResult<CourseBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CourseBaseResponse> apiResult) {
                        if (apiResult.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (apiResult.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            // Result 1 posts AddMissionEvent, which makes addMission show and
                            // refresh the task page, then shows the server message. Other results
                            // show the error message.
                            if (apiResult.data.getResult() == 1) {
                                EventBus.getDefault().post(new AddMissionEvent(0));
                                ToastUtils2.show(ClassTaskActivity.this, apiResult.data.getMsg());
                            } else {
                                ToastUtils2.show(ClassTaskActivity.this, apiResult.data.getErrorMsg());
                            }
                        } else if (apiResult.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Turns each picked image path into an ImportFileInfo and opens the upload list in mode 2. Its
     * result returns under REQ_UPLOAD_LIST and ends in uploadCloudFiles.
     */
    private void uploadAlbumItems(List<AlbumItem> listSelectedBmp) {
        List<ImportFileInfo> uploadList = new ArrayList<>();
        for (AlbumItem ai : listSelectedBmp) {
            ImportFileInfo ifi = new ImportFileInfo(ai.getMediaPath());
            uploadList.add(ifi);
        }
        Intent intent = new Intent(this, UploadListActivity.class);
        ArrayList<ImportFileInfo> selectList = new ArrayList<ImportFileInfo>();
        selectList.addAll(uploadList);
        Bundle extras = new Bundle();
        extras.putSerializable("selectFile", selectList);
        extras.putInt("mode", 2);
        intent.putExtras(extras);
        startActivityForResult(intent, REQ_UPLOAD_LIST);
    }

    /**
     * Same launch as uploadAlbumItems for files that are already ImportFileInfo, such as a picked
     * video.
     */
    private void uploadFiles(List<ImportFileInfo> uploadList) {
        Intent intent = new Intent(this, UploadListActivity.class);
        ArrayList<ImportFileInfo> selectList = new ArrayList<ImportFileInfo>();
        selectList.addAll(uploadList);
        Bundle extras = new Bundle();
        extras.putSerializable("selectFile", selectList);
        extras.putInt("mode", 2);
        intent.putExtras(extras);
        startActivityForResult(intent, REQ_UPLOAD_LIST);
    }

    private void handleVideoUri(Uri uri) {
        if (uri == null) {
            return;
        }
        String path = "";
        // Content URIs are resolved through the media '_data' column, and if that lookup throws,
        // UriUtils.getPath is used instead. Other URIs use their path directly. A null cursor or
        // no row leaves the path empty.
        if (uri.toString().startsWith("content://")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    }
                } catch (Exception e) {
                    path = UriUtils.getPath(this, uri);
                } finally {
                    cursor.close();
                }
            }
        } else {
            path = uri.getPath();
        }
        ImportFileInfo file = new ImportFileInfo(path);
        if (file.isFile()) {
            // 209715200 bytes is 200 × 1024 × 1024, the 200M limit named in the toast.
            if (file.length() > 209715200L) {
                ToastUtils2.show(this, "视频文件超过200M");
                return;
            }
            List<ImportFileInfo> uploadList = new ArrayList<>();
            uploadList.add(file);
            uploadFiles(uploadList);
        } else {
            ToastUtils2.show(this, "无效视频文件");
        }
    }

    /**
     * With no authorities returned, a default grants every listed permission with flag 1, so
     * notice and homework appear in the menu; otherwise the first entry is used. onRetry repeats
     * the whole load.
     */
    private void loadCourseAuthority() {
        CourseRepository.getInstance(getApplication())
                .loadAuthorities(course.id, ClassTaskActivity.this, new ActionCallback() {
                    @Override
                    public void onRetry() {
                        loadCourseAuthority();
                    }
                }).observe(this, new Observer<List<CourseAuthority>>() {
            @Override
            public void onChanged(@Nullable List<CourseAuthority> courseAuthorities) {
                if (courseAuthorities == null || courseAuthorities.isEmpty()) {
                    courseAuthority = new CourseAuthority();
                    courseAuthority.setCourseset(1);
                    courseAuthority.setDiscuss(1);
                    courseAuthority.setEditChapter(1);
                    courseAuthority.setExamine(1);
                    courseAuthority.setHomework(1);
                    courseAuthority.setInformation(1);
                    courseAuthority.setKnowledge(1);
                    courseAuthority.setNotice(1);
                    courseAuthority.setStatistics(1);
                } else {
                    courseAuthority = courseAuthorities.get(0);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClassTaskActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_task);
        // EventBus is registered before the argument check, and onDestroy unregisters it in either
        // case.
        EventBus.getDefault().register(this);
        viewModel = ViewModelProviders.of(this).get(ClassTaskViewModel.class);
        context = this;
        initialized = true;
        noteSelector = new NoteSelectHelper(this);
        Intent intent = getIntent();
        clazz = intent.getParcelableExtra("clazz");
        course = intent.getParcelableExtra("course");
        fromSource = intent.getIntExtra("from", 0);
        courseAuthority = intent.getParcelableExtra("courseAuthority");
        // Both clazz and course must be in the intent; otherwise the screen closes with an error
        // toast.
        if (clazz == null || course == null) {
            ToastUtils2.show(this, "参数错误");
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // bindViews must come first because the title and bottom-bar steps use the toolbar.
        // ensureClazzList only starts an async reload when the class list is missing, and its
        // applyCourse later repeats the steps that follow.
        bindViews();
        ensureClazzList();
        placeholderSetup();
        refreshTitleView();
        updateBottomBar();
        startScreenCast();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Handles JSON messages from web pages under the 'value' key. A search-resource message
     * carries a resource list in 'info' and is uploaded as resource tasks. A cloud selection is
     * parsed from the whole message and routed by pickMode. Parse errors are only logged, and
     * every path returns true.
     */
    @Override
    public boolean onReceiveMessage(int messageType, Bundle extras) {
        if (extras != null) {
            String jsonData = extras.getString("value");
            JSONObject json = null;
            try {
                json = new JSONObject(jsonData);
                String resultType = json.optString("typeflag");
                String info = json.optString("info");
                if (StringUtils2.isEqual("CXWEB_DATA_SEARCH_RESOURCE", resultType)) {
                    Type listType = new TypeToken<List<Resource>>() {
                    }.getType();
                    List<Resource> setResources = (List<Resource>) JsonUtil.fromJson(info, listType);
                    uploadResources(setResources);

                    return true;
                } else if (StringUtils2.isEqual("CX_SELECT_CLOUDRES", resultType)) {
                    ArrayList<CloudDiskFile1> results = CloudUtils.parseCloudFiles(jsonData,
                            AccountManager.getInstance().getAccount()
                    );

                    // A null result list is skipped in MODE_NONE but passed on as it is in
                    // MODE_FIRST.
                    if (pickMode == MODE_NONE) {
                        if (results != null) {
                            checkPptSizeAndUpload(results);
                        }
                    } else if (pickMode == MODE_FIRST) {
                        uploadCloudFiles(results);
                    }
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Drops files over 200 MB and keeps files whose size does not parse, then uploads the rest,
     * even when nothing is left. Example: sizes 10 MB, 300 MB and 'abc' remove one file, upload
     * two and show the toast.
     */
    private void checkPptSizeAndUpload(ArrayList<CloudDiskFile1> results) {
        Iterator<CloudDiskFile1> iterator = results.iterator();
        int removeCount = 0;
        while (iterator.hasNext()) {
            CloudDiskFile1 file = iterator.next();
            String size = file.getSize();
            try {
                long filesize = Long.parseLong(size);
                if (filesize > 209715200L) {
                    iterator.remove();
                    removeCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        uploadToServer(results);

        if (removeCount > 0) {
            ToastUtils2.show(this, "部分PPT大于200M，无法打开");
        }
    }

    private void uploadNotes(Context context, ArrayList<Note> selectedNotes) {
        // Selected notes are converted to resources with this context and posted as resource
        // tasks.
        List<Resource> listResources = ResourceConverter.fromNotes(context, selectedNotes);
        uploadResources(listResources);
    }

    /**
     * An empty list sends nothing. Otherwise the resources are posted as JSON to create resource
     * tasks, and a non-null result goes to addTaskItem.
     */
    private void uploadResources(List<Resource> resources) {
        if (resources.isEmpty()) {
            return;
        }

        ApiClient.getInstance().setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody resp) throws IOException {
                return parseTaskResult(resp.string());
            }
        }).setBaseUrl("http://study-api.example/").create(CourseApi.class).createResourceActive(course.id, clazz.id, buildTaskIdsArg
                (resources)).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> apiResult) {
                if (apiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (apiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    if (apiResult.data != null) {
                        Result result = apiResult.data;
                        addTaskItem(result);
                    }
                } else if (apiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    private String buildTaskIdsArg(List<Resource> resources) {
        return ResourceConverter.toResourceJson(resources);
    }

    /**
     * Keeps the raw body in the Result and lets DataParser parse it against ClassTask, which
     * addTaskItem then casts from getData.
     */
    private Result parseTaskResult(String resp) {
        Result result = new Result();
        result.setRawData(resp);
        DataParser.parseObject(this, result, ClassTask.class);
        return result;
    }

    /**
     * Result 1 gives status 1 with the integer 'data' as payload, and any other value gives status
     * 0. Example: {"result":1,"data":5} gives status 1 and data 5. A blank body returns a Result
     * that holds only the raw data.
     */
    private Result parseCommonResult(String resp) {
        Result result = new Result();
        result.setRawData(resp);
        if (StringUtils2.isBlank(resp)) {
            return result;
        }
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(resp);
            int flag = json.optInt("result");
            if (flag == 1) {
                flag = json.optInt("data");
                result.setStatus(1);
                result.setData(flag);
            } else {
                result.setStatus(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void onPptListLoaded(List<ClassPPT> pptResList) {
    }

    @Override
    public void onBackPressed() {
        // Hands the possibly reloaded or edited course back to the caller under RESULT_CANCELED
        // before the default back handling.
        Intent intent = new Intent();
        intent.putExtra("course", (Parcelable) course);
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    /**
     * Passes the full class and course. Whether the course carries a class list decides if
     * onCreate reloads it.
     */
    public static void start(Context context, Clazz clazz, Course course, int from) {
        Intent intent = new Intent(context, ClassTaskActivity.class);
        intent.putExtra("clazz", (Parcelable) clazz);
        intent.putExtra("from", from);
        intent.putExtra("course", (Parcelable) course);
        context.startActivity(intent);
    }

    /**
     * Only the ids are known, so the class list is null and onCreate reloads the course before
     * applying it.
     */
    public static void start(Context context, String clazzId, String courseId, int from) {
        Intent intent = new Intent(context, ClassTaskActivity.class);
        Clazz clazz = new Clazz();
        clazz.id = clazzId;
        intent.putExtra("clazz", (Parcelable) clazz);
        intent.putExtra("from", from);
        Course course = new Course();
        course.id = courseId;
        intent.putExtra("course", (Parcelable) course);
        context.startActivity(intent);
    }

    /**
     * The class is passed whole, but the course has only an id and a name, so onCreate reloads it.
     */
    public static void start(Context context, Clazz clazz, String courseId, String courseName, int from) {
        Intent intent = new Intent(context, ClassTaskActivity.class);
        intent.putExtra("clazz", (Parcelable) clazz);
        intent.putExtra("from", from);
        Course course = new Course();
        course.id = courseId;
        course.name = courseName;
        intent.putExtra("course", (Parcelable) course);
        context.startActivity(intent);
    }

    /**
     * Same as the id-only overload with a course name, plus FLAG_ACTIVITY_CLEAR_TOP, so activities
     * stacked above an existing instance of this screen are cleared.
     */
    public static void start(Context context, String clazzId, String courseId, String courseName, int from) {
        Intent intent = new Intent(context, ClassTaskActivity.class);
        Clazz clazz = new Clazz();
        clazz.id = clazzId;
        intent.putExtra("clazz", (Parcelable) clazz);
        intent.putExtra("from", from);
        Course course = new Course();
        course.id = courseId;
        course.name = courseName;
        intent.putExtra("course", (Parcelable) course);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
