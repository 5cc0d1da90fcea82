/*
 * Shows the groups of one class in a swipeable list, loads them from the course API and lets the
 * user create, rename, dismiss and open groups. onCreate builds id-only Clazz and Course objects
 * from the launch extras, wires the views and calls loadGroups. The response fills the shared
 * groups list that the adapter shows, and a synthetic entry is added for students not counted in
 * any group. Create, rename and detail screens are started for a result, and onActivityResult
 * either patches groups in place or reloads from the server. Dismissing goes through a
 * confirmation dialog and a second API call that reloads the list on success.
 */
package com.elnoren.mobile.fanya.ui;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.model.ClassManageGroup;
import com.elnoren.mobile.fanya.model.ClassManageInfo;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import lib.app.core.ui.ActivityLauncher;
import com.elnoren.core.BaseActivity;
import d.g.i.f.ApiConfig;
import lib.core.module.classmanage.ResultCache;
import app.core.main.course.group.ClassGroupAdapter;
import app.core.main.course.group.ClassGroupDetailActivity;
import app.course.api.CourseApi;
import d.g.t.r1.d.ActionCallback;
import d.g.t.r1.d.ActionInterceptor;
import app.core.widget.dialog.AlertDialogBuilder;
import app.common.json.GsonProvider;
import com.gartetor.util.DensityUtil;
import lib.common.util.ToastUtils2;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

@NBSInstrumented
public class ClassGroupListActivity extends BaseActivity {
    /**
     * These three codes tell onActivityResult which child screen is returning.
     */
    public static final int REQUEST_CREATE_GROUP = 26233;
    public static final int REQUEST_GROUP_DETAIL = 26240;
    public static final int REQUEST_RENAME_GROUP = 26241;

