/*
 * Shows one course chapter as a pager of cards, with tabs, a teacher edit and delete bar, toolbar
 * actions, screen casting, and a prompt before leaving. onCreate copies the launch extras into the
 * view model's ChapterState, finds the views, binds LiveData observers and listeners, and only
 * then starts loading. Loading runs as a chain of observers: an optional class-membership check,
 * then the course, then the knowledge whose cards fill the pager. Swiping past either end loads
 * the neighbouring knowledge. ChapterState is the shared state every callback reads, so
 * initViewModel must run before anything touches it.
 */
package com.elnoren.fanya.aphone.ui.chapter.detail.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.widget.LoadingView;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.Clazz2;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.Course2;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.Knowledge2;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.KnowledgeCard;
import com.elnoren.fanya.aphone.ui.chapter.detail.viewmodel.ChapterDetailViewModel;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.course.bean.StudentInClazzResult;
import com.elnoren.mobile.notify.ui.CreateNoticeEditorActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.screencast.ClassCastScreenManager;
import com.elnoren.study.screencast.view.ScreenCastController;
import com.gartetor.loader.SimpleData;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import base.app.cast.control.pointer.PointerModeManager;
import lib.common.arch.result.ApiResult;
import lib.app.core.ui.ActivityLauncher;
import com.elnoren.core.BaseActivity;
import app.core.common.ui.CommonDialog;
import lib.common.util.StringUtils2;
import base.app.course.ui.ChapterShareHelper;
import base.app.course.ui.chapter.ChapterMoreMenu;
import base.app.course.ui.chapter.detail.state.ChapterState;
import base.app.course.ui.chapter.detail.state.ClientConflictMonitor;
import base.app.course.ui.chapter.detail.state.page.CardContainerFragment;
import base.app.course.ui.chapter.detail.state.page.ChapterPagerAdapter;
import base.app.course.ui.chapter.detail.state.page.EmptyCardFragment;
import base.app.course.ui.chapter.detail.state.page.WebCardFragment;
import lib.app.mobile.chat.ChatConstants;
import lib.core.mobile.group.ui.GroupActivityLauncher;
import base.app.mobile.leave.prompt.LeavePromptManager;
import base.app.mobile.record.dao.ChapterRecordDao;
import d.g.t.r1.d.ActionCallback;
import base.app.mobile.web.EditorWebFragment;
import lib.common.util.ToastUtils2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 章节详情activity
 */
@NBSInstrumented
public class ChapterDetailActivity extends BaseActivity implements View.OnClickListener, ChapterViewPager.OnChapterLoadListener, LoadingView.OnRetryListener {

    public static final String TAG = ChapterDetailActivity.class.getSimpleName();

    public static final int MODE_NONE = 0;
    public static final int MODE_ACTIVE = MODE_NONE + 1;
    /**
     * Compared against ChapterState.getRole(), which starts as the "comefrom" launch extra; only
     * these two values change the toolbar, and only teacher can show the edit bar.
     */
    public static final String ROLE_TEACHER = "teacher";
    public static final String ROLE_STUDENT = "student";
    /**
     * Set as the role when the class check returns 0, 2 or 3, so such users fall into neither the
     * teacher nor the student branch of the toolbar and edit-bar logic.
     */
    public static final String ACTION_WATCH = "watch";
    public static final String ACTION_REVIEW = "review";

    /**
     * Request code for the chapter editor; onActivityResult reloads the chapter when the editor
     * returns RESULT_OK under this code.
     */
    public static final int REQUEST_EDIT_CHAPTER = 39169;

    /**
     * Obtained through ViewModelProviders, so it survives configuration changes; its ChapterState
     * holds the ids, role, course, knowledge list and current index that every observer and
     * handler reads.
     */
    public ChapterDetailViewModel viewModel;
    public CToolbar toolbar;
    public TextView chapterNameView;
    public RelativeLayout editBarLayout;
    public TextView editTimeView;
    public TextView editButton;
    public TextView deleteButton;
    public ChapterTabLayout tabLayout;
    public ChapterViewPager viewPager;
    public ChapterPagerAdapter pagerAdapter;
    public View loadingView;
    public ScreenCastController screenCastController;
    /**
     * Built lazily on the first conflict and then reused, so repeated conflicts never stack
     * several dialogs.
     */
    public AlertDialog clientConflictDialog;
    /**
     * Supplies the last viewed page, which initViewModel stores as the chapter state's start
     * index.
     */
    public ChapterRecordDao dataHelper;

