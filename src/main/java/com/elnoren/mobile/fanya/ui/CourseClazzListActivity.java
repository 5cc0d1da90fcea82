/*
 * Shows one course's classes in a swipeable list and acts on them through swipe menu items, a long
 * press, a row tap and a toolbar plus button. The list comes from the repository's LiveData into
 * clazzList, which the adapter and both click listeners share by position. Menu options are built
 * from the role in the intent, and on a menu click the chosen title is matched back against the
 * same string resources. Child screens run for a result under three request codes, and an OK
 * result from any of them reloads the list without the loading view. Class created or changed
 * events from the EventBus reload it too, and the subscription is registered in onCreate and
 * released in onDestroy.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.utils.CommonUtils;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.TeacherAssignClazz;
import com.elnoren.mobile.course.ui.ClazzAssignSelectActivity;
import com.elnoren.mobile.course.ui.ClazzSortActivity;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.elnoren.mobile.fanya.viewmodel.CourseClazzListModel;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.core.widget.dialog.AlertDialogBuilder;
import com.elnoren.core.BaseActivity;
import d.g.q.f.ErrorMessageMapper;
import lib.common.util.ToastUtils2;
import app.core.mobile.course.event.ClazzCreatedEvent;
import app.core.mobile.course.ui.ClazzListAdapter;
import app.core.mobile.course.ui.ClazzChangedEvent;
import lib.app.module.cache.CourseCacheManager;
import d.g.t.r1.d.ActionCallback;
import app.core.mobile.clazz.model.MenuOption;
import app.main.feature.clazz.repository.ClazzRepository;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemLongClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.gartetor.util.DensityUtil;
import com.gartetor.util.TextUtil;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 教师班级列表页
 */
@NBSInstrumented
public class CourseClazzListActivity extends BaseActivity {

    /**
     * The three request codes are 35120, 35121 and 35122, and onActivityResult checks all three.
     */
    public static final int createRequestCode = 35120;
    public static final int assignRequestCode = createRequestCode + 1;
    public static final int sortRequestCode = createRequestCode + 2;