    /**
     * All three values travel as string extras. onCreate reads them back under the same keys, so a
     * key renamed on one side must be renamed on the other.
     */
    public static void start(Context context, String classId, String courseId, String className) {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putString("courseId", courseId);
        bundle.putString("className", className);
        Intent intent = new Intent(context, ClassGroupListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public Button btnLeft;
    public Button btnRight;
    public TextView tvTitle;
    public View loadingView;
    public View reloadView;

    public TextView emptyMessageView;

    public SwipeRecyclerView groupList;
    public ClassGroupAdapter adapter;

    /**
     * clazz and course carry only ids, plus the class name, built from the extras. They are passed
     * as parcelables to every child screen, and their ids are the arguments of each API call.
     */
    public Clazz clazz;
    public Course course;
    /**
     * Replaced on each status-1 load and may be null. Its group power and student count decide the
     * create button, the clickable empty message and the size of the ungrouped entry.
     */
    public ClassManageInfo classInfo;
    public NBSTraceUnit traceUnit;

    /**
     * Given to the adapter when it is built and only ever changed in place with clear, add and
     * addAll, never reassigned.
     */
    public ArrayList<ClassManageGroup> groups = new ArrayList<>();

    private void initClassInfo(String classId, String courseId, String className) {
        clazz = new Clazz();
        clazz.id = classId;
        clazz.name = className;

        course = new Course();
        course.id = courseId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClassGroupListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_group_list);
        Bundle bundle = getIntent().getExtras();
        // loadGroups below reads course.id and clazz.id, so initClassInfo must have run first;
        // start always supplies these extras.
        if (bundle != null) {
            String classId = bundle.getString("classId");
            String courseId = bundle.getString("courseId");
            String className = bundle.getString("className");
            initClassInfo(classId, courseId, className);
        }

        // initViews has to come before loadGroups because the load callbacks touch loadingView,
        // reloadView, btnRight and the adapter.
        initViews();
        loadGroups();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Only rows whose adapter view type is 0 get swipe buttons; every other view type gets
            // no menu.
            int viewType = getAdapter(ClassGroupListActivity.this).getItemViewType(position);
            if (viewType == 0) {
                // Rename is added first and dismiss second, which is the order menuClickListener
                // depends on: menu position 0 renames and position 1 dismisses.
                SwipeMenuItem editMenu = buildSwipeMenuButton(ClassGroupListActivity.this, getString(R.string.common_rename), getResources().getColor(R.color.common_stick));
                rightMenu.addMenuItem(editMenu);
                SwipeMenuItem dismissMenu = buildSwipeMenuButton(ClassGroupListActivity.this, getString(R.string.grouplist_Dismiss), getResources().getColor(R.color.common_delete));
                rightMenu.addMenuItem(dismissMenu);
            }
        }
    };
    /**
     * A single Paint, reused by buildSwipeMenuButton only to measure title widths.
     */
    public Paint paint = new Paint();
    public OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // When isFastClick returns true, the tap is dropped before any menu is closed or any
            // screen opened.
            if (CommonUtils.isFastClick()) {
                return;
            }
            ClassManageGroup group = getAdapter(ClassGroupListActivity.this).getItem(position);
            int menuPosition = menuBridge.getPosition();
            if (menuPosition == 0) {
                menuBridge.closeMenu();
                openRenameGroup(ClassGroupListActivity.this, group);
            } else if (menuPosition == 1) {
                menuBridge.closeMenu();
                showDismissConfirm(ClassGroupListActivity.this, group);
            }
        }
    };
    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Unlike the swipe menu, there is no view-type check here: every row tap opens the
            // detail screen for the item at that position.
            ClassManageGroup group = getAdapter(ClassGroupListActivity.this).getItem(position);
            showGroupDetail(ClassGroupListActivity.this, group);
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.btnLeft) {
                onBackPressed();
            } else if (id == R.id.btnRight) {
                startCreateGroup(ClassGroupListActivity.this);
            } else if (id == R.id.tvEmptyMessage) {
                startCreateGroup(ClassGroupListActivity.this);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private void initViews() {
        btnLeft = findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(clickListener);
        btnRight = findViewById(R.id.btnRight);
        btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_add, 0, 0, 0);
        // Kept hidden until onGroupInfoLoaded sees group power 1.
        btnRight.setVisibility(View.GONE);
        btnRight.setOnClickListener(clickListener);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.class_group_manage));
        loadingView = findViewById(R.id.loadingView);
        reloadView = findViewById(R.id.reloadView);

        emptyMessageView = findViewById(R.id.tvEmptyMessage);


        groupList = findViewById(R.id.rv_group);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClassGroupAdapter(this, groups);
        groupList.setSwipeMenuCreator(menuCreator);
        groupList.setOnItemMenuClickListener(menuClickListener);
        groupList.setOnItemClickListener(itemClickListener);
        groupList.setAdapter(adapter);
    }

    /**
     * Static forwarders like this one let the anonymous listeners and callbacks reach fields and
     * private methods through an explicit activity reference.
     */
    public static ClassGroupAdapter getAdapter(ClassGroupListActivity activity) {
        return activity.adapter;
    }

    public static void reloadGroups(ClassGroupListActivity activity) {
        activity.loadGroups();
    }

    private void loadGroups() {
        ApiClient.getInstance()
                .interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
                    @Override
                    public void onRetry() {
                        reloadGroups(ClassGroupListActivity.this);
                    }
                })})
                .setResponseParser(new ResponseBodyParser<Result>() {
                    @Override
                    public Result parse(ResponseBody responseBody) throws IOException {
                        // The body is kept as raw text on the Result and passed to
                        // ResultCache.process before the Result is returned. onGroupInfoLoaded
                        // then reads the status, message and data from it.
                        Result cloudResult = new Result();
                        cloudResult.setRawData(responseBody.string());
                        ResultCache.getInstance().process(cloudResult);
                        return cloudResult;
                    }
                })
                .setBaseUrl(ApiConfig.BASE_URL)
                .create(CourseApi.class).fetchClassDetail(course.id, clazz.id, "t")
                .observe(this, new Observer<ApiResult<Result>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<Result> apiResult) {
                        // Loading shows the spinner, and both success and error hide it. Only
                        // success touches the list, so an error leaves the current rows and the
                        // reload view as they were.
                        if (apiResult.isLoading()) {
                            getLoadingView(ClassGroupListActivity.this).setVisibility(View.VISIBLE);
                        } else if (apiResult.isSuccess()) {
                            getLoadingView(ClassGroupListActivity.this).setVisibility(View.GONE);
                            onGroupInfoLoaded(apiResult.data);
                        } else if (apiResult.isError()) {
                            getLoadingView(ClassGroupListActivity.this).setVisibility(View.GONE);
                        }
                    }
                });
    }

    public static View getLoadingView(ClassGroupListActivity activity) {
        return activity.loadingView;
    }

    private void onGroupInfoLoaded(Result cloudResult) {
        // Status 1 means success. Any other status keeps the current list, shows the reload view
        // and toasts the server's message.
        if (cloudResult.getStatus() == 1) {
            classInfo = (ClassManageInfo) cloudResult.getData();
            reloadView.setVisibility(View.GONE);
            // The list is cleared before it is refilled, so a reload replaces the rows instead of
            // appending to them.
            groups.clear();
            // Group power 1 is the only value that shows the create button; a null classInfo hides
            // it.
            if (classInfo != null && classInfo.getGroupPower() == 1) {
                btnRight.setVisibility(View.VISIBLE);
            } else {
                btnRight.setVisibility(View.GONE);
            }
            // With no classInfo there is no server list;
            // groups here shadows the field and means the server's list.
            List<ClassManageGroup> groups = classInfo != null ? classInfo.getGroup() : null;
            if (groups != null && !groups.isEmpty()) {
                // addGroups dereferences classInfo, which is safe here because a non-empty list
                // can only come from a non-null classInfo.
                addGroups(groups);
            }
            // updateEmptyView must run after the list is rebuilt because it checks
            // groups.isEmpty().
            updateEmptyView();
            adapter.setClassInfo(classInfo);
            adapter.notifyDataSetChanged();
        } else {
            reloadView.setVisibility(View.VISIBLE);
            // The reload view retries the same request through reloadGroups.
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    reloadGroups(ClassGroupListActivity.this);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            ToastUtils2.show(this, cloudResult.getMessage());
        }
    }

    /**
     * The coloured part is found by searching the full message for the tip text, so
     * class_no_group_tips1 must occur inside class_no_group_tips for startIndex to be a valid span
     * start. With group power 1 that range is coloured and the view gets the click listener that
     * starts group creation; otherwise plain text is set.
     */
    private void updateEmptyView() {
        if (groups.isEmpty()) {
            emptyMessageView.setVisibility(View.VISIBLE);
            String emptyMessage = getString(R.string.class_no_group_tips);
            String clickableTip = getString(R.string.class_no_group_tips1);
            if (classInfo != null && classInfo.getGroupPower() == 1) {
                int startIndex = emptyMessage.indexOf(clickableTip);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(emptyMessage);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0099FF")), startIndex, startIndex + clickableTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                emptyMessageView.setText(spannableStringBuilder);
                emptyMessageView.setOnClickListener(clickListener);
            } else {
                emptyMessageView.setText(emptyMessage);
            }
        } else {
            emptyMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the server groups in order and sums their student counts. Any class students left
     * over become one synthetic entry with id 0 and type 2. For example, a class of 30 students
     * with groups of 10 and 12 gives 22 counted, so an ungrouped entry of 8 is appended. If the
     * sum reaches 30 or more, no entry is added.
     */
    private void addGroups(List<ClassManageGroup> groups) {
        int addedStudentCount = 0;
        for (ClassManageGroup group : groups) {
            this.groups.add(group);
            addedStudentCount += group.getGroupStudentCount();
        }
        if (classInfo.getStudentCount() > addedStudentCount) {
            ClassManageGroup group = new ClassManageGroup();
            group.setGroupId(0L);
            group.setGroupName(getString(R.string.class_manager_no_group));
            group.setGroupStudentCount(classInfo.getStudentCount() - addedStudentCount);
            group.setType(2);
            this.groups.add(group);
        }
    }

    public static void showGroupDetail(ClassGroupListActivity activity, ClassManageGroup group) {
        activity.openGroupDetail(group);
    }

    private void openGroupDetail(ClassManageGroup group) {
        Bundle bundle = new Bundle();
        // The detail screen receives the class, the course, the current classInfo, the tapped
        // group and option 1.
        bundle.putParcelable("class", clazz);
        bundle.putParcelable("course", course);
        bundle.putParcelable("classInfo", classInfo);
        bundle.putParcelable("group", group);
        bundle.putInt("option", 1);
        Intent intent = new Intent(this, ClassGroupDetailActivity.class);
        intent.putExtras(bundle);
        // It is started under REQUEST_GROUP_DETAIL so that onActivityResult can reload when the
        // detail screen reports isChanged.
        ActivityLauncher.startForResult(this, ClassGroupDetailActivity.class, bundle, REQUEST_GROUP_DETAIL);
    }

    public static void showDismissConfirm(ClassGroupListActivity activity, ClassManageGroup group) {
        activity.showDismissConfirm(group);
    }

    private void showDismissConfirm(ClassManageGroup group) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setMessage(R.string.class_manage_dismiss_group);
        dialogBuilder.setPositiveButton(getString(R.string.grouplist_Dismiss), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button sends the dismiss request; the negative button has no
                // listener.
                dismissGroup(ClassGroupListActivity.this, group);
            }
        }).setNegativeButton(getString(R.string.comment_cancle), null);
        dialogBuilder.show();

    }

    public static void dismissGroup(ClassGroupListActivity activity, ClassManageGroup group) {
        activity.requestDismissGroup(group);
    }

    private void requestDismissGroup(ClassManageGroup group) {
        ApiClient.getInstance()
                .interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
                    @Override
                    public void onRetry() {
                        // A retry sends the dismiss for the same group again.
                        dismissGroup(ClassGroupListActivity.this, group);
                    }
                })})
                .setResponseParser(new ResponseBodyParser<CourseBaseResponse>() {
                    @Override
                    public CourseBaseResponse parse(ResponseBody responseBody) throws IOException {
                        Gson gson = GsonProvider.get();
                        String json = responseBody.string();
                        // Parses the body into CourseBaseResponse with the shared Gson instance;
                        // the instrumented path is taken when gson is a Gson.
                        return !(gson instanceof Gson) ? gson.fromJson(json, CourseBaseResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, json, CourseBaseResponse.class);
                    }
                })
                .setBaseUrl(ApiConfig.BASE_URL)
                .create(CourseApi.class)
                .dismissInnerGroup(course.id, clazz.id, group.getGroupId())
                .observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CourseBaseResponse> apiResult) {
                        if (apiResult.isLoading()) {
                            getLoadingView(ClassGroupListActivity.this).setVisibility(View.VISIBLE);
                        } else if (apiResult.isSuccess()) {
                            getLoadingView(ClassGroupListActivity.this).setVisibility(View.GONE);
                            // The group is passed along with the response, but
                            // onDismissGroupResult decides only from the response status.
                            onDismissGroupResult(apiResult.data, group);
                        } else if (apiResult.isError()) {
                            getLoadingView(ClassGroupListActivity.this).setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void onDismissGroupResult(CourseBaseResponse courseBaseResponse, ClassManageGroup group) {
        // On success the whole list is fetched again instead of removing the row locally, which
        // also recomputes the ungrouped entry. On failure the server message is toasted and the
        // list is left as it was.
        if (courseBaseResponse.isStatus()) {
            loadGroups();
        } else {
            ToastUtils2.show(this, courseBaseResponse.getMsg());
        }
    }

    public static void openRenameGroup(ClassGroupListActivity activity, ClassManageGroup group) {
        activity.openRenameGroup(group);
    }

    private void openRenameGroup(ClassManageGroup group) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("course", course);
        bundle.putParcelable("class", clazz);
        bundle.putParcelable("group", group);
        // Mode 1 is used for renaming here and mode 2 for creating in startCreateGroup. In both
        // cases the edit screen's result is read from its "group" extra in onActivityResult.
        bundle.putInt("mode", 1);
        ClassManageGroupEditActivity.start(this, bundle, REQUEST_RENAME_GROUP);
    }

    public static void startCreateGroup(ClassGroupListActivity activity) {
        activity.startCreateGroup();
    }

    private void startCreateGroup() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("course", course);
        bundle.putParcelable("class", clazz);
        bundle.putInt("mode", 2);
        ClassManageGroupEditActivity.start(this, bundle, REQUEST_CREATE_GROUP);
    }

    public static SwipeMenuItem buildSwipeMenuButton(ClassGroupListActivity activity, String title, @ColorInt int background) {
        return activity.buildSwipeMenuButton(title, background);
    }

    /**
     * The text size is set on the shared Paint before each measurement. The button width is the
     * title's measured width at 16sp plus 24dp of padding; for example, a title measuring 100px on
     * a screen where 24dp is 72px gives a 172px button.
     */
    private SwipeMenuItem buildSwipeMenuButton(String title, @ColorInt int background) {
        paint.setTextSize(DensityUtil.sp2px(this, 16.0f));
        int width = (int) paint.measureText(title);
        width += DensityUtil.dp2px(this, 24.0f);
        SwipeMenuItem menuItem = new SwipeMenuItem(this)
                .setBackgroundColor(background).setText(title)
                .setTextColor(0xFFFFFFFF)
                .setTextSize(16)
                .setWidth(width)
                .setHeight(0xFFFFFFFF);
        return menuItem;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREATE_GROUP) {
            // Each branch ignores a null data intent.
            if (resultCode == resultCode && data != null) {
                ClassManageGroup group = data.getParcelableExtra("group");
                if (group != null) {
                    // A created group is put at the head of the list and the ungrouped count is
                    // recomputed, without a server round trip.
                    onGroupUpdated(group);
                    updateEmptyView();
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_RENAME_GROUP) {
            if (resultCode == resultCode && data != null) {
                ClassManageGroup group = data.getParcelableExtra("group");
                if (group != null) {
                    // A rename only changes the name of the matching row in place; the order and
                    // counts stay as they are.
                    updateGroupName(group);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_GROUP_DETAIL) {
            if (resultCode == resultCode && data != null) {
                boolean isChanged = data.getBooleanExtra("isChanged", false);
                // The detail screen's "isChanged" flag, which defaults to false, is the only thing
                // that triggers a full reload.
                if (isChanged) {
                    loadGroups();
                }
            }
        }
    }

    /**
     * Only the first item with an equal group id gets the new name. If no id matches, nothing
     * changes.
     */
    private void updateGroupName(ClassManageGroup group) {
        for (ClassManageGroup item : groups) {
            if (item.getGroupId() == group.getGroupId()) {
                item.setGroupName(group.getGroupName());
                break;
            }
        }
    }

    /**
     * The new group goes first, followed by every current item in order, the previous synthetic
     * ungrouped entry included, and all their counts are summed. Example: 30 students with groups
     * of 10 and 12 and an ungrouped entry of 8 sum to 30, so a new empty group adds no second
     * ungrouped entry. A fresh default entry is only added while the sum stays below the class
     * student count.
     */
    private void onGroupUpdated(ClassManageGroup group) {
        if (group == null) {
            return;
        }
        int addedStudentCount = 0;
        ArrayList<ClassManageGroup> data = new ArrayList<>();
        data.add(group);
        for (ClassManageGroup item : groups) {
            data.add(item);
            addedStudentCount += item.getGroupStudentCount();
        }
        if (classInfo.getStudentCount() > addedStudentCount) {
            ClassManageGroup defaultGroup = new ClassManageGroup();
            defaultGroup.setGroupId(0L);
            defaultGroup.setGroupName(getString(R.string.class_manager_no_group));
            defaultGroup.setGroupStudentCount(classInfo.getStudentCount() - addedStudentCount);
            defaultGroup.setType(2);
            data.add(defaultGroup);
        }
        // The combined list is copied back into the same groups object the adapter was given.
        groups.clear();
        groups.addAll(data);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ClassGroupListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ClassGroupListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ClassGroupListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClassGroupListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ClassGroupListActivity.class.getName());
        super.onStop();
    }
}