    // -1 初始值，翻页后为1
    public int castState = -1;
    /**
     * Gate for onBackPressed: false makes back show the leave prompt, and the prompt's listener
     * sets it to true before finishing.
     */
    public boolean allowBack;
    /**
     * Direction of the last swipe; knowledgeObserver reuses it to keep moving the same way when it
     * skips a knowledge with layer below 1. It starts true, so a skip on first load moves forward.
     */
    public boolean pageForward = true;

    /**
     * Copies the launch extras into ChapterState; missing extras give null strings, mirror 0 and
     * singleBrowse false.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ChapterDetailViewModel.class);
        dataHelper = ChapterRecordDao.getInstance(this);

        ChapterState chapterState = viewModel.getChapterState();
        Intent intent = getIntent();
        chapterState.setKnowledgeId(intent.getStringExtra("knowledgeId"));
        chapterState.setCourseId(intent.getStringExtra("courseId"));
        chapterState.setClazzId(intent.getStringExtra("clazzId"));
        chapterState.setRole(intent.getStringExtra("comefrom"));
        chapterState.setMirror(intent.getIntExtra("isMirror", 0));
        chapterState.setSingleBrowse(intent.getBooleanExtra("singleBrowse", false));

        // The last page is looked up per account, by class id when one was passed and by course id
        // otherwise. For example, an empty clazzId with courseId "c1" reads the page recorded for
        // that user and course "c1".
        int castPage = !TextUtils.isEmpty(chapterState.getClazzId()) ?
                dataHelper.getLastPageByClazz(AccountManager.getInstance().getCurrentAccount().getUid(), chapterState.getClazzId()) :
                dataHelper.getLastPageByCourse(AccountManager.getInstance().getCurrentAccount().getUid(), chapterState.getCourseId());
        chapterState.setStartIndex(castPage);
    }

    /**
     * The loading view and the screen-cast controller come from the layout of another resource
     * package, so their ids come from that package's R class.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolBar);
        chapterNameView = findViewById(R.id.tv_chapter_name);
        editBarLayout = findViewById(R.id.rl_edit_bar);
        editTimeView = findViewById(R.id.tv_edit_time);
        editButton = findViewById(R.id.tv_edit);
        deleteButton = findViewById(R.id.tv_delete);

        toolbar.getTitleView().setText("章节");
        editButton.setText(getResources().getString(R.string.common_edit));
        deleteButton.setText(getResources().getString(R.string.common_delete));

        tabLayout = findViewById(R.id.tb_chapter);
        viewPager = findViewById(R.id.vp_chapter);
        loadingView = findViewById(com.gartetor.R.id.loading_view);
        screenCastController = findViewById(com.gartetor.R.id.screen_control);
    }

    /**
     * Each LiveData is bound with this activity as lifecycle owner, so values reach the observers
     * only while the activity is started, and the bindings end on destroy.
     */
    private void bindObservers() {
        viewModel.getStudentInClazzData().observe(this, studentInClazzObserver);
        viewModel.getCourseData().observe(this, courseObserver);
        viewModel.getKnowledgeData().observe(this, knowledgeObserver);
        viewModel.getCastReadyData().observe(this, castReadyObserver);
        viewModel.getReadyData().observe(this, readyObserver);
        viewModel.getNextPageData().observe(this, nextPageObserver);
        viewModel.getDeleteResultData().observe(this, resultObserver);
        viewModel.getLoadStateData().observe(this, loadStateObserver);
        viewModel.getMessageData().observe(this, messageObserver);
        viewModel.getRefreshData().observe(this, refreshObserver);
    }

    /**
     * The home-key receiver is registered here and unregistered in onDestroy; the two calls must
     * stay paired.
     */
    private void initListener() {
        toolbar.setOnActionClickListener(toolbarActionListener);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        viewPager.setOnChapterLoadListener(this);
        registerCloseDialogReceiver();
    }

    /**
     * 加载该章节
     */
    private void loadChapter() {
        // When a membership check is needed, loading the course waits for studentInClazzObserver.
        // Otherwise the course loads at once, and teachers also get the teacher-status check.
        ChapterState chapterState = viewModel.getChapterState();
        loadingView.setVisibility(View.VISIBLE);

        if (chapterState.needCheckStudent()) {
            viewModel.loadStudentInClazz(this);
        } else {
            viewModel.loadCourse(false, this);
            if (ROLE_TEACHER.equals(chapterState.getRole())) {
                showTeacherHintDialog();
            }
        }
    }

