/*
 * Runs the teacher's management screen for one class of a course. It reads the class and course
 * ids from the launch extras, then fetches the class details and the full course in parallel. When
 * the class reports students, it pages through them in one of three sort orders. The groups and
 * students lists are handed to the adapter by reference. Every load, local edit and result from
 * another screen therefore changes those lists in place and then calls notifyDataSetChanged. Swipe
 * menus, header buttons and adapter callbacks open other screens for results. onActivityResult and
 * the EventBus subscribers either reload everything through refreshData or patch single rows.
 */
package com.elnoren.mobile.fanya.ui;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.fanya.aphone.ui.course.CourseGroupChatLabel;
import com.elnoren.fanya.common.model.ClassStudentListData;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.course.ui.OnKeyChatActivity;
import com.elnoren.mobile.fanya.model.ClassManageGroup;
import com.elnoren.mobile.fanya.model.ClassManageInfo;
import com.elnoren.mobile.fanya.model.ClassManageStudent;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.CourseQrCode;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.widget.StiffSearchBar;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.widget.ListFooter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;
import lib.app.core.ui.ActivityLauncher;
import com.elnoren.core.BaseActivity;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import lib.common.util.ToastUtils2;
import d.g.i.f.ApiConfig;
import lib.core.net.api.url.ApiUrl;
import app.mobile.course.api.urls.ApiUrls;
import shared.app.course.ui.ChatNavigator;
import app.study.mobile.CourseUtils;
import shared.app.course.ui.dialog.QrCodeDialog;
import lib.core.mobile.ApiUrlProvider;
import core.study.mobile.chat.manager.ChatCourseHelper;
import lib.core.module.classmanage.ResultCache;
import shared.app.mobile.clazz.FooterSupport;
import lib.mobile.study.classes.event.ReloadEvent;
import lib.mobile.study.classes.ui.ClassManageBatchActivity;
import app.core.mobile.course.ui.ClazzChangedEvent;
import app.core.main.course.group.ClassGroupDetailActivity;
import lib.mobile.study.classes.widget.ScorePicker;
import shared.app.mobile.im.event.ClazzChatIdEvent;
import lib.app.mobile.chat.ChatConstants;
import d.g.t.v.r.ActionSheetDialog;
import d.g.t.r1.d.ActionCallback;
import d.g.t.r1.d.ActionInterceptor;
import app.course.api.CourseApi;
import lib.app.mobile.resource.flower.FlowerLoader;
import lib.mobile.study.resource.identity.IdentityHelper;
import app.core.widget.dialog.AlertDialogBuilder;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import app.common.json.GsonProvider;
import shared.toolkit.popup.MenuPopup;
import com.gartetor.util.DensityUtil;
import com.gartetor.util.StringUtil;
import lib.common.util.ToastUtils2;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tracing agent annotation pairs with the begin and end hooks wrapped around the super calls
 * in onCreate, onResume, onRestart, onStart, onStop and onKeyDown.
 */