    /** Opens the classes of the course courseId for the user in that role, for a result. */
    public static void launch(Activity activity, String courseId, int role, int requestCode) {
        Intent intent = new Intent(activity, CourseClazzListActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("role", role);
        activity.startActivityForResult(intent, requestCode);
    }

    public CToolbar titleBar;
    public SwipeRecyclerView clazzListView;

    /**
     * Filled in place with clear and addAll, so the adapter keeps the same list instance and the
     * listeners' positions index straight into it.
     */
    public List<TeacherAssignClazz> clazzList = new ArrayList<>();
    public ClazzListAdapter clazzAdapter;
    public View loadingView;
    /**
     * The order of this list is the order of the swipe items, and a menu click's position is
     * looked up in it.
     */
    public List<MenuOption> menuOptions = new ArrayList<>();

    public CourseClazzListModel viewModel;

    public String courseId;
    public int role;

    public NBSTraceUnit _nbs_trace;

    /**
     * Every row gets the same right-side items, one per option in menuOptions order; the left menu
     * is left empty and the row position is not used.
     */
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int i) {
            for (MenuOption option : menuOptions) {
                SwipeMenuItem swipeRightMenuItem = createMenuItem(option.title, getResources().getColor(option.color));
                swipeRightMenu.addMenuItem(swipeRightMenuItem);
            }
        }
    };

    /**
     * The width is the title's measured width at 16sp plus 24dp of padding. For example, a title
     * measuring 64px on a density-3 screen, where 24dp is 72px, gives an item 136px wide.
     */
    private SwipeMenuItem createMenuItem(String menuTitle, int backgroundColor) {
        int menuItemWidth;
        // The shared Paint gets its size set on every call, so the measured width matches the 16
        // text size set on the item.
        textPaint.setTextSize(DensityUtil.sp2px(this, 16.0F));
        menuItemWidth = (int) textPaint.measureText(menuTitle) + DensityUtil.dp2px(this, 24.0F);
        return new SwipeMenuItem(this)
                .setBackgroundColor(backgroundColor)
                .setText(menuTitle)
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(menuItemWidth).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Field initializers run in the order written, but textPaint is set at construction, before
     * any menu can be created, so createMenuItem never sees it null.
     */
    public Paint textPaint = new Paint();
    public OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, int adapterPosition) {
            // Only role 1 opens sorting on a long press; other roles ignore it.
            if (role == 1) {
                openClazzSortPage();
            }
        }
    };
    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int adapterPosition) {
            // A tap that comes too soon after the last one is ignored, so the manager screen does
            // not open twice.
            if (CommonUtils.isFastClick()) {
                return;
            }
            TeacherAssignClazz clazz = clazzList.get(adapterPosition);
            openClazzManager(clazz);
        }
    };

    public void openClazzManager(TeacherAssignClazz clazz) {
        TeacherClassManagerActivity.start(this, clazz.getId(), courseId, clazz.getName(), 0);
    }

    /**
     * Builds the same intent, extras and result request as launch.
     */
    public static void start(Activity activity, String courseId, int role, int requestCode) {
        Intent intent = new Intent(activity, CourseClazzListActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("role", role);
        activity.startActivityForResult(intent, requestCode);
    }

    public OnItemMenuClickListener menuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            if (CommonUtils.isFastClick()) {
                return;
            }
            TeacherAssignClazz clazz = clazzList.get(adapterPosition);
            final int menuPosition = menuBridge.getPosition();
            // The menu is closed before acting, so the row is not left swiped open behind the
            // dialog or the next screen.
            menuBridge.closeMenu();
            String title = menuOptions.get(menuPosition).title;
            // The title is matched against the same resources used in buildMenuOptions, so those
            // strings must stay identical; a title that matches none does nothing.
            if (TextUtil.isEqual(getResources().getString(R.string.clazz_option_allocation), title)) {
                openAssignSelectPage(clazz);
            } else if (TextUtil.isEqual(getResources().getString(R.string.clazz_option_sort), title)) {
                openClazzSortPage();
            } else if (TextUtil.isEqual(getString(R.string.common_rename), title)) {
                openRenameClazz(clazz);
            } else if (TextUtil.isEqual(getString(R.string.common_delete), title)) {
                confirmDeleteClazz(clazz);
            }
        }
    };


    /**
     * Reuses the create screen in edit mode by adding the class id and current name. It uses
     * createRequestCode, so an OK result reloads the list. The keys are lowercase, unlike this
     * activity's own "courseId".
     */
    private void openRenameClazz(TeacherAssignClazz clazz) {
        Intent intent = new Intent(this, CreateClassActivity.class);
        Bundle data = new Bundle();
        data.putString("courseid", courseId);
        data.putString("clazzid", clazz.getId());
        data.putString("clazzname", clazz.getName());
        data.putString("title", getString(R.string.teacher_class_name));
        intent.putExtras(data);
        startActivityForResult(intent, createRequestCode);
    }

    private void openAssignSelectPage(TeacherAssignClazz clazz) {
        Intent intent = new Intent(this, ClazzAssignSelectActivity.class);
        intent.putExtra("courseid", courseId);
        intent.putExtra("clazzid", clazz.getId());
        // The class's current assign ids are passed as the starting selection.
        intent.putExtra("selectids", clazz.getAssignIds());
        startActivityForResult(intent, assignRequestCode);
    }

    private void openClazzSortPage() {
        Intent intent = new Intent(this, ClazzSortActivity.class);
        intent.putExtra("courseid", courseId);
        startActivityForResult(intent, sortRequestCode);
    }

    /**
     * Deletion only starts from the positive button; the negative button has no listener and just
     * closes the dialog.
     */
    private void confirmDeleteClazz(final TeacherAssignClazz clazz) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(getString(R.string.delete_course))
                .setPositiveButton(R.string.common_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        requestDeleteClazz(clazz);
                    }
                })
                .setNegativeButton(R.string.comment_cancle, null);
        builder.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CourseClazzListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_clazz_list);
        // Registered before the first load and unregistered in onDestroy, so events reach this
        // screen for as long as it exists.
        EventBus.getDefault().register(this);
        viewModel = ViewModelProviders.of(this).get(CourseClazzListModel.class);
        // courseId and role must be read before initViews, because buildMenuOptions reads role.
        // When the extra is missing, role defaults to 0, which gives only rename and delete.
        courseId = getIntent().getStringExtra("courseId");
        role = getIntent().getIntExtra("role", 0);
        initViews();
        loadClazzList(true);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setOnActionClickListener(toolbarActionListener);
        titleBar.getTitleView().setText(getResources().getString(R.string.course_clazz_manage));
        titleBar.getRightAction().setActionIcon(titleBar.getIconPlus());
        titleBar.getRightAction().setVisibility(View.VISIBLE);

        clazzListView = findViewById(R.id.rv_clazz);
        clazzListView.setLayoutManager(new LinearLayoutManager(this));
        clazzListView.setSwipeMenuCreator(swipeMenuCreator);
        clazzListView.setOnItemClickListener(itemClickListener);
        clazzListView.setOnItemLongClickListener(itemLongClickListener);
        clazzListView.setOnItemMenuClickListener(menuItemClickListener);
        clazzAdapter = new ClazzListAdapter(this, clazzList);
        clazzListView.setAdapter(clazzAdapter);

        loadingView = findViewById(R.id.loading_view);
        // Hidden at first; loadClazzList shows it only for a load that asks for it.
        loadingView.setVisibility(View.GONE);
        buildMenuOptions();
    }

    private void buildMenuOptions() {
        // Cleared first so that a repeat call does not add the items twice. Role 1 gives four
        // options (allocation, sort, rename, delete), and any other role gives two (rename,
        // delete).
        menuOptions.clear();
        if (role == 1) {
            menuOptions.add(MenuOption.create(getResources().getString(R.string.clazz_option_allocation), R.color.color_commen_edit));
            menuOptions.add(MenuOption.create(getResources().getString(R.string.clazz_option_sort), R.color.color_commen_move));
        }
        menuOptions.add(MenuOption.create(getString(R.string.common_rename), R.color.color_commen_stick));
        menuOptions.add(MenuOption.create(getString(R.string.common_delete), R.color.common_delete));
    }

    private void loadClazzList(boolean showLoading) {
        ClazzRepository.getInstance().getClazzList(courseId, 1, Integer.MAX_VALUE).observe(this, clazzListResult -> {
            if (clazzListResult.isLoading()) {
                // Refreshes pass false, so the loading view appears only on the first load from
                // onCreate; any result that is not loading hides it again.
                if (showLoading) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else {
                loadingView.setVisibility(View.GONE);
                if (clazzListResult.isSuccess()) {
                    Result<List<TeacherAssignClazz>> data = clazzListResult.data;
                    // The list is replaced only when the status is 1. Any other status leaves the
                    // old rows as they are and shows no message.
                    if (data.getStatus() == 1) {
                        clazzList.clear();
                        clazzList.addAll(data.getData());
                        clazzAdapter.notifyDataSetChanged();
                    }
                } else if (clazzListResult.isError()) {
                    ToastUtils2.show(CourseClazzListActivity.this, ErrorMessageMapper.getMessage(clazzListResult.error), true);
                }
            }
        });
    }

    public CToolbar.ActionClickListener toolbarActionListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View v) {
            if (v == titleBar.getLeftAction()) {
                onBackPressed();
            } else if (v == titleBar.getRightAction()) {
                // The plus icon set in initViews is the right action.
                startCreateClass();
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from any child screen leaves the list unchanged.
        if ((requestCode == createRequestCode || requestCode == assignRequestCode || requestCode == sortRequestCode) && resultCode == RESULT_OK) {
            loadClazzList(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCreateClazz(ClazzCreatedEvent event) {
        // An event with a null class id is ignored. The event that requestDeleteClazz posts
        // carries the deleted id, so this method also reloads after a delete.
        if (event.getClazzId() == null) {
            return;
        }
        loadClazzList(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editClassName(ClazzChangedEvent event) {
        loadClazzList(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop after this screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Started without a request code, so onActivityResult never reloads after this screen; only
     * the event subscribers below can.
     */
    private void startCreateClass() {
        Intent intent = new Intent(this, CreateClassActivity.class);
        Bundle data = new Bundle();
        data.putString("courseid", courseId);
        data.putString("title", getString(R.string.create_class_title));
        intent.putExtras(data);
        startActivity(intent);
    }


    /**
     * The retry callback runs this whole method again for the same class, which sends a new
     * request and adds a new observer.
     */
    private void requestDeleteClazz(final TeacherAssignClazz clazz) {
        viewModel.deleteClazz(courseId, clazz.getId(), "1", this, new ActionCallback() {
            @Override
            public void onRetry() {
                requestDeleteClazz(clazz);
            }
        }).observe(this, courseDeleteResult -> {
            if (courseDeleteResult.isLoading()) {

            } else if (courseDeleteResult.isSuccess()) {
                CourseBaseResponse response = courseDeleteResult.data;
                // Success needs both a successful load and a true status in the response; a false
                // status shows the message from the server instead.
                if (response.isStatus()) {
                    ToastUtils2.show(this, getResources().getString(R.string.teacher_course_delete_clazz));
                    // After a delete, other subscribers are told the class changed, the course
                    // cache is released, and the list is reloaded without the loading view.
                    EventBus.getDefault().post(new ClazzCreatedEvent(clazz.getId(), clazz.getName()));
                    CourseCacheManager.getInstance().release(this, this);
                    loadClazzList(false);
                } else {
                    ToastUtils2.show(CourseClazzListActivity.this, response.getMsg(), true);
                }
            } else if (courseDeleteResult.isError()) {
                ToastUtils2.show(CourseClazzListActivity.this, ErrorMessageMapper.getMessage(courseDeleteResult.error), true);
            }
        });
    }

    /**
     * Like the other lifecycle overrides below, this records the tracing event and then defers to
     * super unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CourseClazzListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CourseClazzListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CourseClazzListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CourseClazzListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CourseClazzListActivity.class.getName());
        super.onStop();
    }
}