    /**
     * Called from readyObserver after the pager is cleared. Casting starts at page 1 and passes
     * castState, which is -1 before any swipe and 1 after one. The controller is bound for
     * position 0, then the view model connects and access is checked.
     */
    private void startScreenCast() {
        ChapterState chapterState = viewModel.getChapterState();
        ClassCastScreenManager.getInstance().startCast(chapterState.getCourseId(), chapterState.getKnowledgeId(), 1, 1, castState);

        //设置投屏监听
        setScreenCastListener(0);

        viewModel.connect(this);
        checkAccessStatus();
    }

    /**
     * Each callback captures position and sends the 1-based page number: position 2 is sent as
     * page 3. up sends direction 1, down sends 0, and center sends -1 with index -1. Every
     * navigation first resets the pointer mode to 0, and any exception while attaching the
     * listener is only printed.
     */
    private void setScreenCastListener(final int position) {
        try {
            screenCastController.setOnOptionListener(new ScreenCastController.OnOptionListener() {
                @Override
                public void up(int index) {
                    PointerModeManager.getInstance().setMode(0);
                    ChapterState chapterState = viewModel.getChapterState();
                    ClassCastScreenManager.getInstance().sendOperation(chapterState.getCourseId(), chapterState.getKnowledgeId(), position + 1, 1, index);
                }

                @Override
                public void spot(int i) {
                    //开启&关闭聚焦
                    if (i == 2) {
                        PointerModeManager.getInstance().setMode(2);
                    } else {
                        PointerModeManager.getInstance().setMode(0);
                    }
                }

                @Override
                public void laser(int i) {
                    //开启&关闭激光笔
                    if (i == 2) {
                        PointerModeManager.getInstance().setMode(1);
                    } else {
                        PointerModeManager.getInstance().setMode(0);
                    }
                }

                @Override
                public void down(int index) {
                    PointerModeManager.getInstance().setMode(0);
                    ChapterState chapterState = viewModel.getChapterState();
                    ClassCastScreenManager.getInstance().sendOperation(chapterState.getCourseId(), chapterState.getKnowledgeId(), position + 1, 0, index);
                }

                @Override
                public void center() {
                    PointerModeManager.getInstance().setMode(0);
                    ChapterState chapterState = viewModel.getChapterState();
                    ClassCastScreenManager.getInstance().sendOperation(chapterState.getCourseId(), chapterState.getKnowledgeId(), position + 1, -1, -1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(final int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        if (!viewModel.isSwitching()) {
            ChapterState chapterState = viewModel.getChapterState();
            ClassCastScreenManager.getInstance().startCast(chapterState.getCourseId(), chapterState.getKnowledgeId(), position + 1, 1, 1);

            //设置投屏监听
            setScreenCastListener(position);
            checkAccessStatus();
        }
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onChapterSwiped(boolean forward) {
        if (viewModel.getChapterState().isSingleBrowse()) {
            return;
        }
        castState = 1;
        pageForward = forward;
        viewModel.loadKnowledge(!pageForward ? -1 : 1, this);
    }

    /**
     * Asks the server only while access has not been granted. The retry callback calls this method
     * again, so each retry repeats the same check.
     */
    private void checkAccessStatus() {
        if (!viewModel.getChapterState().isAccessGranted()) {
            viewModel.checkAccess(this, new ActionCallback() {
                @Override
                public void onRetry() {
                    checkAccessStatus();
                }
            }).observe(this, new Observer<ApiResult<Boolean>>() {
                @Override
                public void onChanged(@Nullable ApiResult<Boolean> booleanApiResult) {
                }
            });
        }
    }

    private void onEditStatusClick() {

    }

    @Override
    public void retry() {
        viewModel.reload();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int viewId = v.getId();

        if (viewId == R.id.iv_chapter_edit_status) {
            onEditStatusClick();
        } else if (viewId == R.id.tv_edit) {
            openChapterEditor();
        } else if (viewId == R.id.tv_delete) {
            showDeleteDialog();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The check runs in the view model; its retry callback calls this method again, repeating the
     * whole check.
     */
    private void showTeacherHintDialog() {
        viewModel.checkTeacherStatus(this, new ActionCallback() {
            @Override
            public void onRetry() {
                showTeacherHintDialog();
            }
        });
    }

    /**
     * A dialog with the message and a single neutral button that has no listener attached.
     */
    private void showAlertDialog(String content) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(content);
        dialog.setNeutralButton(getResources().getString(R.string.common_know), null);
        dialog.show();
    }

    /**
     * Builds a JSON object with the course id, the knowledge id and the id of the card on the
     * current page. That object and an encoded empty JSON config go into the editor URL, with the
     * current time appended as t, and the editor is launched for result. Any exception is printed,
     * and the editor then does not open.
     */
    private void openChapterEditor() {
        Knowledge2 chapter = viewModel.getChapterState().getKnowledge();
        ChapterState chapterState = viewModel.getChapterState();
        if (chapter == null) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("courseid", chapterState.getCourseId());
            params.put("knowledgeid", chapter.id);
            // The card is chosen by pager index, which only matches because knowledgeObserver
            // builds one fragment per card in cardList order.
            params.put("cardid", chapter.cardList.get(viewPager.getCurrentPage()).id);
            String strParams = params.toString();
            String strConf = URLEncoder.encode("{}", "UTF-8");
            String url = String.format("http://editor.example/editor-inner.html?conf=%s&params=%s&t=%s",
                    strConf, URLEncoder.encode(strParams, "UTF-8"), System.currentTimeMillis() + "");
            WebViewerParams webViewerParams = new WebViewerParams();
            webViewerParams.setUrl(url);
            webViewerParams.setTitle(getString(R.string.course_chapter_edit_title));
            webViewerParams.setUseClientTool(1);
            Bundle editorArgs = new Bundle();
            editorArgs.putParcelable("webViewerParams", webViewerParams);
            // The bundle carries params as raw JSON but conf in its URL-encoded form, the same
            // strings that went into the URL.
            editorArgs.putString("params", strParams);
            editorArgs.putString("conf", strConf);
            ActivityLauncher.launch(this, EditorWebFragment.class, editorArgs, REQUEST_EDIT_CHAPTER, false);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Copies the chapter's Course2 into the older Course model that the group launcher takes, and
     * attaches a discussion payload built from the chapter id, bbsid and label/name JSON. The
     * intent gets course chat extras only when both the course and its single class are known.
     */
    private void shareToDiscuss() {
        ChapterDiscuss discuss = new ChapterDiscuss();
        discuss.setChapterId(viewModel.getChapterState().getKnowledgeId());
        discuss.setBbsid(viewModel.getChapterState().getBbsid());
        discuss.setJsonExtra(buildKnowledgeJson());
        Clazz2 clazz = viewModel.getChapterState().getCourse().clazz;
        Course2 course = viewModel.getChapterState().getCourse();
        Course courseNew = new Course();
        courseNew.name = course.name;
        courseNew.bbsid = course.bbsid;
        courseNew.id = course.id;
        courseNew.imageurl = course.imageurl;
        courseNew.teacherfactor = course.teacherfactor;

        Clazz clazzNew = new Clazz();
        // With no class list on the course, the single clazz is wrapped into a one-item list. With
        // a non-empty list the converted old-style list is used. When both are missing, clazzList
        // keeps whatever new Course() gives it.
        if ((course.clazzList == null || course.clazzList.isEmpty()) && clazz != null) {
            clazzNew.name = clazz.name;
            clazzNew.id = clazz.id;
            clazzNew.chatid = clazz.chatid;
            clazzNew.bbsid = clazz.bbsid;
            courseNew.clazzList = new ArrayList<>();
            courseNew.clazzList.add(clazzNew);
        } else if (course.clazzList != null && !course.clazzList.isEmpty()) {
            courseNew.clazzList = course.getOldClazzList();
        }

        Intent intent = GroupActivityLauncher.buildIntent(this, null, viewModel.getChapterState().getBbsid(),
                null, courseNew, 0, 0, courseNew.clazzList, discuss);
        if (clazz != null && course != null) {
            ChatCourseInfo info = buildChatCourseInfo(course, clazz);
            if (info != null) {
                intent.putExtra(ChatConstants.EXTRA_CHAT_TYPE, ChatConstants.CHAT_TYPE_COURSE);
                intent.putExtra("clazzData", info);
            }
        }

        startActivity(intent);
    }

    /**
     * Returns null when either input is null, so the caller skips the chat extras.
     */
    private ChatCourseInfo buildChatCourseInfo(Course2 course, Clazz2 clazz) {
        if (course == null || clazz == null) return null;
        ChatCourseInfo chatCourseInfo = new ChatCourseInfo();
        chatCourseInfo.setClassid(clazz.id);
        chatCourseInfo.setClazzName(clazz.name);
        chatCourseInfo.setCourseid(course.id);
        chatCourseInfo.setCoursename(course.name);
        return chatCourseInfo;
    }

    /**
     * Builds a fresh menu anchored to the toolbar each time. The notice item does nothing without
     * a loaded course; with one it passes the class list, course id and name, mFrom 1 and any
     * attachments to the notice editor. Share hands the course and current knowledge to
     * ChapterShareHelper.
     */
    private void showMoreMenu() {
        ChapterMoreMenu temp = new ChapterMoreMenu(this, toolbar);
        temp.setOnMenuClickListener(new ChapterMoreMenu.OnMenuClickListener() {
            @Override
            public void onNoticeClick() {
                Intent intent = new Intent(ChapterDetailActivity.this, CreateNoticeEditorActivity.class);
                Course2 course = viewModel.getChapterState().getCourse();
                if (course != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("clazzList", course.getOldClazzList());
                    bundle.putString("courseid", course.id);
                    bundle.putString("courseName", course.name);
                    bundle.putInt("mFrom", 1);
                    List<Attachment> aList = viewModel.getChapterState().getAttachments();
                    ArrayList<Attachment> attList = null;
                    if (aList != null) {
                        attList = (ArrayList<Attachment>) aList;
                        intent.putExtra("attachmentList", attList);
                    }
                    intent.putExtra("args", bundle);
                    intent.putExtra(ChatConstants.EXTRA_FROM, ChatConstants.FROM_COURSE_CHAPTER);
                    startActivity(intent);
                }
            }

            @Override
            public void onShareClick() {
                ChapterState chapterState = viewModel.getChapterState();
                Course2 course = chapterState.getCourse();
                if (course != null) {
                    ChapterShareHelper.getInstance().share(ChapterDetailActivity.this, course, chapterState.getKnowledge());
                }
            }
        });
        temp.show();
    }

    /**
     * A knowledge with no cards or only one is deleted whole, with cardId null. With more cards
     * only the current page's card is deleted: 3 cards on page 1 sends cardList[1].id.
     * resultObserver applies the same size rule to decide between finishing and reloading.
     */
    private void showDeleteDialog() {
        Knowledge2 chapter = viewModel.getChapterState().getKnowledge();
        if (chapter == null) {
            return;
        }
        boolean isChapter = chapter.cardList == null || chapter.cardList.size() <= 1;
        String content = isChapter ? "确定删除该章节吗？" : "确定删除该卡片吗？";
        final String cardId = isChapter ? null : chapter.cardList.get(viewPager.getCurrentPage()).id;
        new CommonDialog(this)
                .setMessage(content)
                .setPositiveButton(getString(R.string.course_teacher_student_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        viewModel.delete(cardId);
                    }
                })
                .setNegativeButton(getString(R.string.comment_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The edit bar shows only for a teacher in normal browsing whose course has mappingcourseid 0
     * and role other than 3, whose mirror flag is not 1, and for whom canEdit() is true. Because
     * && binds tighter than ||, mirror 1 hides the bar even when the course is null.
     */
    private void updateEditBarVisibility() {
        ChapterState chapterState = viewModel.getChapterState();
        if (chapterState.isSingleBrowse()) {
            editBarLayout.setVisibility(View.GONE);
            return;
        }
        if (ROLE_TEACHER.equals(chapterState.getRole())) {
            Course2 course = viewModel.getChapterState().getCourse();
            if (course != null && (course.mappingcourseid != 0 || course.role == 3) || chapterState.getMirror() == 1) {
                editBarLayout.setVisibility(View.GONE);
            } else {
                editBarLayout.setVisibility(viewModel.canEdit() ? View.VISIBLE : View.GONE);
            }
        } else {
            editBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Teachers get only the second action with the shared icon, which opens the more menu.
     * Students get the first action labelled for discussion, which opens shareToDiscuss. Any other
     * role leaves the first action as it was and hides the second.
     */
    private void updateToolbarActions() {
        ChapterState chapterState = viewModel.getChapterState();
        if (ROLE_TEACHER.equals(chapterState.getRole())) {
            toolbar.getRightAction().setVisibility(View.GONE);
            toolbar.getRightAction2().setVisibility(View.VISIBLE);
            toolbar.getRightAction2().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shared, 0, 0, 0);
        } else {
            if (ROLE_STUDENT.equals(chapterState.getRole())) {
                toolbar.getRightAction().setVisibility(View.VISIBLE);
                toolbar.getRightAction().setText(getResources().getString(R.string.course_discuss));
                toolbar.getRightAction().setTextColor(getResources().getColor(R.color.elnoren_blue));
            }
            toolbar.getRightAction2().setVisibility(View.GONE);
        }
    }

    /**
     * A null result is ignored. Values 0, 2 and 3 switch the role to watch and load the course
     * with false. Any other value loads it with true, first adopting the returned class id when
     * none was passed at launch.
     */
    public Observer<StudentInClazzResult> studentInClazzObserver = new Observer<StudentInClazzResult>() {
        @Override
        public void onChanged(@Nullable StudentInClazzResult studentInClazzResult) {
            if (studentInClazzResult != null) {
                if (studentInClazzResult.getWhetherStudentInClazz() == 0 || studentInClazzResult.getWhetherStudentInClazz() == 3
                        || studentInClazzResult.getWhetherStudentInClazz() == 2) {
                    viewModel.getChapterState().setRole(ACTION_WATCH);
                    viewModel.loadCourse(false, ChapterDetailActivity.this);
                } else {
                    ChapterState chapterState = viewModel.getChapterState();
                    if (TextUtils.isEmpty(chapterState.getClazzId())) {
                        chapterState.setClazzId(studentInClazzResult.getClazzId());
                    }
                    viewModel.loadCourse(true, ChapterDetailActivity.this);
                }
            }
        }
    };

    /**
     * A loaded course refreshes the toolbar and edit bar, then requests the current knowledge with
     * offset 0. A null result only shows a toast and requests nothing further.
     */
    public Observer<Course2> courseObserver = new Observer<Course2>() {
        @Override
        public void onChanged(@Nullable Course2 courseResult) {
            if (courseResult != null) {
                updateToolbarActions();
                updateEditBarVisibility();
                viewModel.loadKnowledge(0, ChapterDetailActivity.this);
            } else {
                ToastUtils2.showText(ChapterDetailActivity.this, "连接服务器失败，请稍后重试!");
            }
        }
    };

    public Observer<Boolean> refreshObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean refresh) {
            // Only an exact TRUE re-evaluates the toolbar and edit bar; false and null are
            // ignored.
            if (refresh == Boolean.TRUE) {
                updateToolbarActions();
                updateEditBarVisibility();
            }
        }
    };

    public Observer<Knowledge2> knowledgeObserver = new Observer<Knowledge2>() {
        @Override
        public void onChanged(@Nullable final Knowledge2 chapterResult) {
            loadingView.setVisibility(View.GONE);
            if (chapterResult == null) {
                viewModel.setLoadState(2);
                return;
            }

            if (chapterResult.layer < 1) {
                onChapterSwiped(pageForward);
                return;
            }
            viewModel.setLoadState(1);
            List<String> titles = new ArrayList<>();
            List<Fragment> fragments = new ArrayList<>();
            if (chapterResult.cardList != null && !chapterResult.cardList.isEmpty()) {
                for (int i = 0; i < chapterResult.cardList.size(); i++) {
                    KnowledgeCard card = chapterResult.cardList.get(i);
                    // Records each card's pager index, so card and page stay aligned.
                    card.position = i;
                    fragments.add(CardContainerFragment.newInstance(chapterResult.id, card.id));
                    titles.add(StringUtils2.isEmpty(card.title) ? "无标题" : card.title);
                    if (StringUtils2.isEmpty(card.title)) {
                        // An untitled card keeps the chapter name, while its tab shows the fixed
                        // untitled text.
                        card.knowledgeTitile = chapterResult.name;
                    }
                }
            } else {

                fragments.add(new EmptyCardFragment());
            }
            // Tabs appear only with more than one card and scroll when there are more than three:
            // 2 cards give fixed tabs, 4 give scrollable ones. An empty chapter has no titles, so
            // the tabs are hidden.
            tabLayout.setVisibility(titles.size() > 1 ? View.VISIBLE : View.GONE);
            tabLayout.setTabMode(titles.size() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);

            pagerAdapter = new ChapterPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Keeps only the pages next to the visible one alive, which bounds how many web cards
            // exist at once.
            viewPager.setOffscreenPageLimit(1);
            tabLayout.setupWithViewPager(viewPager);

            pagerAdapter.setTitles(titles);
            pagerAdapter.setFragments(fragments);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
            chapterResult.label = viewModel.getChapterState().getLabel();
            String title = chapterResult.name;
            Course2 course = viewModel.getChapterState().getCourse();
            // A blank or "Number" bullet format prefixes the label, so label "1.2" and name
            // "Intro" show "1.2 Intro". "Dot" and any other format show the name alone, which is
            // the initial value of title.
            if (StringUtils2.isBlank(course.bulletformat) || Objects.equals("Number", course.bulletformat)) {
                title = chapterResult.label + " " + chapterResult.name;
            } else if (Objects.equals("Dot", course.bulletformat)) {
                title = chapterResult.name;
            }
            chapterNameView.setText(title);
            editTimeView.setVisibility(View.GONE);
        }
    };

    public Observer<Boolean> nextPageObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean fromWebPage) {
            ChapterState chapterState = viewModel.getChapterState();
            if (!chapterState.hasNextKnowledge()) {
                return;
            }
            Knowledge2 knowledge = chapterState.getKnowledgeAt(chapterState.getCurrentIndex());
            if (knowledge.layer > 1 && fromWebPage != Boolean.TRUE) {
                String content = getString(R.string.knowledge_is_task);
                showAlertDialog(content);
            } else {
                chapterState.setCurrentIndex(chapterState.getCurrentIndex() + 1);
                viewModel.reload();
            }
        }
    };

    public Observer<Boolean> readyObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean ready) {
            loadingView.setVisibility(View.GONE);
            if (ready != Boolean.TRUE) {
                return;
            }
            tabLayout.setVisibility(View.GONE);
            viewPager.reset();
            if (pagerAdapter != null) {
                pagerAdapter.clear();
            }
            startScreenCast();
        }
    };

    public Observer<SimpleData> resultObserver = new Observer<SimpleData>() {
        @Override
        public void onChanged(@Nullable SimpleData simpleData) {
            if (simpleData != null) {
                if (simpleData.getResult() == 1) {
                    if (viewModel.getChapterState().getKnowledge().cardList == null
                            || viewModel.getChapterState().getKnowledge().cardList.size() <= 1) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        viewModel.reload();
                    }
                } else {
                    ToastUtils2.showText(ChapterDetailActivity.this, simpleData.getMsg());
                }
            }
        }
    };

    public Observer<String> messageObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String content) {
            // Null or empty messages produce no dialog.
            if (!TextUtils.isEmpty(content)) {
                showAlertDialog(content);
            }
        }
    };

    public Observer<Boolean> castReadyObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean castReady) {
            if (castReady != null && castReady) {
            }
        }
    };

    public Observer<Integer> loadStateObserver = new Observer<Integer>() {
        // State 0 shows the loading view, and states 1 and 2 hide it; knowledgeObserver sets 1 on
        // success and 2 on a null result.
        @Override
        public void onChanged(@Nullable Integer loadState) {
            if (loadState == 0) {
                loadingView.setVisibility(View.VISIBLE);
            } else if (loadState == 1) {
                loadingView.setVisibility(View.GONE);
            } else if (loadState == 2) {
                loadingView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Returns null when no adapter exists, the fragment list is empty, or the current page lies
     * outside it. A card container is unwrapped so callers can test the fragment actually shown,
     * as onActivityResult does for WebCardFragment.
     */
    private Fragment getCurrentFragment() {
        if (pagerAdapter == null) {
            return null;
        }
        List<Fragment> fragments = pagerAdapter.getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return null;
        }
        int currentPage = viewPager.getCurrentPage();
        if (currentPage >= fragments.size()) {
            return null;
        }
        Fragment fragment = fragments.get(currentPage);
        //若是卡片容器，返回其中实际显示的fragment
        if (fragment instanceof CardContainerFragment) {
            fragment = ((CardContainerFragment) fragment).getInnerFragment();
        }
        return fragment;
    }

    /**
     * Left goes through onBackPressed and so can show the leave prompt. Right opens the discussion
     * share, and the second right action opens the more menu, matching the roles set in
     * updateToolbarActions.
     */
    public CToolbar.ActionClickListener toolbarActionListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar bar, View action) {
            if (action == toolbar.getLeftAction()) {
                onBackPressed();
            } else if (action == toolbar.getRightAction()) {
                shareToDiscuss();
            } else if (action == toolbar.getRightAction2()) {
                showMoreMenu();
            }
        }
    };

    /**
     * Confirm, ignore and complete all open the back gate and finish directly, without going
     * through onBackPressed again. Cancel keeps the gate closed, so the next back shows the prompt
     * again.
     */
    public LeavePromptManager.OnLeaveListener backDialogListener = new LeavePromptManager.OnLeaveListener() {

        @Override
        public void onConfirm() {
            allowBack = true;
            finish();
        }

        @Override
        public void onIgnore() {
            allowBack = true;
            finish();
        }

        @Override
        public void onComplete() {
            allowBack = true;
            finish();
        }

        @Override
        public void onCancel() {
            allowBack = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ChapterDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_detail);
        initViewModel();
        initViews();
        bindObservers();
        initListener();
        loadChapter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChapterDetailActivity.class.getName());
        super.onResume();
        ClientConflictMonitor.getInstance().setListener(clientConflictListener);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * The system sends this broadcast with a "reason" extra; only the home-key reason stops the
     * conflict monitor, and other reasons such as the recent-apps key are ignored.
     */
    public BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String SYSTEM_REASON = "reason";
            String SYSTEM_HOME_KEY = "homekey";
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    ClientConflictMonitor.getInstance().stop();
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        ClassCastScreenManager.getInstance().finishCast(0);
        ClientConflictMonitor.getInstance().stop();
        LeavePromptManager.getInstance().release();
        super.onDestroy();
    }