@NBSInstrumented
public class TeacherClassManagerActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult form a run of consecutive values. onActivityResult
     * routes each result by code alone, so every screen opened for a result needs its own code.
     */
    public static final int REQUEST_ADD_STUDENT = 65024;

    public static final int REQUEST_SEARCH = 65025;

    public static final int REQUEST_GROUP_DETAIL = 65026;
    public static final int REQUEST_NEW_GROUP = 65027;
    public static final int REQUEST_EDIT_GROUP = 65028;
    public static final int REQUEST_CHOOSE_GROUP = 65029;
    public static final int REQUEST_CLASS_INFO = 65030;
    public static final int REQUEST_BATCH_EDIT = 65031;
    public static final int REQUEST_RENAME_CLASS = 65032;
    public static final int REQUEST_GROUP_MANAGER = 65033;
    /**
     * Number of students asked for per page in both student URLs built by loadStudents.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * The score constants are passed to classPersonOrderScoreUrl as the order argument.
     * SORT_BY_NUMBER instead selects the separate classPersonPageUrl. The values do not follow the
     * order of the options in buildSortOptions, so choices are matched by label text.
     */
    public static final int SORT_BY_SCORE_DESC = 0;
    public static final int SORT_BY_SCORE = 1;
    public static final int SORT_BY_NUMBER = 2;

    public View leftButton;
    public TextView titleView;
    public Button rightButton;
    public View loadingView;
    public TextView emptyView;
    public View reloadView;
    public SwipeRecyclerView recyclerView;

    /**
     * clazz and course start as bare objects holding only ids and the class name from the intent.
     * loadCourseDetail later replaces both with the full objects from the course lookup.
     */
    public Clazz clazz;
    public Course course;
    /**
     * classInfo stays null until the first successful loadClassInfo. buildMenuOptions and
     * openClassSetting check for that, while updateEmptyView and the swipe menu creator read it
     * directly.
     */
    public ClassManageInfo classInfo;

    /**
     * Both lists are the same instances the adapter was built with in setupList, so they are
     * cleared and refilled rather than reassigned.
     */
    public ArrayList<ClassManageGroup> groups = new ArrayList<>();
    /**
     * After a first page that has rows, index 0 holds a placeholder row of type 1 ahead of the
     * real students. The swipe menu code skips that row.
     */
    public List<ClassManageStudent> students = new ArrayList<>();

    public TeacherClassManageAdapter adapter;

    /**
     * Page number last reported by the server. A value below 1 makes loadStudents start over at
     * page 1 and reset the cursors.
     */
    public int page;
    /**
     * Posts the delayed checkLoadMore after each student page is applied.
     */
    public Handler handler = new Handler();

    /**
     * Kept between taps so a hidden dialog can be shown again with the current class name instead
     * of being rebuilt.
     */
    public QrCodeDialog qrDialog;
    public ActionSheetDialog sortPopup;

    /**
     * Cached after the first successful fetch, so later QR taps go straight to showQrDialog
     * without a network call.
     */
    public CourseQrCode qrCode;

    public NBSTraceUnit traceUnit;

    public int sortMode = SORT_BY_NUMBER;

    /**
     * One paging cursor per sort mode: the last person id from the previous page in that order. It
     * is sent with the next request, and "0" is sent while it is empty. The cursors are reset on a
     * first-page load and when that order is chosen again.
     */
    public String numberLastPersonId;
    public String scoreLastPersonId;
    public String descLastPersonId;
    public LoadMoreFooter loadMoreFooter;
    public ClassManageHeaderView headerView;

    /**
     * Created lazily by createClass. Until then getUserFlower returns null for every student.
     */
    public FlowerLoader flowerLoader;

    /**
     * Read from the "isMirror" extra and stamped onto the course object once loadCourseDetail
     * delivers it.
     */
    public int mirrorFlag;
    public CourseGroupChatLabel chatLabel;

    /**
     * Handles taps on swipe menu buttons. The button index is read in the layout built by
     * menuCreator: in the two-button menus for roles 3 and 4, index 0 toggles the assistant role
     * and any other index deletes. Changing the menu layout means changing this mapping to match.
     */
    public OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // Drops taps that come too quickly after the previous one, so a double tap does not
            // start two requests or open two dialogs.
            if (CommonUtils.isFastClick()) {
                return;
            }
            Object item = adapter.getItem(position);
            if (item instanceof ClassManageStudent) {
                ClassManageStudent manageStudent = (ClassManageStudent) item;
                // Placeholder rows of type 1 get no menu and do nothing when tapped.
                if (manageStudent.getType() == 1) {
                    return;
                }
                int menuPosition = menuBridge.getPosition();
                // Only course roles 1 and 2 get the assistant option. Every other case falls
                // through to delete.
                if (hasManagePermission()) {
                    if (manageStudent.getRole() == 3) {
                        if (menuPosition == 0) {
                            toggleAssistant(manageStudent);
                            menuBridge.closeMenu();
                        } else {
                            confirmRemoveStudent(manageStudent);
                            menuBridge.closeMenu();
                        }
                    } else {
                        if (manageStudent.getRole() == 4) {
                            if (menuPosition == 0) {
                                toggleAssistant(manageStudent);
                                menuBridge.closeMenu();
                            } else {
                                confirmRemoveStudent(manageStudent);
                                menuBridge.closeMenu();
                            }
                        } else {
                            confirmRemoveStudent(manageStudent);
                            menuBridge.closeMenu();
                        }
                    }
                } else {
                    confirmRemoveStudent(manageStudent);
                    menuBridge.closeMenu();
                }
            }
        }
    };

    /**
     * Builds the right-side swipe menu for each row. There is no menu when the class's add-student
     * flag is 0, and none for the placeholder row. With manage permission, role 3 gets
     * cancel-assistant plus delete, role 4 gets set-assistant plus delete, and any other role or a
     * user without permission gets delete only.
     */
    public SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            Object item = adapter.getItem(position);
            if (item instanceof ClassManageStudent) {
                ClassManageStudent manageStudent = (ClassManageStudent) item;
                if (classInfo.getAddStudentBycouseSet() == 0)  return;
                if (manageStudent.getType() == 1) {
                    return;
                }
                if (hasManagePermission()) {
                    if (manageStudent.getRole() == 3) {
                        rightMenu.addMenuItem(buildMenuItem(getString(R.string.class_manager_cancel_assistant), getResources().getColor(R.color.common_stick)));
                        rightMenu.addMenuItem(buildMenuItem(getString(R.string.common_delete), getResources().getColor(R.color.common_delete)));
                    } else {
                        if (manageStudent.getRole() == 4) {
                            rightMenu.addMenuItem(buildMenuItem(getString(R.string.class_manager_setting_assistant), getResources().getColor(R.color.common_stick)));
                            rightMenu.addMenuItem(buildMenuItem(getString(R.string.common_delete), getResources().getColor(R.color.common_delete)));
                        } else {
                            rightMenu.addMenuItem(buildMenuItem(getString(R.string.common_delete), getResources().getColor(R.color.common_delete)));
                        }
                    }
                } else {
                    rightMenu.addMenuItem(buildMenuItem(getString(R.string.common_delete), getResources().getColor(R.color.common_delete)));
                }
            }
        }
    };

    /**
     * Shared paint used only to measure menu labels in buildMenuItem. Its text size is set before
     * each measurement.
     */
    public Paint paint = new Paint();

    /**
     * The button width is the label's width at 16sp plus 24dp of padding, so longer labels get
     * wider buttons. For example, a label measuring 120px on a 3x screen gives 120 + 72 = 192px. A
     * height of -1 fills the row, and text colour -1 is opaque white in ARGB.
     */
    private SwipeMenuItem buildMenuItem(String title, int color) {
        paint.setTextSize(DensityUtil.sp2px(this, 16.0F));
        int width = (int) paint.measureText(title) + DensityUtil.dp2px(this, 24.0F);
        return new SwipeMenuItem(this).
                setBackgroundColor(color).
                setText(title).
                setTextColor(-1).
                setTextSize(16).
                setWidth(width).
                setHeight(-1);
    }


    /**
     * Fired by the RecyclerView or by the footer. It puts the footer into its loading state and
     * requests the next page; passing false keeps the current list and cursors.
     */
    public SwipeRecyclerView.LoadMoreListener loadMoreListener =
            new SwipeRecyclerView.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreFooter.onLoading();
                    loadStudents(false);
                }
            };

    /**
     * Only switches a tapped ListFooter into its loading look. It starts no request by itself.
     */
    public FooterSupport.OnFooterClickListener footerClickListener =
            new FooterSupport.OnFooterClickListener() {
                @Override
                public void onFooterClick(View view) {
                    if (view != null && view instanceof ListFooter) {
                        ((ListFooter) view).setLoading();
                    }
                }
            };

    /**
     * Bridges row actions from the adapter to the activity. Group and student callbacks ignore
     * null items, and getClassInfo returns whatever classInfo holds at that moment, including null
     * before the first load.
     */
    public TeacherClassManageAdapter.AdapterListener adapterListener
            = new TeacherClassManageAdapter.AdapterListener() {
        @Override
        public ClassManageInfo getClassInfo() {
            return classInfo;
        }

        @Override
        public void onDismissGroup(ClassManageGroup group) {
            if (group == null) return;
            showDismissGroupDialog(group);
        }

        @Override
        public void onEditGroup(ClassManageGroup group) {
            if (group == null) return;
            openGroupEdit(group);
        }

        @Override
        public void onOpenGroupDetail(ClassManageGroup group) {
            if (group == null) return;
            openGroupDetail(group);
        }

        @Override
        public void onOpenStudentProfile(ClassManageStudent student) {
            if (student == null) return;
            openStudentLoginInfo(student.getUid());
        }

        @Override
        public void onOpenStudentUrl(ClassManageStudent student) {
            if (student == null) return;
            openStudentUrl(student);
        }

        @Override
        public void onAddScore(ClassManageStudent student) {
            if (student == null) return;
            TeacherClassManagerActivity.this.showAddScoreDialog(student);
        }

        @Override
        public void onSortClick() {
            showSortDialog();
        }

        @Override
        public UserFlower getUserFlower(ClassManageStudent student) {
            return TeacherClassManagerActivity.this.getUserFlower(student);
        }
    };


    /**
     * Matches the tapped label against string resources, so popup labels must come from the same
     * resources. Labels with no match are ignored. The branches for new group, batch edit and
     * activity report are handled here even though buildMenuOptions offers only add-student and
     * class setting.
     */
    private void onToolMenuSelected(String item) {
        if (StringUtil.isEqual(item, getString(R.string.class_manager_new_group))) {
            openNewGroup();
        } else if (StringUtil.isEqual(item, getString(R.string.class_manager_add_student))) {
            openAddStudent();
        } else if (StringUtil.isEqual(item, getString(R.string.common_batch_edit))) {
            openBatchEdit();
        } else if (StringUtil.isEqual(item, getString(R.string.class_manager_class_setting))) {
            openClassSetting();
        } else if (StringUtil.isEqual(item, getString(R.string.class_manager_activity_report))) {
            openActivityReport();
        }
    }

    /**
     * Returns null until createClass has set up the loader. Otherwise it looks the flower up by
     * the student's uid.
     */
    private UserFlower getUserFlower(ClassManageStudent student) {
        if (flowerLoader == null) {
            return null;
        }
        String uid = student.getUid();
        return flowerLoader.getFlower(uid);
    }

    /**
     * Allows up to two lines with a trailing ellipsis. Names of 8 or more characters use 14sp and
     * shorter ones 18sp; for example, a 10-character name gets 14sp. A null or empty name leaves
     * the current title untouched.
     */
    private void updateTitle() {
        titleView.setSingleLine(false);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        if (clazz != null && !StringUtil.isEmpty(clazz.name)) {
            if (clazz.name.length() >= 8) {
                titleView.setTextSize(14);
            } else {
                titleView.setTextSize(18);
            }
            titleView.setText(clazz.name);
        }
    }

    /**
     * A dialog that exists but is hidden only gets the current class id and name, which picks up
     * renames. Otherwise a new dialog is built from the cached qrCode and the course, with sharing
     * and saving turned off. This path needs course.name.
     */
    private void showQrDialog() {
        if (qrDialog != null && !qrDialog.isShowing()) {
            qrDialog.setClassId(clazz.id);
            qrDialog.setClassName(clazz.name);
            qrDialog.show();
        } else {
            qrDialog = new QrCodeDialog(this);
            qrDialog.setQrCode(qrCode);
            qrDialog.setClassId(clazz.id);
            qrDialog.setClassName(clazz.name);
            qrDialog.setCourse(course);
            qrDialog.setCourseName(course.name);
            qrDialog.setShareEnabled(false);
            qrDialog.setShowSave(false);
            qrDialog.show();
        }
    }

    /**
     * Starts the editor without waiting for a result, using the name from classInfo. A later title
     * change reaches this screen only through the ClazzChangedEvent subscriber.
     */
    private void openEditClassName() {
        Intent intent = new Intent(this, CreateClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("courseid", course.id);
        bundle.putString("clazzid", clazz.id);
        bundle.putString("clazzname", classInfo.getClazzName());
        bundle.putString("title", getString(R.string.teacher_class_name));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Same editor as openEditClassName, but it passes the name held in clazz and uses the rename
     * title and request code.
     */
    private void openRenameClass(String name) {
        Intent intent = new Intent(this, CreateClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("courseid", course.id);
        bundle.putString("clazzid", clazz.id);
        bundle.putString("clazzname", clazz.name);
        bundle.putString("title", getString(R.string.common_rename));
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_RENAME_CLASS);
    }

    /**
     * Mode 3 tells the batch screen what to do. ActivityLauncher starts it from args directly, and
     * a RESULT_OK return triggers a full refreshData.
     */
    private void openBatchEdit() {
        Bundle args = new Bundle();
        args.putParcelable("class", clazz);
        args.putParcelable("course", course);
        args.putParcelable("classInfo", classInfo);
        args.putInt("mode", 3);

        Intent intent = new Intent(this, ClassManageBatchActivity.class);
        intent.putExtras(args);
        ActivityLauncher.startForResult(this, ClassManageBatchActivity.class, args, REQUEST_BATCH_EDIT);
    }

    /**
     * Produces the 21 strings from "-10" to "10". Index 10 is "0", which is the default selection
     * because showAddScoreDialog picks size / 2 = 10.
     */
    private List<String> buildScoreRange() {
        List<String> options = new ArrayList<String>();
        for (int i = -10; i < 11; i++) {
            options.add(i + "");
        }
        return options;
    }

    /**
     * Order here is by number, by score, then by score descending. setSelection(0) in
     * showSortDialog therefore highlights by-number, which matches the starting sortMode.
     */
    private List<String> buildSortOptions() {
        List<String> options = new ArrayList<String>();
        options.add(getResources().getString(R.string.class_student_sort_by_number));
        options.add(getResources().getString(R.string.class_student_sort_by_score));
        options.add(getResources().getString(R.string.class_student_sort_by_score_desc));
        return options;
    }

    /**
     * Returns null before class info has loaded, which makes showPopupMenu do nothing. Add-student
     * appears only when the class flag is 1, and class setting is always listed.
     */
    private List<String> buildMenuOptions() {
        if (classInfo == null) {
            return null;
        }
        List<String> options = new ArrayList<String>();
        if (classInfo.getAddStudentBycouseSet() == 1) options.add(getString(R.string.class_manager_add_student));
        options.add(getString(R.string.class_manager_class_setting));
        return options;
    }

    /**
     * Collects uids from the loaded rows in list order, skipping any row whose uid is empty.
     */
    private List<String> collectStudentUids() {
        List<String> uidList = new ArrayList<String>();
        for (ClassManageStudent student : students) {
            if (!StringUtil.isEmpty(student.getUid())) {
                uidList.add(student.getUid());
            }
        }

        return uidList;
    }

    /**
     * Mode 2 opens the group editor for creation. The returned "group" extra is placed locally by
     * insertGroup without reloading.
     */
    private void openNewGroup() {
        Bundle args = new Bundle();
        args.putParcelable("course", course);
        args.putParcelable("class", clazz);
        args.putInt("mode", 2);
        ClassManageGroupEditActivity.start(this, args, REQUEST_NEW_GROUP);
    }

    /**
     * Stores the new order and reloads through class info. The first page in that order is fetched
     * only if the class still reports students.
     */
    private void setSortMode(int mode) {
        sortMode = mode;
        refreshData();
    }

    /**
     * Unlike the other launches, the arguments are nested in a single "args" bundle extra. A
     * RESULT_OK return triggers refreshData.
     */
    private void openAddStudent() {
        Bundle bundle = new Bundle();
        bundle.putString("classId", clazz.id);
        bundle.putString("courseId", course.id);
        bundle.putString("courseAuthName", course.teacherfactor);
        bundle.putInt("memberType", 0);
        bundle.putBoolean("needVerification", false);
        bundle.putBoolean("chooseGroup", true);
        bundle.putString("title", getString(R.string.pcenter_notes_group_new_member));
        Intent intent = new Intent(this, AddStudentActivity.class);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_ADD_STUDENT);
    }

    /**
     * The search screen gets the class, course and loaded class info. A RESULT_OK return triggers
     * refreshData.
     */
    private void openSearch() {
        Bundle args = new Bundle();
        args.putParcelable("class", clazz);
        args.putParcelable("course", course);
        args.putParcelable("classInfo", classInfo);
        args.putInt("option", 2);
        args.putInt("searchMore", 1);
        args.putInt("from", 1);
        ClassManageSearchActivity.launch(this, args, REQUEST_SEARCH);
    }


    /**
     * The empty message appears only when the class reports no students and both lists are empty.
     * If students may be added, part of the message becomes a link that opens add-student.
     * Otherwise a plain no-permission message is shown.
     */
    private void updateEmptyView() {
        if (classInfo.getStudentCount() <= 0 && groups.isEmpty() && students.isEmpty()) {
            if (classInfo.getAddStudentBycouseSet() == 1) {
                String message = getString(R.string.class_manager_empty_message);
                // The clickable range runs from the first occurrence of the tag text to the end of
                // the message.
                int tagIndex = message.indexOf(getString(R.string.class_manager_empty_message_tag));
                SpannableString span = new SpannableString(message);
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        NBSActionInstrumentation.onClickEventEnter(widget, this);
                        openAddStudent();
                        NBSActionInstrumentation.onClickEventExit();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor(""));
                        ds.setUnderlineText(false);
                    }
                }, tagIndex, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                emptyView.setText(span);
                // LinkMovementMethod is what makes the ClickableSpan respond to taps inside the
                // TextView.
                emptyView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                emptyView.setText(R.string.class_manager_empty_message_no_auth);
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Called after each successful class info load. The button is already made visible in
     * bindViews.
     */
    private void showRightButton() {
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Without a chat id it opens the one-key chat screen. With one, it opens the course chat using
     * buildChatInfo, which reads clazz.course; loadCourseDetail sets that field when it finds this
     * class in the course's class list.
     */
    private void openChat() {
        if (StringUtil.isEmpty(clazz.chatid)) {
            openOnKeyChat();
        } else {
            Intent intent = new Intent(this, CourseChatActivity.class);
            ChatCourseInfo courseInfo = buildChatInfo(clazz);
            intent.putExtra("chatCourseInfo", courseInfo);
            intent.putExtra("imGroupName", courseInfo.getChatid());
            intent.putExtra(ChatConstants.KEY_SOURCE, ChatConstants.SOURCE_CLASS_MANAGE);
            CourseChatActivity.start(this, intent);
        }
    }

    /**
     * Order matters here. The adapter must exist before initListener assigns its listener, and
     * onCreate calls this first. The EventBus registration made here is undone in onDestroy.
     * Headers and the footer are attached before setAdapter, and loadClassInfo then starts the
     * data flow.
     */
    private void setupList() {
        updateTitle();
        adapter = new TeacherClassManageAdapter(this, groups, students);
        adapter.setMode(SORT_BY_NUMBER);
        EventBus.getDefault().register(this);
        setupSearchHeader();
        setupLoadMore();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setOnItemMenuClickListener(menuClickListener);
        recyclerView.setAdapter(adapter);
        loadClassInfo();
    }

    /**
     * The same footer is both a footer row and the load-more view, and the same listener goes to
     * both. Auto load-more lets scrolling to the end trigger it. The footer starts hidden until
     * checkLoadMore decides otherwise.
     */
    private void setupLoadMore() {
        loadMoreFooter = new LoadMoreFooter(this);
        recyclerView.addFooterView(loadMoreFooter);
        recyclerView.setLoadMoreView(loadMoreFooter);
        recyclerView.setAutoLoadMore(true);
        loadMoreFooter.setLoadMoreListener(loadMoreListener);
        recyclerView.setLoadMoreListener(loadMoreListener);
        loadMoreFooter.hide();
    }

    /**
     * Adds two headers in order: a search bar that opens the search screen, then the class header
     * whose buttons lead to the QR code, group manager, settings, add-student, rename and chat.
     */
    private void setupSearchHeader() {
        StiffSearchBar searchBar = new StiffSearchBar(this);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openSearch();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        recyclerView.addHeaderView(searchBar);
        headerView = new ClassManageHeaderView(this);
        headerView.setOnTeacherClassManagerHeadViewListener(new ClassManageHeaderView.HeaderListener() {
            @Override
            public void onQrCodeClick() {
                loadQrCode();
            }

            @Override
            public void onGroupManageClick() {
                openGroupManager();
            }

            @Override
            public void onClassSettingClick() {
                openClassSetting();
            }

            @Override
            public void onAddStudentClick() {
                openAddStudent();
            }

            @Override
            public void onEditNameClick() {
                openEditClassName();
            }

            @Override
            public void onChatClick() {
                openChat();
            }
        });
        recyclerView.addHeaderView(headerView);
    }


    /**
     * Returns false when the extras are missing or either id is empty, which makes onCreate finish
     * at once. The class name may be null, in which case updateTitle leaves the title alone.
     */
    private boolean readIntentArgs() {
        Bundle args = getIntent().getExtras();
        if (args == null) {
            return false;
        }
        String classId = args.getString("classId");
        String courseId = args.getString("courseId");
        String className = args.getString("className");
        mirrorFlag = args.getInt("isMirror");
        if (StringUtil.isEmpty(classId) || StringUtil.isEmpty(courseId)) {
            return false;
        }
        clazz = new Clazz();
        clazz.id = classId;
        clazz.name = className;
        course = new Course();
        course.id = courseId;
        return true;
    }

    /**
     * The right button shows the chat icon as its left drawable. The loading, reload and empty
     * views all start hidden.
     */
    private void bindViews() {
        leftButton = findViewById(R.id.btnLeft);
        titleView = findViewById(R.id.tvTitle);
        rightButton = findViewById(R.id.btnRight);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_class_chat, 0, 0, 0);
        rightButton.setVisibility(View.VISIBLE);
        loadingView = findViewById(R.id.pbWait);
        loadingView.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.rvView);
        emptyView = findViewById(R.id.tvEmptyMessage);
        reloadView = findViewById(R.id.reload);
        reloadView.setVisibility(View.GONE);
        findViewById(R.id.tvEmptyMessage).setVisibility(View.GONE);
    }

    /**
     * True only for course roles 1 and 2. Until loadCourseDetail replaces course, the role is
     * whatever a new Course holds.
     */
    private boolean hasManagePermission() {
        int role = course.role;
        return role == 1 || role == 2;
    }

    /**
     * One ToolbarClickListener each for back and chat. Every scroll state change re-runs
     * checkLoadMore so the footer tracks how much of the list is on screen.
     */
    private void initListener() {
        leftButton.setOnClickListener(new ToolbarClickListener());
        rightButton.setOnClickListener(new ToolbarClickListener());
        adapter.setListener(adapterListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                checkLoadMore();
            }
        });
    }

    /**
     * Fetches class details for this course and class, and the interceptor's retry calls this
     * method again. The body text is stored in a Result that ResultCache.process works on, and
     * onClassInfoLoaded reads its status and data. The observer is bound to this activity's
     * lifecycle. Loading shows the spinner, and an error shows the reload view.
     */
    private void loadClassInfo() {
        ApiClient.getInstance().interceptors(new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                loadClassInfo();
            }
        })).setParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody bodyStream) throws IOException {
                Result result = new Result();
                result.setRawData(bodyStream.string());
                ResultCache.getInstance().process(result);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class).fetchClassDetail(course.id, clazz.id, "").observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> apiResult) {
                if (apiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                    reloadView.setVisibility(View.GONE);
                } else if (apiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    onClassInfoLoaded(apiResult.data);
                } else if (apiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                    reloadView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Replaces the bare course with the loaded one and stamps it with the mirror flag from the
     * intent. It then swaps clazz for the matching entry in the course's class list and links that
     * entry back to the course. If no entry matches, clazz stays as built from the intent. This
     * runs alongside loadClassInfo.
     */
    private void loadCourseDetail() {
        CourseUtils.loadCourse(this, course.id, this, new Observer<Course>() {
            @Override
            public void onChanged(@Nullable Course course) {
                if (course != null) {
                    course.isMirror = TeacherClassManagerActivity.this.mirrorFlag;
                    TeacherClassManagerActivity.this.course = course;
                    for (Clazz clazz : course.clazzList) {
                        if (StringUtil.isEqual(clazz.id, TeacherClassManagerActivity.this.clazz.id)) {
                            TeacherClassManagerActivity.this.clazz = clazz;
                            TeacherClassManagerActivity.this.clazz.course = course;
                            updateTitle();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the cached code when present. Otherwise it fetches the QR code URL for this class,
     * parses it into a CourseQrCode inside the parser, and shows it in onQrCodeLoaded. Loading and
     * error states change nothing on screen.
     */
    private void loadQrCode() {
        if (qrCode != null) {
            showQrDialog();
        } else {
            String path = ApiUrlProvider.getClassQrCodeUrl(clazz.id);
            ApiClient.getInstance().interceptors(new ActionInterceptor(this, new ActionCallback() {
                @Override
                public void onRetry() {
                    loadQrCode();
                }
            })).setParser(new ResponseBodyParser<Result>() {
                @Override
                public Result parse(ResponseBody bodyStream) throws IOException {
                    Result result = new Result();
                    result.setRawData(bodyStream.string());
                    parseQrCode(result);
                    return result;
                }
            }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class).fetchResult(path).observe(this, new Observer<ApiResult<Result>>() {
                @Override
                public void onChanged(@Nullable ApiResult<Result> apiResult) {
                    if (apiResult.isLoading()) {
                    } else if (apiResult.isSuccess()) {
                        onQrCodeLoaded(apiResult.data);
                    } else if (apiResult.isError()) {
                    }
                }
            });
        }
    }

    /**
     * Does nothing before class info has loaded. It shows a toast and stops unless the class's
     * detail-editing flag equals 1. A returned "classInfo" extra replaces the field in
     * onActivityResult.
     */
    private void openClassSetting() {
        if (classInfo == null) {
            return;
        }
        if (classInfo.getAlertClazzDetail() != 1) {
            ToastUtils2.show(this, "暂无操作权限");
            return;
        }

        Bundle args = new Bundle();
        args.putParcelable("class", clazz);
        args.putParcelable("course", course);
        args.putParcelable("classInfo", classInfo);
        ClassManageInfoActivity.launch(this, args, REQUEST_CLASS_INFO);
    }

    /**
     * Builds the report URL from the class id, the signed-in account's puid and the course id,
     * then opens it in the in-app web view.
     */
    private void openActivityReport() {
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String url = ApiUrl.getActivityReportUrl(clazz.id, puid, course.id);
        ChatNavigator.getInstance().openWeb(this, "", 2, url);
    }

    /**
     * Does nothing unless both the class and its chat id are present.
     */
    private void openClassChat() {
        if (clazz != null) {
            if (StringUtil.isEmpty(clazz.chatid)) {
                return;
            }
            ChatNavigator.getInstance().startClassChat(this, clazz, false);
        }
    }

    /**
     * A return from the group manager reloads class info whatever the result code.
     */
    private void openGroupManager() {
        TeacherClassGroupManagerActivity.launch(this, clazz.id, course.id, clazz.name, REQUEST_GROUP_MANAGER);
    }

    /**
     * Anchored to the right button. A tap dismisses the popup first, then dispatches the label
     * through onToolMenuSelected.
     */
    private void showPopupMenu() {
        List<String> options = buildMenuOptions();
        if (options == null || options.isEmpty()) {
            return;
        }
        final MenuPopup popup = new MenuPopup();
        popup.init(this, options);
        popup.showAt(rightButton, 53);
        popup.setOnItemClickListener(new MenuPopup.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                popup.dismiss();
                onToolMenuSelected(s);
            }
        });
    }

    /**
     * Leaves the footer alone while a page is loading. The footer shows when the item count
     * exceeds the visible span minus the header count and the last visible position is past 1. For
     * example, with 25 items, positions 0 to 9 visible and 2 headers, 25 > 7 and 9 > 1, so it
     * shows. With two items, the last visible position of 1 hides it.
     */
    private void checkLoadMore() {
        if (loadMoreFooter.isLoading()) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        if (adapter.getItemCount() > (lastVisiblePos - firstVisiblePos - recyclerView.getHeaderCount())
                && lastVisiblePos > 1) {
            loadMoreFooter.show();
        } else {
            loadMoreFooter.hide();
        }
    }

    /**
     * Clears groups and resets page so the next student load starts at page 1, then reloads class
     * info. Students are cleared later, when page 1 arrives or when the class reports no students.
     */
    private void refreshData() {
        groups.clear();
        page = 0;
        loadClassInfo();
    }

    private void loadFirstPage() {
        loadStudents(true);
    }

    /**
     * Tracing starts before super.onCreate. When the arguments are invalid, the activity finishes
     * before any view or request is set up. bindViews must come before setupList because setupList
     * uses recyclerView, and setupList must come before initListener because initListener uses the
     * adapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TeacherClassManagerActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_manager);
        if (!readIntentArgs()) {
            finish();

            NBSAppInstrumentation.activityCreateEndIns();

            return;
        }
        bindViews();
        loadCourseDetail();
        setupList();
        initListener();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TeacherClassManagerActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Unregisters the subscriber that setupList registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Builds exactly the extras that readIntentArgs expects. Empty class or course ids make the
     * new screen finish immediately.
     */
    public static void start(Context context, String classId,
                             String courseId, String className, int isMirror) {
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putString("courseId", courseId);
        args.putString("className", className);
        args.putInt("isMirror", isMirror);
        Intent starter = new Intent(context, TeacherClassManagerActivity.class);
        starter.putExtras(args);
        context.startActivity(starter);
    }

    /**
     * Add-student, search, choose-group and batch-edit reload only on RESULT_OK. A new group is
     * inserted and an edited group renamed in place without reloading. Returned class info
     * replaces the field and updates the title. A group-detail return reloads only when
     * "isChanged" is true, and the group manager reloads class info. The new-group, edit-group,
     * class-info and group-detail branches act whenever data is present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD_STUDENT) {
            if (resultCode == RESULT_OK) {
                refreshData();
            }
        } else if (requestCode == REQUEST_SEARCH) {
            if (resultCode == RESULT_OK) {
                refreshData();
            }
        } else if (requestCode == REQUEST_NEW_GROUP) {
            if (resultCode == resultCode && data != null) {
                ClassManageGroup group = data.getParcelableExtra("group");
                if (group != null) {
                    insertGroup(group);
                    updateEmptyView();
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_EDIT_GROUP) {
            if (resultCode == resultCode && data != null) {
                ClassManageGroup group = data.getParcelableExtra("group");
                if (group != null) {
                    updateGroupName(group);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_CHOOSE_GROUP) {
            if (resultCode == RESULT_OK) {
                refreshData();
            }
        } else if (requestCode == REQUEST_CLASS_INFO) {
            if (resultCode == resultCode && data != null) {
                ClassManageInfo info = data.getParcelableExtra("classInfo");
                if (info != null) {
                    classInfo = info;
                    titleView.setText(classInfo.getClazzName());

                }
            }
        } else if (requestCode == REQUEST_GROUP_DETAIL) {
            if (resultCode == resultCode && data != null) {
                boolean isChanged = data.getBooleanExtra("isChanged", false);
                if (isChanged) {
                    refreshData();
                }
            }
        } else if (requestCode == REQUEST_BATCH_EDIT) {
            if (resultCode == RESULT_OK) {
                refreshData();
            }
        } else if (requestCode == REQUEST_GROUP_MANAGER) {
            loadClassInfo();
        }
    }

    /**
     * Sends the class, course, class info and chosen group. A return whose "isChanged" extra is
     * true causes a full refresh.
     */
    private void openGroupDetail(ClassManageGroup group) {
        Bundle args = new Bundle();
        args.putParcelable("class", clazz);
        args.putParcelable("course", course);
        args.putParcelable("classInfo", classInfo);
        args.putParcelable("group", group);

        Intent intent = new Intent(this, ClassGroupDetailActivity.class);
        intent.putExtras(args);
        ActivityLauncher.startForResult(this, ClassGroupDetailActivity.class, args, REQUEST_GROUP_DETAIL);
    }

    /**
     * Mode 1 opens the same group editor used by openNewGroup for editing. The returned group's
     * name is copied onto the matching entry by updateGroupName.
     */
    private void openGroupEdit(ClassManageGroup group) {
        Bundle args = new Bundle();
        args.putParcelable("course", course);
        args.putParcelable("class", clazz);
        args.putParcelable("group", group);
        args.putInt("mode", 1);
        ClassManageGroupEditActivity.start(this, args, REQUEST_EDIT_GROUP);
    }

    /**
     * Asks for confirmation first. Only the positive button sends the dismiss request, and cancel
     * just closes the dialog.
     */
    private void showDismissGroupDialog(final ClassManageGroup group) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setMessage(R.string.class_manage_dismiss_group);
        dialog.setPositiveButton(getString(R.string.grouplist_Dismiss), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDismissGroup(group);
            }
        }).setNegativeButton(getString(R.string.comment_cancle), null);
        dialog.show();
    }


    /**
     * Copies the class's new chat id so the next openChat goes straight to the course chat. Only
     * the chat id is taken from the event's class, and the event is not checked against this
     * class's id.
     */
    @Subscribe
    public void refreshClazzChatId(ClazzChatIdEvent event) {
        Clazz chatClazz = event.getClazz();
        if (chatClazz != null) {
            clazz.chatid = chatClazz.chatid;
        }
    }

    /**
     * Any ReloadEvent posted on the bus triggers a full refreshData.
     */
    @Subscribe
    public void reloadData(ReloadEvent event) {
        refreshData();
    }

    /**
     * Delivered on the main thread because it touches views. It applies only when the event's
     * class id matches and the new name is not empty. The name is then copied to clazz, the title,
     * classInfo, the header and an open QR dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editClassName(ClazzChangedEvent event) {
        String classId = event.getClassId();
        String className = event.getClassName();
        if (!StringUtil.isEmpty(className) && StringUtil.isEqual(classId, clazz.id)) {
            clazz.name = className;
            updateTitle();
            classInfo.setClazzName(className);
            headerView.setClassInfo(classInfo);
            if (qrDialog != null && qrDialog.isShowing()) {
                qrDialog.setClassName(clazz.name);
            }
        }
    }

    /**
     * Opens group selection for one student by uid. A RESULT_OK return triggers refreshData.
     */
    private void openChooseGroup(ClassManageStudent student) {
        Bundle args = new Bundle();
        args.putParcelable("class", clazz);
        args.putParcelable("course", course);
        args.putString("userId", student.getUid());
        ClassManageChooseGroupActivity.startChooseGroup(this, args, REQUEST_CHOOSE_GROUP);
    }

    /**
     * The sheet is built once and reused. Each choice clears the cursor of the chosen order before
     * setSortMode reloads, so paging in that order starts fresh.
     */
    private void showSortDialog() {
        if (sortPopup == null) {
            sortPopup = new ActionSheetDialog();
            sortPopup.init(this, buildSortOptions(), true);
            sortPopup.setSelection(0);
            sortPopup.setListener(new ActionSheetDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(String item) {
                    if (StringUtil.isEqual(item, getResources().getString(R.string.class_student_sort_by_number))) {
                        numberLastPersonId = "";
                        setSortMode(SORT_BY_NUMBER);
                    } else if (StringUtil.isEqual(item, getResources().getString(R.string.class_student_sort_by_score))) {
                        scoreLastPersonId = "";
                        setSortMode(SORT_BY_SCORE);
                    } else if (StringUtil.isEqual(item, getResources().getString(R.string.class_student_sort_by_score_desc))) {
                        descLastPersonId = "";
                        setSortMode(SORT_BY_SCORE_DESC);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
        sortPopup.show(titleView);
    }

    /**
     * The picker lists -10 to 10 and starts on "0". The picked index, from 0 to 20, goes to
     * sendAddScore as score and the picked text as value; for example, picking "3" gives index 13
     * and value "3". Empty text is ignored.
     */
    private void showAddScoreDialog(final ClassManageStudent student) {
        List<String> options = buildScoreRange();
        ScorePicker scoreDialog = new ScorePicker(this);
        scoreDialog.setVisibleItemCount(3);
        scoreDialog.setData(options);
        scoreDialog.setSelection(options.size() / 2);
        scoreDialog.setOnPickListener(new ScorePicker.OnPickListener() {
            @Override
            public void onPick(int index, String item) {
                if (StringUtil.isEmpty(item)) {
                    return;
                }
                sendAddScore(student, index, item);
            }

            @Override
            public void onDismiss() {

            }
        });
        scoreDialog.show();
    }

    /**
     * Looks up the chat conversation for the class's chat id and hands it to chatLabel. It does
     * nothing when the chat id is empty.
     */
    private void updateConversation() {
        if (StringUtil.isEmpty(clazz.chatid)) {
            return;
        }
        ChatCourseHelper helper = ChatCourseHelper.getInstance(this);
        if (clazz != null) {
            ConversationInfo conversation = helper.getConversation(clazz.chatid);
            chatLabel.setConversation(conversation);
        }
    }

    /**
     * Opens the student-info web page for this class and student uid.
     */
    private void openStudentInfo(ClassManageStudent student) {
        ChatNavigator.getInstance().openWeb(this, "", 2, ApiUrl.getStudentInfoUrl(clazz.id, student.getUid()));
    }

    /**
     * The student's own url only acts as a gate: an empty one stops here. The page opened is built
     * from the class, course and student ids plus a verify code for the signed-in user and this
     * course.
     */
    private void openStudentUrl(ClassManageStudent student) {
        if (StringUtil.isEmpty(student.getUrl())) {
            return;
        }
        ChatNavigator navigator = ChatNavigator.getInstance();
        String token = IdentityHelper.getInstance(this).getVerifyCode(AccountManager.getInstance().getAccount().getUid(), course.id);
        navigator.openWeb(this, "", 2, ApiUrl.getStudentDetailUrl(clazz.id, course.id, student.getUid(), "", token));
    }

    /**
     * The student is removed only after the delete button in the dialog is tapped.
     */
    private void confirmRemoveStudent(final ClassManageStudent student) {
        AlertDialogBuilder remindDialog = new AlertDialogBuilder(this);
        remindDialog.setMessage(R.string.course_delete_student_message);
        remindDialog.setPositiveButton(getString(R.string.common_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeStudent(student);
            }
        }).setNegativeButton(getString(R.string.comment_cancle), null);
        remindDialog.show();
    }

    /**
     * A first-page call, or any call while page is below 1, requests page 1, clears all three
     * cursors and shows the spinner. Otherwise it asks for page + 1; for example, page 2 becomes a
     * request for page 3. The URL depends on sortMode and on the cursor for that mode, with "0"
     * sent while the cursor is empty.
     */
    private void loadStudents(final boolean isFirstPage) {
        int toPage;
        if (isFirstPage || page < 1) {
            toPage = 1;
            numberLastPersonId = scoreLastPersonId = descLastPersonId = "";
            loadingView.setVisibility(View.VISIBLE);
        } else {
            toPage = page + 1;
        }

        String url;
        if (sortMode == SORT_BY_NUMBER) {
            if (StringUtil.isEmpty(numberLastPersonId)) {
                url = ApiUrls.classPersonPageUrl(course.id, clazz.id, 0L, toPage, PAGE_SIZE, 1, "0");
            } else {
                url = ApiUrls.classPersonPageUrl(course.id, clazz.id, 0L, toPage, PAGE_SIZE, 1, numberLastPersonId);
            }
        } else if (sortMode == SORT_BY_SCORE_DESC) {
            if (StringUtil.isEmpty(descLastPersonId)) {
                url = ApiUrls.classPersonOrderScoreUrl(course.id, clazz.id, -1L, toPage, PAGE_SIZE, "0", sortMode);
            } else {
                url = ApiUrls.classPersonOrderScoreUrl(course.id, clazz.id, -1L, toPage, PAGE_SIZE, descLastPersonId, sortMode);
            }
        } else {
            if (StringUtil.isEmpty(scoreLastPersonId)) {
                url = ApiUrls.classPersonOrderScoreUrl(course.id, clazz.id, -1L, toPage, PAGE_SIZE, "0", sortMode);
            } else {
                url = ApiUrls.classPersonOrderScoreUrl(course.id, clazz.id, -1L, toPage, PAGE_SIZE, scoreLastPersonId, sortMode);
            }
        }

        // Retry repeats the same kind of request. Parsing happens inside the parser, so the
        // observer only receives a finished Result.
        ApiClient.getInstance().interceptors(new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                loadStudents(isFirstPage);
            }
        })).setParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody bodyStream) throws IOException {
                Result result = new Result();
                result.setRawData(bodyStream.string());
                parseStudentList(result);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class).fetchResult(url).observe(this,
            new Observer<ApiResult<Result>>() {
                @Override
                public void onChanged(@Nullable ApiResult<Result> apiResult) {
                    if (apiResult.isLoading()) {
                        reloadView.setVisibility(View.GONE);
                        // The spinner covers first-page loads only. Later pages rely on the
                        // footer's own loading state.
                        if (isFirstPage || page < 1) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else {
                            loadingView.setVisibility(View.GONE);
                        }
                    } else if (apiResult.isSuccess()) {
                        loadingView.setVisibility(View.GONE);
                        onStudentListLoaded(apiResult.data);
                    } else if (apiResult.isError()) {
                        // An error only hides the spinner. The footer state and the existing rows
                        // stay as they were.
                        loadingView.setVisibility(View.GONE);
                    }
                }
            });
    }

    /**
     * A blank body leaves the Result untouched. Otherwise the status comes from "result". For
     * status 1, "data" is parsed with Gson as ClassStudentListData of ClassManageStudent, and an
     * empty instance replaces a null parse so onStudentListLoaded always has data to read. Other
     * statuses carry "msg" as the message.
     */
    private void parseStudentList(Result result) {
        String rawData = result.getRawData();
        if (StringUtil.isBlank(rawData)) {
            return;
        }
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(rawData);
            int status = object.optInt("result");
            result.setStatus(status);
            if (status == 1) {
                String data = object.optString("data");
                ParameterizedType type = DataParser.type(ClassStudentListData.class, ClassManageStudent.class);
                Gson parser = GsonProvider.get();
                result.setData((ClassStudentListData) parser.fromJson(data, type));
                if (result.getData() == null) {
                    result.setData(new ClassStudentListData<>());
                }
            } else {
                result.setMessage(object.optString("msg"));
            }
        } catch (Exception e) {
            // a malformed response leaves the result unparsed
        }
    }

    /**
     * Takes only the first element of the "data" array as the QR code and sets status 1 whenever
     * that array has any elements. A missing or empty array gives status 0.
     */
    private void parseQrCode(Result result) {
        if (StringUtil.isBlank(result.getRawData())) {
            return;
        }
        try {
            JSONArray array = NBSJSONObjectInstrumentation.init(result.getRawData()).optJSONArray("data");
            if (array != null && array.length() > 0) {
                Gson parser = GsonProvider.get();
                CourseQrCode code = parser.fromJson(array.get(0).toString(), CourseQrCode.class);
                result.setStatus(1);
                result.setData(code);
            } else {
                result.setStatus(0);
                result.setMessage("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 with a code present caches it and shows the dialog. Any other status shows the
     * server message as a toast.
     */
    private void onQrCodeLoaded(Result result) {
        if (result.getStatus() == 1) {
            if (result != null && result.getData() != null) {
                qrCode = (CourseQrCode) result.getData();
                showQrDialog();
            }
        } else {
            ToastUtils2.show(this, result.getMessage());
        }
    }

    /**
     * The value arrives in the "puid" extra; the adapter callback passes the student's uid here.
     * Class and course details are attached only when both objects exist.
     */
    private void openStudentLoginInfo(String puid) {
        Intent intent = new Intent(this, LoginInfoActivity.class);
        intent.putExtra("puid", puid);
        ChatCourseInfo courseInfo = buildCourseChatInfo(course, clazz);
        if (courseInfo != null) {
            intent.putExtra(ChatConstants.KEY_FROM, ChatConstants.FROM_CLASS);
            intent.putExtra("clazzData", courseInfo);
        }
        startActivity(intent);
    }


    /**
     * Removes the assistant role using the course id and student uid. Success is read from a
     * boolean "status" field, and on success the row is set to role 4, so the next swipe offers
     * set-assistant.
     */
    private void demoteAssistant(final ClassManageStudent student) {
        ApiClient.forUrl(ApiConfig.HOST).create(CourseApi.class)
                .cancelAssistant(course.id, student.getUid()).send(new ResponseCallback<String>() {
            @Override
            public void onResult(HttpCall<String> call, HttpResponse<String> response) {
                try {
                    if (response.isOk()) {
                        JSONObject object = NBSJSONObjectInstrumentation.init(response.getBody());
                        boolean status = object.optBoolean("status", false);
                        String msg = object.optString("msg");
                        if (status) {
                            student.setRole(4);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils2.show(TeacherClassManagerActivity.this, "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpCall<String> call, Throwable t) {

            }
        });
    }


    /**
     * Role 3 is demoted through demoteAssistant. Any other role is promoted by sending the class
     * id, course id, "2" and the member JSON. Promotion success is read from "result" equal to 1
     * and sets role 3, while other results show the server message when it is not blank. Both
     * paths change the row locally instead of reloading.
     */
    private void toggleAssistant(ClassManageStudent student) {
        try {
            if (student.getRole() == 3) {
                demoteAssistant(student);
            } else {
                ApiClient.forUrl(ApiConfig.HOST).create(CourseApi.class).setAssistant(clazz.id, course.id, "2", buildMemberJson(student)).send(new ResponseCallback<String>() {
                    @Override
                    public void onResult(HttpCall<String> call, HttpResponse<String> response) {
                        try {
                            if (response.isOk()) {
                                JSONObject object = NBSJSONObjectInstrumentation.init(response.getBody());
                                int result = object.optInt("result");
                                String msg = object.optString("msg");
                                if (result == 1) {
                                    student.setRole(3);
                                    adapter.notifyDataSetChanged();
                                } else if (!StringUtil.isBlank(msg)) {
                                    ToastUtils2.show(TeacherClassManagerActivity.this, msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(HttpCall<String> call, Throwable t) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the uid, personId and name of one student, or null if building the JSON fails.
     */
    private JSONObject buildMemberObject(ClassManageStudent student) {
        try {
            JSONObject object = new JSONObject();
            object.put("uid", student.getUid());
            object.put("personId", student.getPersonId());
            object.put("name", student.getName());
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Produces {"memberInfo":[{uid, personId, name}]}. If the member object is null the array
     * stays empty, and the method returns null only if the outer object fails.
     */
    private String buildMemberJson(ClassManageStudent student) {
        try {
            JSONArray array = new JSONArray();
            JSONObject member = buildMemberObject(student);
            if (member != null) {
                array.put(member);
            }
            JSONObject object = new JSONObject();
            object.put("memberInfo", array);
            return NBSJSONObjectInstrumentation.toString(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Copies the name onto the first group whose id matches. If nothing matches, the list is left
     * unchanged.
     */
    private void updateGroupName(ClassManageGroup tempGroup) {
        for (ClassManageGroup group : groups) {
            if (group.getGroupId() == tempGroup.getGroupId()) {
                group.setGroupName(tempGroup.getGroupName());
                break;
            }
        }
    }

    /**
     * With existing groups, the new group goes before the last ungrouped entry, or at the end if
     * there is none. For example, [title, A, ungrouped] becomes [title, A, new, ungrouped]. With
     * no groups yet, a title row of type 1 and the new group are added, plus an ungrouped entry
     * sized by the class student count when students are loaded.
     */
    private void insertGroup(ClassManageGroup group) {
        if (!groups.isEmpty()) {
            // new groups go before the ungrouped entry (group id 0, type 2)
            int index = -1;
            for (int i = groups.size() - 1; i >= 0; i--) {
                ClassManageGroup item = groups.get(i);
                if (item.getGroupId() == 0L && item.getType() == 2) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                groups.add(index, group);
                return;
            }
            groups.add(group);
            return;
        }
        ClassManageGroup titleGroup = new ClassManageGroup();
        titleGroup.setType(1);
        groups.add(titleGroup);
        groups.add(group);
        if (!students.isEmpty()) {
            ClassManageGroup ungrouped = new ClassManageGroup();
            ungrouped.setGroupId(0L);
            ungrouped.setType(2);
            ungrouped.setGroupName("");
            ungrouped.setGroupStudentCount(classInfo.getStudentCount());
            groups.add(ungrouped);
        }
    }


    /**
     * Stores the server's page number and the cursor for the current order. Page 1 or below
     * replaces the rows, putting a placeholder row first when the page has students. The footer is
     * told more pages remain while page is below pageCount; for example, page 2 of 5 leaves
     * loading enabled and page 5 of 5 ends it.
     */
    private void onStudentListLoaded(Result result) {
        if (result.getStatus() == 1) {
            ClassStudentListData data = (ClassStudentListData) result.getData();
            page = data.getPage();
            if (sortMode == SORT_BY_NUMBER) {
                numberLastPersonId = data.getLastClazzPersonId();
            } else if (sortMode == SORT_BY_SCORE_DESC) {
                descLastPersonId = data.getLastClazzPersonId();
            } else {
                scoreLastPersonId = data.getLastClazzPersonId();
            }
            List<ClassManageStudent> list = data.getList();
            if (page <= 1) {
                students.clear();
                if (list != null && !list.isEmpty()) {
                    ClassManageStudent studentTip = new ClassManageStudent();
                    studentTip.setType(1);
                    students.add(studentTip);
                }
            }
            if (list != null) {
                students.addAll(list);
            }
            updateEmptyView();
            adapter.notifyDataSetChanged();
            if (page >= data.getPageCount()) {
                recyclerView.loadMoreFinish(false, false);
                loadMoreFooter.onLoadFinish(false, false);
            } else {
                recyclerView.loadMoreFinish(false, true);
                loadMoreFooter.onLoadFinish(false, true);
            }
            // Re-checks footer visibility against the new item count once the 100 ms delay has
            // passed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkLoadMore();
                }
            }, 100);

        } else {
            ToastUtils2.show(this, result.getMessage());
        }
    }

    private void onGroupsLoaded(List<ClassManageGroup> groups) {

    }


    /**
     * Returns null when either object is missing, so the caller can skip the extras. Otherwise it
     * copies the class and course ids and names.
     */
    private ChatCourseInfo buildCourseChatInfo(Course course, Clazz clazz) {
        if (course == null || clazz == null) {
            return null;
        }
        ChatCourseInfo chatCourseInfo = new ChatCourseInfo();
        chatCourseInfo.setClassid(clazz.id);
        chatCourseInfo.setClazzName(clazz.name);
        chatCourseInfo.setCourseid(course.id);
        chatCourseInfo.setCoursename(course.name);
        return chatCourseInfo;
    }

    /**
     * Success reloads everything, because the removed group's students move and counts change.
     * Failure shows the server message.
     */
    private void onRemoveGroupResult(CourseBaseResponse response, ClassManageGroup group) {
        if (response.isStatus()) {
            refreshData();
        } else {
            ToastUtils2.show(this, response.getMsg());
        }
    }


    /**
     * Adds the parsed value to the first row whose uid matches. Text that is not a number is
     * caught and nothing changes.
     */
    private void addScoreLocally(ClassManageStudent student, String scroe) {
        if (student == null || StringUtil.isEmpty(scroe)) {
            return;
        }
        try {
            for (ClassManageStudent manageStudent : students) {
                if (StringUtil.isEqual(manageStudent.getUid(), student.getUid())) {
                    manageStudent.setAddScore(Integer.parseInt(scroe) + manageStudent.getAddScore());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Success here is read from result equal to 1, unlike the status flag checked after removals.
     * On success the value is applied locally instead of reloading.
     */
    private void onIntegralResult(CourseBaseResponse response, ClassManageStudent student, String integral) {
        if (response.getResult() == 1) {
            addIntegralLocally(student, integral);
        } else {
            ToastUtils2.show(this, response.getMsg());
        }
    }


    /**
     * Adds the signed value to the matching row's integral; for example, 5 plus "-3" gives 2. Text
     * that is not a number is caught and nothing changes.
     */
    private void addIntegralLocally(ClassManageStudent student, String integral) {
        if (student == null || StringUtil.isEmpty(integral)) {
            return;
        }
        try {
            for (ClassManageStudent manageStudent : students) {
                if (StringUtil.isEqual(manageStudent.getUid(), student.getUid())) {
                    manageStudent.setIntegral(Integer.parseInt(integral) + manageStudent.getIntegral());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success reloads the class and the first page. Failure shows the server message.
     */
    private void onRemoveStudentResult(CourseBaseResponse response, ClassManageStudent student) {
        if (response.isStatus()) {
            refreshData();
        } else {
            ToastUtils2.show(this, response.getMsg());
        }
    }


    /**
     * On status 1, classInfo is replaced and groups cleared. Students load from page 1 only when
     * the class reports more than zero, and are cleared otherwise. The right button, empty view
     * and header are then updated. On failure, the reload view is shown and wired to refreshData,
     * and the message appears as a toast.
     */
    private void onClassInfoLoaded(Result result) {
        if (result.getStatus() == 1) {
            classInfo = (ClassManageInfo) result.getData();
            groups.clear();
            List<ClassManageGroup> list = classInfo.getGroup();
            if (list != null && !list.isEmpty()) {
                onGroupsLoaded(list);
            }
            if (classInfo.getStudentCount() > 0) {
                loadStudents(true);
            } else {
                students.clear();
            }
            showRightButton();
            updateEmptyView();
            if (headerView != null) {
                headerView.setClassInfo(classInfo);
            }
            adapter.notifyDataSetChanged();
        } else {
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    refreshData();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            ToastUtils2.show(this, result.getMessage());
        }
    }

    /**
     * The body is parsed straight into CourseBaseResponse with Gson, and the group is identified
     * by its id within this course and class. The spinner covers the request, and retry resends
     * the same group.
     */
    private void requestDismissGroup(final ClassManageGroup group) {
        ApiClient.getInstance()
                .interceptors(new ActionInterceptor(this, new ActionCallback() {
                    @Override
                    public void onRetry() {
                        requestDismissGroup(group);
                    }
                }))
                .setParser(new ResponseBodyParser<CourseBaseResponse>() {
                    @Override
                    public CourseBaseResponse parse(ResponseBody bodyStream) throws IOException {
                        Gson parser = GsonProvider.get();
                        return parser.fromJson(bodyStream.string(), CourseBaseResponse.class);
                    }
                }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class)
                .dismissInnerGroup(course.id, clazz.id, group.getGroupId())
                .observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CourseBaseResponse> apiResult) {
                        if (apiResult.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (apiResult.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            onRemoveGroupResult(apiResult.data, group);
                        } else if (apiResult.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Unlike the assistant calls, removal identifies the student by personId rather than uid. The
     * spinner covers the request, and success reloads the class.
     */
    private void removeStudent(final ClassManageStudent student) {
        ApiClient.getInstance().interceptors(new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                removeStudent(student);
            }
        })).setParser(new ResponseBodyParser<CourseBaseResponse>() {
            @Override
            public CourseBaseResponse parse(ResponseBody bodyStream) throws IOException {
                Gson parser = GsonProvider.get();
                return parser.fromJson(bodyStream.string(), CourseBaseResponse.class);
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class)
                .deleteStudent(course.id, clazz.id, student.getPersonId())
                .observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CourseBaseResponse> apiResult) {
                        if (apiResult.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (apiResult.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            onRemoveStudentResult(apiResult.data, student);
                        } else if (apiResult.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * The request carries the class, the course, the signed-in account's puid, the student's uid
     * and the value text. While loading, the picked index is compared against 10, the index of
     * "0". On success the response goes to onIntegralResult, which applies the value to the row
     * locally.
     */
    private void sendAddScore(final ClassManageStudent student, final int score, final String value) {
        ApiClient.getInstance().interceptors(new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                sendAddScore(student, score, value);
            }
        }))
                .setParser(new ResponseBodyParser<CourseBaseResponse>() {
                    @Override
                    public CourseBaseResponse parse(ResponseBody bodyStream) throws IOException {
                        Gson parser = GsonProvider.get();
                        return parser.fromJson(bodyStream.string(), CourseBaseResponse.class);
                    }
                }).setBaseUrl("http://api.example/").create(CourseApi.class)
                .addIntegral(clazz.id, course.id, AccountManager.getInstance().getAccount().getPuid(), student.getUid(), value)
                .observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CourseBaseResponse> apiResult) {
                        if (apiResult.isLoading()) {
                            if (score < 10) {
                                ToastUtils2.show(TeacherClassManagerActivity.this, "");
                            } else if (score > 10) {
                                ToastUtils2.show(TeacherClassManagerActivity.this, "");
                            }
                        } else if (apiResult.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            onIntegralResult(apiResult.data, student, value);
                        } else if (apiResult.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Dispatches by view id: back finishes through onBackPressed, the right button opens chat, and
     * the title id loads the QR code.
     */
    @NBSInstrumented
    public class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            int id = view.getId();
            if (id == R.id.btnLeft) {
                onBackPressed();
            } else if (id == R.id.btnRight) {
                openChat();
            } else if (id == R.id.tvTitle) {
                loadQrCode();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Handles one event code only, and returns true for every input. Its "value" JSON must have a
     * typeflag of CXWEB_DATA_CLASS_PERSON. The "info" JSON then supplies a uid and integral, and
     * the integral replaces the matching row's value rather than being added as addIntegralLocally
     * does. Any parse failure is caught and the rows stay unchanged.
     */
    @Override
    public boolean onReceiveMessage(int event, Bundle bundle) {
        if (event == 14720 && bundle != null) {
            try {
                String data = bundle.getString("value");
                if (StringUtil.isEmpty(data)) {
                    return true;
                }
                JSONObject jo = NBSJSONObjectInstrumentation.init(data);
                String flag = jo.optString("typeflag");
                String info = jo.optString("info");
                if (StringUtil.isEqual("CXWEB_DATA_CLASS_PERSON", flag)) {
                    JSONObject io = NBSJSONObjectInstrumentation.init(info);
                    String uid = io.optString("uid");
                    String loginName = io.optString("loginName");
                    String integral = io.optString("integral");
                    for (ClassManageStudent student : students) {
                        if (StringUtil.isEqual(student.getUid(), uid)) {
                            student.setIntegral(Integer.parseInt(integral));
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return true;
    }

    /**
     * Passes the course converted by CourseUtils.toChatCourse together with the class to the
     * one-key chat screen.
     */
    private void openOnKeyChat() {
        Intent intent = new Intent(this, OnKeyChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("course", CourseUtils.toChatCourse(course));
        bundle.putParcelable("clazz", clazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Creates the flower loader only once and refreshes the adapter when it finishes loading,
     * which is what lets getUserFlower return values. It then gathers the uids of the loaded rows
     * into a local list.
     */
    public void createClass() {
        if (flowerLoader == null) {
            flowerLoader = new FlowerLoader(this, getSupportLoaderManager());
            flowerLoader.setOnLoadCompleteListener(new FlowerLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        List<String> uidList = new ArrayList<String>();
        if (students != null) {
            uidList.addAll(collectStudentUids());
        }
    }

    /**
     * Reads clazz.course for every course field, so it needs the course link that loadCourseDetail
     * sets when it swaps in the class from the course list.
     */
    private ChatCourseInfo buildChatInfo(Clazz clazz) {
        ChatCourseInfo chatCourseInfo = new ChatCourseInfo();
        chatCourseInfo.setChatid(clazz.chatid);
        chatCourseInfo.setClassid(clazz.id);
        chatCourseInfo.setClazzName(clazz.name);
        chatCourseInfo.setCourseid(clazz.course.id);
        chatCourseInfo.setIsMirror(clazz.course.isMirror);
        chatCourseInfo.setCoursename(clazz.course.name);
        chatCourseInfo.setTeacherfactor(clazz.course.teacherfactor);
        chatCourseInfo.setImageUrl(clazz.course.imageurl);
        chatCourseInfo.setClassscore(clazz.course.classscore);
        return chatCourseInfo;
    }

    /**
     * This and the lifecycle overrides below only report the event to the tracing agent and then
     * defer to the superclass.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(i, TeacherClassManagerActivity.class.getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TeacherClassManagerActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TeacherClassManagerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TeacherClassManagerActivity.class.getName());
        super.onStop();
    }
}
