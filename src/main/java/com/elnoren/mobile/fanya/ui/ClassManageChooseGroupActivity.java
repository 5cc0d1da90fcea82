/*
 * Shows the groups of one class so the user can move a single student into another group, and
 * reports the move back to the screen that opened it. onCreate reads the class, course, student id
 * and the student's current group from the intent extras, then builds the views and calls
 * loadGroups, which fills the shared groups list that GroupAdapter draws. Tapping a group other
 * than the current one calls moveStudentToGroup; on success the activity returns the groups and
 * userId with RESULT_OK and closes. The top-right button opens the group editor, and a group it
 * returns is appended to the same list and announced with a GroupsChangedEvent. readArguments must
 * succeed before any view or network work, because loadGroups reads course and clazz.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.downloadcenter.ui.SwipeLeftDeleteItem;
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

import d.g.i.f.ApiConfig;
import com.elnoren.core.BaseActivity;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import lib.core.module.classmanage.ResultCache;
import lib.core.module.classmanage.event.GroupsChangedEvent;
import app.course.api.CourseApi;
import d.g.t.r1.d.ActionCallback;
import d.g.t.r1.d.ActionInterceptor;
import app.common.json.GsonProvider;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class ClassManageChooseGroupActivity extends BaseActivity {
    /**
     * Request code for the group editor; onActivityResult only acts on results that carry this
     * code.
     */
    public static final int GROUP_REQUEST_CODE = 0xFF00;

    public View backButton; // 返回按钮
    public Button rightButton; // 右上角按钮
    public TextView titleView; // 标题栏

    public RecyclerView groupList; // 小组列表

    public View progressBar;  // 显示请求进度
    public View emptyView;

    /**
     * Set by readArguments from the "class" extra; together with course it supplies the ids for
     * both server calls.
     */
    public Clazz clazz; // 班级信息
    public Course course; // 课程信息
    /**
     * Sent as the student id in updateGroup and returned to the caller on a successful move;
     * readArguments rejects a null or empty value.
     */
    public String userId; // 选择移动的目标同学

    /**
     * Never null once readArguments has run, because a missing extra is replaced by a blank group;
     * the adapter compares its id to grey out that row and to ignore taps on it.
     */
    public ClassManageGroup currentGroup; // 目标同学当前所在小组
    public GroupAdapter adapter; // 小组适配器
    /**
     * Shared by the loader, the adapter and onActivityResult; a successful load replaces its
     * contents, and a successful move sends it back to the caller.
     */
    public ArrayList<ClassManageGroup> groups = new ArrayList<>(); // 班级小组

    /**
     * The bundle needs "class", "course" and "userId" ("group" is optional), or the new activity
     * finishes itself right away.
     */
    public static void startChooseGroup(Activity context, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, ClassManageChooseGroupActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClassManageChooseGroupActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_manage_choose_group);
        // Missing arguments end the activity before findViews, so no views are wired and no
        // request is sent; the create-end instrumentation call still runs on this path.
        if (!readArguments()) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        findViews();
        setupViews();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Returns false when there are no extras at all; otherwise it is true only when class and
     * course were parcelled and userId is non-empty.
     */
    private boolean readArguments() {
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            return false;
        }
        clazz = arguments.getParcelable("class");
        course = arguments.getParcelable("course");
        currentGroup = arguments.getParcelable("group");
        userId = arguments.getString("userId");
        if (currentGroup == null) {
            currentGroup = new ClassManageGroup();
        }
        return clazz != null && course != null && !StringUtils2.isEmpty(userId);
    }

    private void findViews() {
        backButton = findViewById(R.id.btnLeft);
        rightButton = (Button) findViewById(R.id.btnRight);
        titleView = (TextView) findViewById(R.id.tvTitle);

        groupList = (RecyclerView) findViewById(R.id.rvGroups);
        progressBar = findViewById(R.id.pbWait);
        // Both views start hidden; loadGroups shows the progress view, and the empty message
        // appears only after a load or an added group leaves the list empty.
        progressBar.setVisibility(View.GONE);

        emptyView = findViewById(R.id.tvEmptyMessage);
        emptyView.setVisibility(View.GONE);
    }

    private void setupViews() {
        rightButton.setTextColor(Color.parseColor("#0099FF"));
        rightButton.setText(R.string.class_manager_new_group);
        rightButton.setVisibility(View.VISIBLE);

        titleView.setText(R.string.class_manager_select_group);

        groupList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupAdapter();
        groupList.setAdapter(adapter);

        // Runs last, after the adapter is attached, because the success handler notifies that
        // adapter.
        loadGroups();
    }

    private void loadGroups() {
        // When the interceptor asks for a retry (its login handling), the whole load is started
        // again with a fresh client.
        ActionInterceptor loginInterceptor = new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                loadGroups();
            }
        });

        ApiClient.getInstance().interceptors(new Interceptor[]{loginInterceptor}).
                setResponseParser(new ResponseBodyParser<Result>(){
                    @Override
                    public Result parse(ResponseBody body) throws IOException {
                        // The raw body text is stored and handed to ResultCache before the
                        // observer sees it; handleGroupsResult later casts getData() to
                        // ClassManageInfo, so the data must be in that form by then.
                        Result result = new Result();
                        result.setRawData(body.string());
                        ResultCache.getInstance().process(result);
                        return result;
                    }
                }).
                setBaseUrl(ApiConfig.BASE_URL).
                create(CourseApi.class).
                fetchClassDetail(course.id, clazz.id, "t").
                observe(this, new Observer<ApiResult<Result>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<Result> apiResult) {
                        if (apiResult.isLoading()) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else if (apiResult.isSuccess()) {
                            progressBar.setVisibility(View.GONE);
                            handleGroupsResult(apiResult.data);
                        } else if (apiResult.isError()) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });

        // Shown at once so the spinner is visible before the first loading state arrives.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void handleGroupsResult(Result result) {
        // Status 1 is the success case; clearing before addAll keeps a second load, such as after
        // a retry, from duplicating rows. Any other status leaves the list unchanged and shows the
        // server's message.
        if (result.getStatus() == 1) {
            ClassManageInfo info = (ClassManageInfo) result.getData();
            groups.clear();
            groups.addAll(info.getGroup());
            updateEmptyView();
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils2.show(this, result.getMessage());
        }
    }

    private void initListener() {
        backButton.setOnClickListener(new ButtonClickListener());
        rightButton.setOnClickListener(new ButtonClickListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the group editor with non-null data and a "group" extra are used; the
        // new group goes to the end of the list, and GroupsChangedEvent is posted on the default
        // bus for any subscriber that also shows groups.
        if (requestCode == GROUP_REQUEST_CODE) {
            if (resultCode == resultCode && data != null) {
                ClassManageGroup group = data.getParcelableExtra("group");
                if (group != null) {
                    groups.add(group);
                    updateEmptyView();
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new GroupsChangedEvent());
                }
            }
        }
    }

    /**
     * The parameter is final so the retry callback can send the same group again; the request
     * moves userId into group.getGroupId() within this course and class.
     */
    private void moveStudentToGroup(final ClassManageGroup group) {
        ActionInterceptor loginInterceptor = new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                moveStudentToGroup(group);
            }
        });
        ApiClient.getInstance().interceptors(new Interceptor[]{loginInterceptor}).
                setResponseParser(new ResponseBodyParser<CourseBaseResponse>(){
                    @Override
                    public CourseBaseResponse parse(ResponseBody body) throws IOException {
                        // The body is read as text and parsed with the shared Gson into
                        // CourseBaseResponse; both branches deserialize to that type, one through
                        // the instrumentation wrapper.
                        Gson gson = GsonProvider.getGson();
                        String json = body.string();
                        return gson instanceof Gson ? NBSGsonInstrumentation.fromJson(gson, json, CourseBaseResponse.class) : gson.fromJson(json, CourseBaseResponse.class);
                    }
                }).
                setBaseUrl(ApiConfig.BASE_URL).
                create(CourseApi.class).
                updateGroup(course.id, clazz.id, userId, group.getGroupId()).
                observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CourseBaseResponse> apiResult) {
                        if (apiResult.isLoading()) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else if (apiResult.isSuccess()) {
                            progressBar.setVisibility(View.GONE);
                            handleMoveResult(apiResult.data);
                        } else if (apiResult.isError()) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void handleMoveResult(CourseBaseResponse courseBaseResponse) {
        // Result 1 means the move worked: after a toast the full groups list, including any
        // created on this screen, and the student id go back with RESULT_OK. Otherwise the
        // server's msg is shown and the screen stays open for another choice.
        if (courseBaseResponse.getResult() == 1) {
            ToastUtils2.show(this, "\u79fb\u52a8\u6210\u529f");
            Intent data = new Intent();
            data.putExtra("groups", groups);
            data.putExtra("userId", userId);
            setResult(RESULT_OK, data);
            finish();
        } else {
            ToastUtils2.show(this, courseBaseResponse.getMsg());
        }
    }

    /**
     * Records the key press for instrumentation, then leaves handling to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ClassManageChooseGroupActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    
    @NBSInstrumented
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view,this);
            int viewId = view.getId();
            if (viewId == R.id.btnRight) {
                launchGroupEditor();
            } else if (viewId == R.id.btnLeft) {
                onBackPressed();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Passes course, class and mode 2 to the editor; its answer comes back through
     * onActivityResult under GROUP_REQUEST_CODE.
     */
    private void launchGroupEditor() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("course", course);
        bundle.putParcelable("class", clazz);
        bundle.putInt("mode", 2);
        ClassManageGroupEditActivity.start(this, bundle, GROUP_REQUEST_CODE);
    }

    public class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {

        @NonNull
        @Override
        public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(ClassManageChooseGroupActivity.this).inflate(R.layout.item_class_manage_group, null);
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GroupViewHolder groupViewHolder, int position) {
            // A null entry returns early, so a recycled row keeps whatever text and listener it
            // had before.
            final ClassManageGroup group = groups.get(position);
            if (group == null) {
                return;
            }
            groupViewHolder.nameView.setText(group.getGroupName());
            groupViewHolder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v,this);
                    // Tapping the student's own group does nothing; for example, with current
                    // group id 5, tapping group 5 returns here, while tapping group 7 sends
                    // updateGroup.
                    if (group.getGroupId() == currentGroup.getGroupId()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    moveStudentToGroup(group);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Swiping is turned off because this screen offers no deletion; the holder also hides
            // the delete icon.
            groupViewHolder.swipeItem.setCanSlide(false);
            // Greys the row that the tap rule ignores, so the visible state matches what a tap
            // will do.
            if (group.getGroupId() == currentGroup.getGroupId()) {
                groupViewHolder.nameView.setTextColor(Color.parseColor("#b3b3b3"));
            } else {
                groupViewHolder.nameView.setTextColor(Color.parseColor("#333333"));
            }
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;
        public View containerView;
        public final View deleteView;
        public SwipeLeftDeleteItem swipeItem;

        /**
         * The student count and delete icon are hidden for every row here; only the name is shown.
         */
        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvGroupName);
            countView = (TextView) itemView.findViewById(R.id.tvStudentCount);
            containerView = itemView.findViewById(R.id.rlContainer);
            countView.setVisibility(View.GONE);

            deleteView = itemView.findViewById(R.id.ivDelteGroup);
            deleteView.setVisibility(View.GONE);
            swipeItem = (SwipeLeftDeleteItem) itemView.findViewById(R.id.rootView);
        }
    }

    /**
     * Called after every change to groups so the empty message tracks the list size.
     */
    private void updateEmptyView() {
        if (groups.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Scans from the end for the placeholder entry with id 0 and type 2 and inserts the new group
     * in front of it, so [A, B, placeholder] becomes [A, B, new, placeholder]. A non-empty list
     * with no placeholder is left unchanged. An empty list gets the group followed by a freshly
     * built placeholder named from class_manager_no_group.
     */
    private void addGroupToList(ClassManageGroup newGroup) {
        // 0=>[没有小组的学生]，需要再添加一个默认小组
        if (!groups.isEmpty()) {
            int groupInsertPosition = -1;
            for (int i = groups.size() - 1; i >= 0; --i) {
                ClassManageGroup group = groups.get(i);
                if (group != null && group.getGroupId() == 0 && group.getType() == 2) {
                    groupInsertPosition = i;
                    break;
                }
            }
            if (groupInsertPosition != -1) {
                groups.add(groupInsertPosition, newGroup);
            }
        } else {
            groups.add(newGroup);
            ClassManageGroup noGroup = new ClassManageGroup();
            noGroup.setGroupId(0L);
            noGroup.setType(2);
            noGroup.setGroupName(getString(R.string.class_manager_no_group));
            groups.add(noGroup);
        }
    }

    /**
     * These lifecycle overrides only place instrumentation hooks around the superclass call;
     * onStop records the stop before calling super and has no end hook.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ClassManageChooseGroupActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClassManageChooseGroupActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ClassManageChooseGroupActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ClassManageChooseGroupActivity.class.getName());
        super.onStop();
    }
}