    public void registerCloseDialogReceiver() {
        // A broadcast not only to close system bar, but home key.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
    }

    /**
     * No dialog is shown once the activity is finishing, because showing a dialog on a finishing
     * activity can fail.
     */
    public ClientConflictMonitor.OnConflictListener clientConflictListener = new ClientConflictMonitor.OnConflictListener() {
        @Override
        public void onConflict() {
            if (!isFinishing()) {
                showClientConflictDialog();
            }
        }
    };

    private void showClientConflictDialog() {
        // Broadcasts the close-video action first, so video playback stops before the dialog
        // appears.
        sendBroadcast(new Intent("com.elnoren.fanya.aphone.bcr.close.video"));
        if (clientConflictDialog == null) {
            // The dialog cannot be cancelled; its OK button runs onBackPressed, which still shows
            // the leave prompt unless the back gate is already open.
            clientConflictDialog = new AlertDialog.Builder(this).setCancelable(false)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.page_only_one_client)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    }).create();
        }
        if (!clientConflictDialog.isShowing()) {
            clientConflictDialog.show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 26744 and the editor request both reload the chapter on RESULT_OK. For request
        // 20565 a "level" extra unwinds a chain of screens: level above 0 returns the same data
        // with level minus 1 and finishes, so level 2 returns 1 to the caller, and level 0 stops
        // here. Without a level, the "value" string is posted to the current web card.
        if (requestCode == 26744) {
            if (resultCode == RESULT_OK) {
                viewModel.reload();
            }
        } else if (requestCode == REQUEST_EDIT_CHAPTER) {
            if (resultCode == RESULT_OK) {
                viewModel.reload();
            }
        } else if (requestCode == 20565) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                int level = data.getIntExtra("level", -1);
                if (level != -1) {
                    if (level > 0) {
                        data.putExtra("level", level - 1);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                    return;
                }

                String aid = data.getStringExtra("value");
                if (aid == null) {
                    return;
                }
                if (getCurrentFragment() instanceof WebCardFragment) {
                    ((WebCardFragment) getCurrentFragment()).postClientData("CLIENT_WEB_EXTRAINFO", aid);
                }
            }
        }
    }

    /**
     * Returns the label and knowledge name as JSON for the discussion payload, or null if building
     * it throws, for example when no knowledge is loaded yet.
     */
    private String buildKnowledgeJson() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("label", viewModel.getChapterState().getLabel());
            jsonObj.put("name", viewModel.getChapterState().getKnowledge().name);
            return jsonObj.toString();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        if (allowBack) {
            super.onBackPressed();
        } else {
            LeavePromptManager.getInstance().setListener(backDialogListener);
            ChapterState chapterState = viewModel.getChapterState();
            LeavePromptManager.getInstance().show(this, 4, chapterState.getClazzId(), true, true);
        }
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChapterDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChapterDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChapterDetailActivity.class.getName());
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,
                ChapterDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
}
