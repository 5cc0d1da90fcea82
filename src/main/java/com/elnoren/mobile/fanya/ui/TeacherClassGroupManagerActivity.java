/*
 * Runs a teacher's screen for managing one class's groups and students: it reads the class and
 * course ids from the launching intent, fetches the class detail (groups, student count,
 * permission flag) and then pages through students in one of three sort orders. The groups and
 * students lists are handed to TeacherClassGroupManageAdapter by reference, so every change here
 * is followed by notifyDataSetChanged rather than passing new lists. onCreate must finish
 * readIntentExtras before any request is built, since each URL uses clazz.id and course.id, and
 * onResume starts the class-detail fetch whose success requests the first student page. Swipe
 * menus, a score picker and a sort sheet act on rows, and results from child screens or EventBus
 * events mostly end in reloadList, which repeats that same fetch chain.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.fanya.common.model.ClassStudentListData;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.fanya.model.ClassManageGroup;
import com.elnoren.mobile.fanya.model.ClassManageInfo;
import com.elnoren.mobile.fanya.model.ClassManageStudent;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.widget.ListFooter;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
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

import app.common.json.GsonProvider;
import com.gartetor.util.DensityUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import lib.mobile.core.menu.ItemMenuHelper;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import lib.common.util.ToastUtils2;
import lib.app.core.ui.ActivityLauncher;
import com.elnoren.core.BaseActivity;
import d.g.i.f.ApiConfig;
import lib.core.net.api.url.ApiUrl;
import app.mobile.course.api.urls.ApiUrls;
import lib.mobile.course.web.WebLauncher;
import lib.app.mobile.chat.ChatConstants;
import d.g.t.v.r.ActionSheetDialog;
import lib.core.module.classmanage.ResultCache;
import lib.mobile.study.classes.adapter.FooterListener;
import lib.mobile.study.classes.event.ReloadEvent;
import lib.mobile.study.classes.ui.ClassManageBatchActivity;
import lib.mobile.study.classes.ui.ClassManageGroupOptionsActivity;
import app.core.mobile.course.ui.ClazzChangedEvent;
import lib.mobile.study.classes.widget.ScorePicker;
import app.course.api.CourseApi;
import d.g.t.r1.d.ActionCallback;
import d.g.t.r1.d.ActionInterceptor;
import lib.app.mobile.resource.flower.FlowerLoader;
import lib.mobile.study.resource.identity.IdentityHelper;
import app.core.widget.dialog.AlertDialogBuilder;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NBS agent annotation pairs with the trace field and the NBS calls placed around the
 * lifecycle methods below, which report activity timing and key presses to that agent.
 */
@NBSInstrumented
public class TeacherClassGroupManagerActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * Request codes sit in one consecutive block from 0xff00; onActivityResult dispatches on them,
     * and each branch decides between a full reloadList, a first-page student reload, or a local
     * edit of the lists.
     */
    public static final int REQUEST_ADD_STUDENT = 0xff00;//添加学生
    public static final int REQUEST_REFRESH_GROUPS = 0xff01;//刷新组
    public static final int REQUEST_GROUP_OPTIONS = 0xff02;//组操作
    public static final int REQUEST_CREATE_GROUP = 0xff03;//创建小组
    public static final int REQUEST_EDIT_GROUP = 0xff04;//修改组信息
    public static final int REQUEST_CHOOSE_GROUP = 0xff05;//选择小组
    public static final int REQUEST_EDIT_CLASS_INFO = 0xff06;//修改班级信息
    public static final int REQUEST_REFRESH_LIST = 0xff07;//刷新列表
    public static final int REQUEST_RESERVED = 0xff08;
    public static final int REQUEST_BATCH_MANAGE = 0xff09;//批量操作
    /**
     * Sent as the page-size argument of every student page URL built in loadStudentPage.
     */
    public static final int PAGE_SIZE = 20;//每页返回数据总量

    /**
     * SORT_BY_SCORE and SORT_BY_SCORE_DESC are passed unchanged as the sort argument of the
     * score-order URL, so their numeric values reach the server; SORT_BY_NUMBER selects a
     * different URL and is the default sortMode.
     */
    public static final int SORT_BY_SCORE = 0;
    public static final int SORT_BY_SCORE_DESC = 1;
    public static final int SORT_BY_NUMBER = 2;

    //数据；
    public Clazz clazz;
    public Course course;
    /**
     * Stays null until the first class-detail response succeeds; the swipe menu creator checks for
     * null, while updateEmptyView and addGroup expect it to be set already.
     */
    public ClassManageInfo classInfo;
    /**
     * Both lists are owned here and read by the adapter; clearing or adding must be followed by
     * notifyDataSetChanged or the list shows stale rows.
     */
    public ArrayList<ClassManageGroup> groups = new ArrayList<>();
    public List<ClassManageStudent> students = new ArrayList<>();

    //相关逻辑；
    public TeacherClassGroupManageAdapter adapter;
    public Handler handler = new Handler();
    /**
     * Zero means no page loaded yet; after each successful page it holds the page number the
     * server returned, and loadStudentPage asks for the one after it.
     */
    public int pageNumber = 0;
    public int sortMode = SORT_BY_NUMBER;
    /**
     * One paging cursor per sort mode, taken from the last page's last-person id; an empty value
     * is sent as "0", and all three are cleared when page 1 is requested.
     */
    public String lastPersonIdByScore;
    public String lastPersonIdByScoreDesc;
    public String lastPersonIdByNumber;

    /**
     * Created only by initFlowerLoader; until then getStudentFlower returns null for every
     * student.
     */
    public FlowerLoader flowerLoader;

    //弹窗；
    public ActionSheetDialog sortPopup;

    //views；
    public CToolbar toolbar;
    public View loadingView;
    public SwipeRecyclerView recyclerView;
    public TextView emptyMessageView;
    public ListFooter footer;
    public View reloadView;

    /**
     * Order matters: extras must be read before anything uses clazz or course, bindViews must run
     * before setupRecyclerView touches the toolbar, and the adapter must exist before initListener
     * sets its listeners. Student data is not requested here; onResume does that.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TeacherClassGroupManagerActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_gorup_manager);
        // Without a class id and course id the screen cannot build any request, so it finishes at
        // once; the create trace is still ended before returning.
        if (!readIntentExtras()) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        bindViews();
        loadClassInfo();
        setupRecyclerView();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /** Opens the group manager of a class (its id and name) of a course. */
    public static void launch(Activity activity, String classId, String courseId, String className, int requestCode) {
        // Uses the same three extra keys that readIntentExtras looks up, so launch and start open
        // the screen identically.
        Intent intent = new Intent(activity, TeacherClassGroupManagerActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("className", className);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns false when there are no extras or when either id is empty; className may be missing
     * and is copied as is. For example classId "12" and courseId "34" give a Clazz with id "12"
     * and a Course with only id "34".
     */
    private boolean readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return false;

        String classId = bundle.getString("classId");
        String courseId = bundle.getString("courseId");
        String className = bundle.getString("className");
        if (!StringUtils2.isEmpty(classId) && !StringUtils2.isEmpty(courseId)) {
            clazz = new Clazz();
            clazz.id = classId;
            clazz.name = className;
            course = new Course();
            course.id = courseId;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loading, reload and empty views start hidden; the right toolbar action starts visible with a
     * plus icon and is later shown or hidden by handleClassInfoResult.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolBar);
        toolbar.setOnActionClickListener(toolbarListener);
        toolbar.getRightAction().setActionIcon(toolbar.getIconPlus());
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        loadingView = findViewById(R.id.pbWait);
        loadingView.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.rvView);
        emptyMessageView = findViewById(R.id.tvEmptyMessage);
        reloadView = findViewById(R.id.reload);
        reloadView.setVisibility(View.GONE);
        findViewById(R.id.tvEmptyMessage).setVisibility(View.GONE);
    }

    private void showRightAction() {
        toolbar.getRightAction().setVisibility(View.VISIBLE);
    }

    /**
     * The adapter is constructed over the live groups and students lists, and EventBus
     * registration happens here, matched by the unregister in onDestroy.
     */
    private void setupRecyclerView() {
        toolbar.getTitleView().setText(getResources().getString(R.string.class_group_manage));
        adapter = new TeacherClassGroupManageAdapter(this, groups, students);
        EventBus.getDefault().register(this);
        setupFooter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The swipe creator and menu listener must agree on item order: position 0 and 1 of a
        // group's right menu mean rename and dismiss.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemClickListener(itemClickListener);
        recyclerView.setOnItemMenuClickListener(itemMenuClickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The footer starts with loading disabled; handleStudentListResult enables it only when the
     * server reports more pages, and its load-more callback asks for the next page without a
     * refresh.
     */
    private void setupFooter() {
        footer = new ListFooter(this);
        footer.setOnLoadMoreListener(new ListFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadStudentPage(false);
            }
        });
        footer.setLoadEnable(false);
        adapter.addFooter(footer);
    }

    private void initListener() {
        adapter.setStudentActionListener(studentActionListener);
        adapter.setFooterListener(footerListener);
        // Each scroll state change rechecks whether the footer should allow loading more.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                checkLoadMoreState();
            }
        });
    }


    /**
     * Acts only when the footer status is 2. The visible span is last minus first visible
     * position; with first 0, last 7 and 12 data items, 12 is greater than 7, so loading is
     * enabled and the footer shows complete, otherwise loading is disabled.
     */
    private void checkLoadMoreState() {
        if (footer.getStatus() == 2) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
            int totalItemCount = adapter.getDataCount();
            int visibleItemTotal = lastVisibleItemPosition - firstVisibleItemPosition;
            if (totalItemCount > visibleItemTotal) {
                footer.setLoadEnable(true);
                footer.showComplete();
            } else {
                footer.setLoadEnable(false);
            }
        }
    }

    /**
     * One shared Paint is reused by buildSwipeButton just to measure button titles.
     */
    public Paint paint = new Paint();
    /**
     * Menus are added only once classInfo is loaded and its add-by-course setting equals 1;
     * otherwise rows get no swipe menu. Group rows of the slide type get rename then dismiss, and
     * student rows of the move type get a single move button.
     */
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int type = adapter.getItemViewType(position);
            if (classInfo != null && classInfo.getAddStudentBycouseSet() == 1) {
                if (type == TeacherClassGroupManageAdapter.ITEM_TYPE.TYPE_GROUP_SLIDE.ordinal()) {
                    rightMenu.addMenuItem(buildSwipeButton(getString(R.string.common_rename), getResources().getColor(R.color.common_stick)));
                    rightMenu.addMenuItem(buildSwipeButton(getString(R.string.grouplist_Dismiss), getResources().getColor(R.color.common_delete)));
                } else if (type == TeacherClassGroupManageAdapter.ITEM_TYPE.ITEM_TYPE_STUDENT_SLIDE_MOVE.ordinal()) {
                    rightMenu.addMenuItem(buildSwipeButton(getString(R.string.common_move), getResources().getColor(R.color.common_stick)));
                }
            }
        }
    };

    /**
     * Row clicks dispatch on the item object: a student opens its detail page, a group opens the
     * group options screen; other rows such as headers do nothing.
     */
    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            Object object = adapter.getItem(position);
            if (object instanceof ClassManageStudent) {
                ClassManageStudent student = (ClassManageStudent) object;
                openStudentUrl(student);
            } else if (object instanceof ClassManageGroup) {
                ClassManageGroup group = (ClassManageGroup) object;
                openGroupOptions(group);
            }
        }
    };

    /**
     * Fast repeated taps are dropped. For a student any menu position opens the group chooser,
     * because the student row has only the move button; for a group, 0 renames and 1 asks to
     * dismiss. The menu is closed before the next screen or dialog opens.
     */
    public OnItemMenuClickListener itemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            if (CommonUtils.isFastClick()) return;
            int menuPosition = menuBridge.getPosition();
            Object object = adapter.getItem(position);
            if (object instanceof ClassManageStudent) {
                ClassManageStudent student = (ClassManageStudent) object;
                openChooseGroup(student);
                menuBridge.closeMenu();
            } else if (object instanceof ClassManageGroup) {
                ClassManageGroup group = (ClassManageGroup) object;
                if (menuPosition == 0) {
                    menuBridge.closeMenu();
                    openGroupEdit(group);
                } else if (menuPosition == 1) {
                    menuBridge.closeMenu();
                    confirmDismissGroup(group);
                }
            }
        }
    };

    /**
     * Width is the title's width measured at 16sp plus 24dp of padding; for example a title
     * measuring 80px on a 2x density screen gets 80 + 48 = 128px.
     */
    private SwipeMenuItem buildSwipeButton(String title, int backgroundColor) {
        paint.setTextSize(DensityUtil.sp2px(this, 16));
        int width = (int) paint.measureText(title) + DensityUtil.dp2px(this, 24);
        return new SwipeMenuItem(this)
                .setBackgroundColor(backgroundColor)
                .setText(title)
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(width)
                .setHeight(Color.WHITE);
    }

    /**
     * The adapter reports when its footer comes into view; only a ListFooter is asked to load
     * more, and a null or other view is ignored.
     */
    public FooterListener footerListener = new FooterListener() {
        @Override
        public void onFooterVisible(View footer) {
            if (footer == null) return;
            if (footer instanceof ListFooter) {
                ListFooter listFooter = (ListFooter) footer;
                listFooter.loadMore();
            }
        }
    };

    /**
     * The adapter pulls classInfo and flowers through this listener and reports sort-header, score
     * and avatar clicks back; null students are ignored for score and avatar clicks.
     */
    public TeacherClassGroupManageAdapter.StudentActionListener studentActionListener = new TeacherClassGroupManageAdapter.StudentActionListener() {
        @Override
        public ClassManageInfo getClassInfo() {
            return classInfo;
        }

        @Override
        public void onSortClick() {
            showSortPopup();
        }

        @Override
        public void onScoreClick(ClassManageStudent student) {
            if (student == null) return;
            showScorePicker(student);
        }

        @Override
        public UserFlower getStudentFlower(ClassManageStudent student) {
            return TeacherClassGroupManagerActivity.this.getStudentFlower(student);
        }

        @Override
        public void onAvatarClick(ClassManageStudent student) {
            if (student == null) return;
            openStudentInfo(student.getUid());
        }
    };

    /**
     * Runs on the main thread because it changes the toolbar title; the change applies only when
     * the event names this class id and carries a non-empty name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editClassName(ClazzChangedEvent event) {
        String classId = event.getClassId();
        String className = event.getClassName();
        if (!StringUtils2.isEmpty(className) && StringUtils2.equals(classId, clazz.id)) {
            clazz.name = className;
            toolbar.getTitleView().setText(className);
        }
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread and reloadList runs
     * there.
     */
    @Subscribe
    public void reloadData(ReloadEvent event) {
        reloadList();
    }

    /**
     * Unregisters the subscriber added in setupRecyclerView so EventBus no longer delivers events
     * to a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles only message code 14720 with a bundle: the "value" string is JSON whose "typeflag"
     * selects the class-person case, and its "info" string is JSON again carrying uid and
     * integral. The first student with that uid gets the new integral and the list redraws.
     */
    @Override
    public boolean onReceiveMessage(int what, Bundle bundle) {
        if (what == 14720 && bundle != null) {
            try {
                String value = bundle.getString("value");
                if (StringUtils2.isEmpty(value)) {
                    return true;
                }
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(value);
                String type = jsonObject.optString("typeflag");
                String info = jsonObject.optString("info");
                if (StringUtils2.equals("CXWEB_DATA_CLASS_PERSON", type)) {

                    JSONObject msgObject = NBSJSONObjectInstrumentation.init(info);
                    String uid = msgObject.optString("uid");
                    String loginName = msgObject.optString("loginName");
                    String integral = msgObject.optString("integral");

                    for (ClassManageStudent student : students) {
                        if (StringUtils2.equals(student.getUid(), uid)) {
                            // A missing or non-numeric integral makes parseInt throw, which the
                            // catch below absorbs, leaving the student unchanged.
                            student.setIntegral(Integer.parseInt(integral));
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns true in every case, including codes it does not handle.
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, TeacherClassGroupManagerActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Every resume refetches the class detail, which is how the first load happens and how the
     * list refreshes after returning from another screen.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TeacherClassGroupManagerActivity.class.getName());
        super.onResume();
        loadStudentList();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Creates the loader once; when it finishes loading, the whole list redraws so rows can read
     * flowers through getStudentFlower.
     */
    public void initFlowerLoader() {
        if (flowerLoader == null) {
            flowerLoader = new FlowerLoader(this, getSupportLoaderManager());
            flowerLoader.setOnLoadCompleteListener(new FlowerLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
        List<String> uidList = new ArrayList<>();
        if (students != null) {
            uidList.addAll(getStudentUids());
        }
    }

    /**
     * Looks the flower up by the student's uid; returns null while no loader exists.
     */
    private UserFlower getStudentFlower(ClassManageStudent student) {
        if (flowerLoader == null) return null;
        String uid = student.getUid();
        return flowerLoader.getFlower(uid);
    }


    /**
     * Builds a CourseApi whose parser keeps the raw body and runs parseClazzData on it, so the
     * observer only receives the finished Result; the interceptor's retry callback simply calls
     * this method again. The observer is bound to this activity's lifecycle.
     */
    private void loadClassInfo() {
        CourseApi courseApi = ApiClient.create()
                .interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
                    @Override
                    public void onRetry() {
                        loadClassInfo();
                    }
                })})
                .setParser(new ResponseBodyParser<Result>() {
                    @Override
                    public Result parse(ResponseBody body) throws IOException {
                        Result result = new Result();
                        result.setRawData(body.string());
                        parseClazzData(getApplicationContext(), result);
                        return result;
                    }
                })
                .setBaseUrl(ApiConfig.COURSE_HOST)
                .creator(CourseApi.class);

        String url = ApiUrl.getClazzDataUrl(clazz.id);

        courseApi.fetchResult(url).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> apiResult) {
                // Loading shows the spinner and hides the reload view; an error only hides the
                // spinner here, unlike loadStudentList, which also shows the reload view.
                if (apiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                    reloadView.setVisibility(View.GONE);
                } else if (apiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    handleClassResult(apiResult.data);
                } else if (apiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Despite the name, this fetches the class detail for the course and class with an empty third
     * argument; ResultCache processes the raw body, and handleClassInfoResult then reads the data
     * as ClassManageInfo and requests the first student page itself.
     */
    private void loadStudentList() {
        CourseApi courseApi = ApiClient.create()
                .interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
                    @Override
                    public void onRetry() {
                        loadStudentList();
                    }
                })})
                .setParser(new ResponseBodyParser<Result>() {
                    @Override
                    public Result parse(ResponseBody body) throws IOException {
                        Result result = new Result();
                        result.setRawData(body.string());
                        ResultCache.getInstance().process(result);
                        return result;
                    }
                })
                .setBaseUrl(ApiConfig.COURSE_HOST)
                .creator(CourseApi.class);

        courseApi.fetchClassDetail(course.id, clazz.id, "").observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> apiResult) {
                if (apiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                    reloadView.setVisibility(View.GONE);
                } else if (apiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    handleClassInfoResult(apiResult.data);
                } else if (apiResult.isError()) {
                    // A failed detail load shows the reload view.
                    loadingView.setVisibility(View.GONE);
                    reloadView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Chooses the page and cursor: on refresh or before any page loaded it asks for page 1 and
     * clears all three cursors; otherwise with pageNumber 2 it asks for page 3 using the current
     * mode's cursor.
     */
    private void loadStudentPage(boolean isRefresh) {
        String url;

        int page;
        if (isRefresh || pageNumber < 1) {
            page = 1;
            lastPersonIdByNumber = lastPersonIdByScore = lastPersonIdByScoreDesc = "";
        } else {
            page = pageNumber + 1;
        }

        // Number order uses the paging URL with fixed 0L and 0 arguments; both score orders share
        // the score URL with -1L and pass sortMode as the direction.
        if (sortMode == SORT_BY_NUMBER) {
            url = ApiUrls.classPersonPageUrl(course.id, clazz.id, 0L, page, PAGE_SIZE, 0,
                    StringUtils2.isEmpty(lastPersonIdByNumber) ? "0" : lastPersonIdByNumber);
        } else if (sortMode == SORT_BY_SCORE) {
            url = ApiUrls.classPersonOrderScoreUrl(course.id, clazz.id, -1L, page, PAGE_SIZE,
                    StringUtils2.isEmpty(lastPersonIdByScore) ? "0" : lastPersonIdByScore, sortMode);
        } else {
            url = ApiUrls.classPersonOrderScoreUrl(course.id, clazz.id, -1L, page, PAGE_SIZE,
                    StringUtils2.isEmpty(lastPersonIdByScoreDesc) ? "0" : lastPersonIdByScoreDesc, sortMode);
        }


        // Same client setup as the other loaders, with parseStudentList in the parser and a retry
        // that repeats the request with the same isRefresh.
        CourseApi courseApi = ApiClient.create()
                .interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
                    @Override
                    public void onRetry() {
                        loadStudentPage(isRefresh);
                    }
                })})
                .setParser(new ResponseBodyParser<Result>() {
                    @Override
                    public Result parse(ResponseBody body) throws IOException {
                        Result result = new Result();
                        result.setRawData(body.string());
                        parseStudentList(result);
                        return result;
                    }
                })
                .setBaseUrl(ApiConfig.COURSE_HOST)
                .creator(CourseApi.class);

        courseApi.fetchResult(url).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> apiResult) {
                // The full-screen spinner is shown only for a first page; later pages rely on the
                // footer instead.
                if (apiResult.isLoading()) {
                    reloadView.setVisibility(View.GONE);
                    if (isRefresh || pageNumber < 1) {
                        loadingView.setVisibility(View.VISIBLE);
                    } else {
                        loadingView.setVisibility(View.GONE);
                    }
                } else if (apiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    handleStudentListResult(apiResult.data);
                } else if (apiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs inside the response parser: takes the first element of the "data" array as the class
     * and the first element of its nested course "data" array as the course. Status 1 and the data
     * are set only when the outer array is non-empty, so otherwise handleClassResult keeps the
     * current class.
     */
    private void parseClazzData(Context context, Result result) {
        String data = result.getRawData();
        if (StringUtils2.isBlank(data)) {
            return;
        }
        try {
            // These locals shadow the activity's clazz and course fields; the fields change only
            // later in handleClassResult.
            Clazz clazz = new Clazz();
            Course course = new Course();
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result.getRawData());
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject object = (JSONObject) jsonArray.get(0);
                clazz.id = object.optString("");
                clazz.chatid = object.optString("chatid");
                clazz.bbsid = object.optString("bbsid");
                clazz.name = object.optString("name");

                JSONObject courseObj = object.optJSONObject("course");
                JSONArray courseArray = courseObj.optJSONArray("data");
                if (courseArray != null && courseArray.length() > 0) {
                    JSONObject courseJson = (JSONObject) courseArray.get(0);
                    course.id = courseJson.optString("");
                    course.imageurl = courseJson.optString("imageurl");
                    course.name = courseJson.optString("name");
                }
                clazz.course = course;
                result.setStatus(1);
                result.setData(clazz);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the "result" code into the status; on 1 the "data" string is read with Gson as
     * ClassStudentListData of ClassManageStudent, otherwise "msg" becomes the message. Any
     * exception is swallowed, leaving whatever status was already set.
     */
    private void parseStudentList(Result result) {
        String data = result.getRawData();
        if (StringUtils2.isBlank(data)) {
            return;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
            int resultCode = jsonObject.optInt("result");
            result.setStatus(resultCode);
            if (resultCode == 1) {
                String body = jsonObject.optString("data");
                // The parameterized type keeps the list's element type, so the items come back as
                // ClassManageStudent rather than generic maps.
                ParameterizedType type = DataParser.type(ClassStudentListData.class, ClassManageStudent.class);
                Gson gson = GsonProvider.get();
                result.setData((ClassStudentListData) (!(gson instanceof Gson) ? gson.fromJson(body, type)
                        : NBSGsonInstrumentation.fromJson(gson, body, type)));

                // An empty page object replaces null so handleStudentListResult can call getPage
                // and getList without a null check.
                if (result.getData() == null) {
                    result.setData(new ClassStudentListData());
                }
            } else {
                result.setMessage(jsonObject.optString("msg"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces both fields together because parseClazzData always sets course on the class it
     * returns.
     */
    private void handleClassResult(Result result) {
        if (result.getStatus() == 1) {
            Clazz clazz = (Clazz) result.getData();
            if (clazz != null) {
                this.clazz = clazz;
                this.course = clazz.course;
            }
        }
    }

    /**
     * On success the server's page number becomes pageNumber and the last-person id is stored as
     * the cursor of the mode that is active now. A page of 1 or less clears students and, if the
     * page has any, inserts a type-1 header item before them.
     */
    private void handleStudentListResult(Result result) {
        if (result.getStatus() == 1) {

            ClassStudentListData<ClassManageStudent> localdata = (ClassStudentListData<ClassManageStudent>) result.getData();
            pageNumber = localdata.getPage();
            if (sortMode == SORT_BY_NUMBER) {
                lastPersonIdByNumber = localdata.getLastClazzPersonId();
            } else if (sortMode == SORT_BY_SCORE) {
                lastPersonIdByScore = localdata.getLastClazzPersonId();
            } else {
                lastPersonIdByScoreDesc = localdata.getLastClazzPersonId();
            }

            List<ClassManageStudent> studentList = localdata.getList();

            // The header placeholder is added only when the first page is non-empty, so an empty
            // class shows no header row.
            if (pageNumber <= 1) {
                students.clear();
                if (studentList != null && !studentList.isEmpty()) {
                    ClassManageStudent student = new ClassManageStudent();
                    student.setType(1);
                    students.add(student);
                }

            }
            if (studentList != null) {
                students.addAll(studentList);
            }
            updateEmptyView();
            adapter.notifyDataSetChanged();

            // With page 2 of 5 the footer is left ready to load more; at page 5 of 5 loading
            // stops, and a check 100ms later lets the scroll-based logic decide the footer state
            // once the list has laid out.
            if (pageNumber < localdata.getPageCount()) {
                footer.setLoadEnable(true);
                footer.showReady();
            } else {
                footer.setLoadEnable(false);
                footer.showComplete();

                //延迟检测是否可以自动加载更多
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkLoadMoreState();
                    }
                }, 100);
            }

        } else {
            // Any other status only shows the server message and leaves the list as it was.
            ToastUtils2.show(this, result.getMessage());
        }
    }

    /**
     * On success it stores classInfo and rebuilds groups from the response. A positive student
     * count requests page 1 of students; a count of 0 clears students at once. The right action is
     * shown and then kept only when the add-by-course setting is 1.
     */
    private void handleClassInfoResult(Result result) {
        if (result.getStatus() == 1) {
            classInfo = (ClassManageInfo) result.getData();
            groups.clear();
            List<ClassManageGroup> groupList = classInfo.getGroup();
            if (groupList != null && !groupList.isEmpty()) {
                addGroups(groupList);
            }
            if (classInfo.getStudentCount() > 0) {
                loadStudentPage(true);
            } else {
                students.clear();
            }
            showRightAction();
            updateEmptyView();
            if (classInfo.getAddStudentBycouseSet() == 1) {
                toolbar.getRightAction().setVisibility(View.VISIBLE);
            } else {
                toolbar.getRightAction().setVisibility(View.GONE);
            }
            // With no students and no groups there is nothing to page, so load-more is turned off.
            if (classInfo.getStudentCount() == 0 && groups.isEmpty()) {
                footer.setLoadEnable(false);
            }
            adapter.notifyDataSetChanged();
        } else {
            // On failure the reload view gets a click listener that calls reloadList, retrying the
            // detail fetch.
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    reloadList();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            ToastUtils2.show(this, result.getMessage());
        }
    }


    /**
     * The message stays hidden while the class reports students or either list has items.
     * Otherwise a teacher with the add setting gets a tappable span that opens the add-student
     * screen, and anyone else gets the no-permission text.
     */
    private void updateEmptyView() {
        if (classInfo.getStudentCount() > 0 || !groups.isEmpty() || !students.isEmpty()) {
            emptyMessageView.setVisibility(View.GONE);
        } else {
            if (classInfo.getAddStudentBycouseSet() == 1) {

                String emptyMessage = getString(R.string.class_manager_empty_message);
                // The span runs from the tag's first occurrence to the end of the message, so the
                // tag string must appear in the message; indexOf returning -1 would make setSpan
                // throw.
                int start = emptyMessage.indexOf(getString(R.string.class_manager_empty_message_tag));
                int end = emptyMessage.length();

                SpannableString spannableString = new SpannableString(emptyMessage);
                ClickableSpan clickableSpan = new ClickableSpan() {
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
                };
                spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                emptyMessageView.setText(spannableString);
                // The link movement method is what lets taps on the ClickableSpan reach its
                // onClick.
                emptyMessageView.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                emptyMessageView.setText(R.string.class_manager_empty_message_no_auth);
            }

            emptyMessageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the server's groups in their given order after the list was cleared by the caller.
     */
    private void addGroups(List<ClassManageGroup> originGroups) {
        groups.addAll(originGroups);
        for (ClassManageGroup item : originGroups) {
            item.getGroupStudentCount();
        }
    }

    // 新建的小组插入到“未分组”之前；列表为空时补上标题项和“未分组”项
    private void addGroup(ClassManageGroup group) {
        // Searches from the end for the ungrouped entry, id 0 and type 2. With [title, A, B,
        // ungrouped] it finds index 3, giving [title, A, B, new, ungrouped]; without one the group
        // is appended.
        if (!groups.isEmpty()) {
            int index = -1;
            ClassManageGroup closedItem;
            for (int i = groups.size() - 1; i >= 0; i--) {
                closedItem = groups.get(i);
                if (closedItem.getGroupId() == 0 && closedItem.getType() == 2) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                groups.add(index, group);
            } else {
                groups.add(group);
            }
        } else {
            // A first group brings its own type-1 title row, and when students are loaded an
            // ungrouped entry counting all the class's students is appended after it.
            ClassManageGroup groupTitle = new ClassManageGroup();
            groupTitle.setType(1);
            groups.add(groupTitle);
            groups.add(group);
            if (!students.isEmpty()) {
                ClassManageGroup unAssignGroup = new ClassManageGroup();
                unAssignGroup.setGroupId(0);
                unAssignGroup.setType(2);
                unAssignGroup.setGroupName("");
                unAssignGroup.setGroupStudentCount(classInfo.getStudentCount());
                groups.add(unAssignGroup);
            }
        }
    }

    /**
     * The add-student screen reads its settings from a bundle under "args"; a RESULT_OK return
     * triggers reloadList.
     */
    private void openAddStudent() {
        Bundle bundle = new Bundle();
        bundle.putString("classId", clazz.id);
        bundle.putString("courseId", course.id);
        bundle.putString("courseAuthName", course.teacherfactor);
        bundle.putInt("memberType", 0);
        bundle.putBoolean("needVerification", false);
        bundle.putBoolean("chooseGroup", true);
        bundle.putString("title", this.getString(R.string.pcenter_notes_group_new_member));
        Intent intent = new Intent(TeacherClassGroupManagerActivity.this, AddStudentActivity.class);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_ADD_STUDENT);
    }

    /**
     * Mode 2 opens the edit screen for a new group; the created group returns in the result and is
     * inserted locally by addGroup without a reload.
     */
    private void openCreateGroup() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("course", course);
        bundle.putParcelable("class", clazz);
        bundle.putInt("mode", 2);
        ClassManageGroupEditActivity.start(this, bundle, REQUEST_CREATE_GROUP);
    }

    /**
     * Mode 1 edits an existing group; only the returned name is applied, through renameGroup.
     */
    private void openGroupEdit(ClassManageGroup group) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("course", course);
        bundle.putParcelable("class", clazz);
        bundle.putParcelable("group", group);
        bundle.putInt("mode", 1);
        ClassManageGroupEditActivity.start(this, bundle, REQUEST_EDIT_GROUP);
    }

    /**
     * Matches on group id and copies only the name onto the first match; a group not in the list
     * is ignored.
     */
    private void renameGroup(ClassManageGroup group) {
        for (ClassManageGroup element : groups) {
            if (element.getGroupId() == group.getGroupId()) {
                element.setGroupName(group.getGroupName());
                return;
            }
        }
    }

    /**
     * Option 1 is passed to the options screen; when it returns with "isChanged" true the whole
     * list reloads.
     */
    private void openGroupOptions(ClassManageGroup group) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("class", clazz);
        bundle.putParcelable("course", course);
        bundle.putParcelable("classInfo", classInfo);
        bundle.putParcelable("group", group);
        bundle.putInt("option", 1);
        Intent intent = new Intent(this, ClassManageGroupOptionsActivity.class).putExtras(bundle);
        ActivityLauncher.startForResult(this, ClassManageGroupOptionsActivity.class, bundle, REQUEST_GROUP_OPTIONS);
    }

    /**
     * A student without a URL is not opened; otherwise the page shown is the student-detail URL
     * built from class, course and student ids plus a verify code for the current account and
     * course, not the student's own URL.
     */
    private void openStudentUrl(ClassManageStudent student){
        if(StringUtils2.isEmpty(student.getUrl())){
            return;
        }
        WebLauncher launcher = WebLauncher.getInstance();
        String vfycode = IdentityHelper.getInstance(this).getVerifyCode(AccountManager.getInstance().getAccount().getUid(), course.id);
        launcher.openWeb((Context) this, "", 2, ApiUrl.getStudentDetailUrl(clazz.id, course.id, student.getUid(), "", vfycode));
    }

    /**
     * The batch screen gets a synthetic ungrouped entry, id 0 and type 2 like the one addGroup
     * creates; on RESULT_OK only the first student page is reloaded, not the groups.
     */
    private void openBatchManage() {
        final Bundle args = new Bundle();
        args.putParcelable("class", clazz);
        args.putParcelable("course", course);
        args.putParcelable("group", createNoGroup());
        args.putInt("mode", 2);
        ActivityLauncher.startForResult(this, ClassManageBatchActivity.class, args, REQUEST_BATCH_MANAGE);
    }

    /**
     * Chat course info is attached only when both course and class are known, and the "from class"
     * marker is set with it.
     */
    private void openStudentInfo(String personId) {
        Intent intent = new Intent(this, LoginInfoActivity.class);
        intent.putExtra("puid", personId);

        ChatCourseInfo clazzDataForChat = buildChatCourseInfo(course, clazz);
        if (clazzDataForChat != null) {
            intent.putExtra(ChatConstants.KEY_FROM, ChatConstants.FROM_CLASS);
            intent.putExtra("clazzData", clazzDataForChat);
        }
        startActivity(intent);
    }

    //region
    private void openChooseGroup(ClassManageStudent studentInfo) {
        Bundle args = new Bundle();
        args.putParcelable("class", clazz);
        args.putParcelable("course", course);
        args.putString("userId", studentInfo.getUid());
        ClassManageChooseGroupActivity.startChooseGroup(this, args, REQUEST_CHOOSE_GROUP);
    }

    /**
     * Dismissing runs only from the positive button; the negative button has no listener and just
     * closes the dialog.
     */
    private void confirmDismissGroup(ClassManageGroup group) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(R.string.class_manage_dismiss_group);
        builder.setPositiveButton(getString(R.string.grouplist_Dismiss), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismissGroup(group);
            }
        }).setNegativeButton(getString(R.string.comment_cancle), null);
        builder.show();
    }

    /**
     * Sends the dismiss request for the group id; the interceptor's retry repeats it with the same
     * group, and the parser reads the body as CourseBaseResponse.
     */
    private void dismissGroup(ClassManageGroup group) {
        CourseApi courseApi = ApiClient.create()
                .interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
                    @Override
                    public void onRetry() {
                        dismissGroup(group);
                    }
                })})
                .setParser(new ResponseBodyParser<CourseBaseResponse>() {
                    @Override
                    public CourseBaseResponse parse(ResponseBody body) throws IOException {
                        Gson gson = GsonProvider.get();
                        String json = body.string();
                        return !(gson instanceof Gson) ? gson.fromJson(json, CourseBaseResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, json, CourseBaseResponse.class);
                    }
                })
                .setBaseUrl(ApiConfig.COURSE_HOST)
                .creator(CourseApi.class);

        courseApi.dismissInnerGroup(course.id, clazz.id, group.getGroupId()).observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
            @Override
            public void onChanged(@Nullable ApiResult<CourseBaseResponse> apiResult) {
                if (apiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (apiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    CourseBaseResponse data = apiResult.data;
                    handleDismissResult(data, group);
                } else if (apiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A successful status reloads groups and students from the server; otherwise the server
     * message is shown and the list stays.
     */
    private void handleDismissResult(CourseBaseResponse data, ClassManageGroup groupInfo) {
        if (data.isStatus()) {
            reloadList();
        } else {
            ToastUtils2.show(this, data.getMsg());
        }
    }

    /**
     * Adds the picked delta to the stored integral of the first student with the same uid: 5 with
     * "-3" becomes 2. A null student or empty delta does nothing, and a non-numeric delta is
     * caught.
     */
    private void addIntegral(ClassManageStudent studentInfo, String integral) {
        if (studentInfo == null || StringUtils2.isEmpty(integral)) return;
        try {
            for (ClassManageStudent student : students) {
                if (StringUtils2.equals(student.getUid(), studentInfo.getUid())) {
                    student.setIntegral(Integer.parseInt(integral) + student.getIntegral());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //积分选择部分
    //region 学生列表右侧积分显示切换；
    private void showScorePicker(final ClassManageStudent student) {

        final List<String> options = buildIntegralOptions();
        ScorePicker picker = new ScorePicker(this);
        picker.setVisibleItemCount(3);
        picker.setData(options);
        picker.setSelection(options.size() / 2);
        picker.setOnPickListener(new ScorePicker.OnPickListener() {
            @Override
            public void onPick(int index, final String content) {

                if (StringUtils2.isEmpty(content)) {
                    return;
                }
                // An empty pick is ignored; otherwise the option's index and text go to addScore.
                addScore(student, index, content);
            }

            @Override
            public void onDismiss() {
            }
        });
        picker.show();
    }

    /**
     * The request names the class id, course id, the signed-in account's puid as the giver and the
     * student's uid as the receiver. Retry repeats it with the same values.
     */
    private void addScore(final ClassManageStudent student, final int index, final String integral) {
        CourseApi courseApi = ApiClient.create()
                .interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
                    @Override
                    public void onRetry() {
                        addScore(student, index, integral);
                    }
                })})
                .setParser(new ResponseBodyParser<CourseBaseResponse>() {
                    @Override
                    public CourseBaseResponse parse(ResponseBody body) throws IOException {
                        Gson gson = GsonProvider.get();
                        String json = body.string();
                        return !(gson instanceof Gson) ? gson.fromJson(json, CourseBaseResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, json, CourseBaseResponse.class);
                    }
                })
                .setBaseUrl("http://api.example/")
                .creator(CourseApi.class);

        String folderId = clazz.id;
        String courseId = course.id;
        String uid = AccountManager.getInstance().getAccount().getPuid();
        String personId = student.getUid();
        courseApi.addIntegral(folderId, courseId, uid, personId, integral).observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
            @Override
            public void onChanged(@Nullable ApiResult<CourseBaseResponse> apiResult) {
                if (apiResult.isLoading()) {
                    // 选项列表中间（下标10）为0分
                    if (index < 10) {
                        ToastUtils2.show(TeacherClassGroupManagerActivity.this, "");
                    } else if (index > 10) {
                        ToastUtils2.show(TeacherClassGroupManagerActivity.this, "");
                    }
                } else if (apiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    CourseBaseResponse data = apiResult.data;
                    // Success is applied to the local list by handleIntegralResult instead of
                    // reloading the page.
                    handleIntegralResult(data, student, integral);
                } else if (apiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Result 1 adds the delta to the student locally; any other value shows the server message.
     */
    private void handleIntegralResult(CourseBaseResponse data, ClassManageStudent student, String integral) {
        if (data.getResult() == 1) {
            addIntegral(student, integral);
            return;
        }
        ToastUtils2.show(this, data.getMsg());
    }

    /**
     * Counts from -10 up to 10 inclusive, giving 21 strings where index k holds k minus 10, so
     * index 3 is "-7" and index 20 is "10".
     */
    private List<String> buildIntegralOptions() {
        List<String> options = new ArrayList<>();
        for (int i = -10; i < 11; i++) {
            options.add("" + i);
        }
        return options;
    }


    //endregion

    //region 学生列表排序方式切换
    private void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new ActionSheetDialog();
            sortPopup.init(this, buildSortOptions(), true);
            sortPopup.setSelection(0);
            sortPopup.setActionSheetListener(new ActionSheetDialog.ActionSheetListener() {
                @Override
                public void onItemClick(String text) {
                    if (StringUtils2.equals(text, getResources().getString(R.string.class_student_sort_by_number))) {
                        lastPersonIdByNumber = "";
                        setSortMode(SORT_BY_NUMBER);
                    } else if (StringUtils2.equals(text, getResources().getString(R.string.class_student_sort_by_score))) {
                        lastPersonIdByScore = "";
                        setSortMode(SORT_BY_SCORE);
                    } else if (StringUtils2.equals(text, getResources().getString(R.string.class_student_sort_by_score_desc))) {
                        lastPersonIdByScoreDesc = "";
                        setSortMode(SORT_BY_SCORE_DESC);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
        sortPopup.show(toolbar);
    }

    /**
     * The order here must match the indices the sheet uses, so index 0 stays the number order.
     */
    private List<String> buildSortOptions() {
        List<String> options = new ArrayList<>();
        options.add(getResources().getString(R.string.class_student_sort_by_number));
        options.add(getResources().getString(R.string.class_student_sort_by_score));
        options.add(getResources().getString(R.string.class_student_sort_by_score_desc));
        return options;
    }

    /**
     * Picking the mode already active does nothing, so no reload happens; a new mode stores it and
     * reloads the whole list.
     */
    private void setSortMode(int mode) {
        if (mode == sortMode) return;
        sortMode = mode;
        reloadList();
    }

    //endregion 学生列表排序方式切换

    private void reloadList() {
        groups.clear();
        pageNumber = 0;
        loadStudentList();
    }

    //region
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD_STUDENT) {
            if (resultCode == RESULT_OK) {
                reloadList();
            }
        } else if (requestCode == REQUEST_REFRESH_GROUPS) {
            if (resultCode == RESULT_OK) {
                reloadList();
            }
        } else if (requestCode == REQUEST_CREATE_GROUP) {
            if (data != null) {
                ClassManageGroup group = data.getParcelableExtra("group");
                if (group != null) {
                    addGroup(group);
                    updateEmptyView();
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_EDIT_GROUP) {
            if (data != null) {
                ClassManageGroup group = data.getParcelableExtra("group");
                if (group != null) {
                    renameGroup(group);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_CHOOSE_GROUP) {
            if (resultCode == RESULT_OK) {
                reloadList();
            }
        } else if (requestCode == REQUEST_EDIT_CLASS_INFO) {
            if (data != null) {
                // Returned class info replaces the stored one and its class name becomes the
                // toolbar title, without a reload.
                ClassManageInfo classInfo = data.getParcelableExtra("classInfo");
                if (classInfo != null) {
                    this.classInfo = classInfo;
                    toolbar.getTitleView().setText(classInfo.getClazzName());
                }
            }
        } else if (requestCode == REQUEST_GROUP_OPTIONS) {
            if (data != null) {
                boolean modified = data.getBooleanExtra("isChanged", false);
                if (modified) {
                    reloadList();
                }
            }
        } else if (requestCode == REQUEST_REFRESH_LIST) {
            if (resultCode == RESULT_OK) {
                reloadList();
            }
        } else if (requestCode == REQUEST_BATCH_MANAGE) {
            if (resultCode == RESULT_OK) {
                loadStudentPage(true);
            }
        }
    }
    //endregion

    //region
    private Parcelable createNoGroup() {
        ClassManageGroup group = new ClassManageGroup();
        group.setGroupName(getString(R.string.class_manager_no_group));
        group.setGroupId(0);
        group.setType(2);
        return group;
    }

    /**
     * Collects uids in list order and skips rows without one.
     */
    private List<String> getStudentUids() {
        List<String> uidList = new ArrayList<>();
        for (ClassManageStudent student : students) {
            if (StringUtils2.isEmpty(student.getUid())) continue;
            uidList.add(student.getUid());
        }
        return uidList;
    }

    /**
     * Returns null if either object is missing, which tells openStudentInfo not to attach chat
     * data.
     */
    private ChatCourseInfo buildChatCourseInfo(Course course, Clazz clazz) {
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

    //endregion

    //公共部分；
    //region
    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolBar, View actionView) {
            if (actionView == toolbar.getLeftAction()) {
                onBackPressed();
            } else if (actionView == toolbar.getRightAction()) {
                showManageMenu();
            }
        }
    };

    /**
     * Matches the tapped text against the same strings showManageMenu puts in the menu: one opens
     * group creation, the other batch management.
     */
    public ItemMenuHelper.MenuItemClickListener menuListener = new ItemMenuHelper.MenuItemClickListener() {
        @Override
        public void onMenuItemClick(String text) {
            if (StringUtils2.equals(getString(R.string.course_class_group_manager), text)) {
                openCreateGroup();
            } else if (StringUtils2.equals(getString(R.string.course_class_group_manager_batch), text)) {
                openBatchManage();
            }
        }
    };

    /**
     * Always offers both entries; the right action itself is hidden by handleClassInfoResult when
     * the add-by-course setting is not 1.
     */
    private void showManageMenu() {
        String addGroup = getResources().getString(R.string.course_class_group_manager);
        String batchManage = getResources().getString(R.string.course_class_group_manager_batch);
        List<String> menus = new ArrayList<>();
        menus.add(addGroup);
        menus.add(batchManage);
        toolbar.showPopupMenu(toolbar.getRightAction(), menus, menuListener);
    }

    /**
     * Returns null until classInfo is loaded; the add-student entry appears only with the setting
     * equal to 1, and the class-setting entry is always present.
     */
    private List<String> buildMenuOptions() {
        if (classInfo == null) return null;
        List<String> menus = new ArrayList<>();
        if (classInfo.getAddStudentBycouseSet() == 1) {
            menus.add(getString(R.string.class_manager_add_student));
        }
        menus.add(getString(R.string.class_manager_class_setting));
        return menus;
    }


    /**
     * Puts the same three keys through a Bundle instead of single extras; readIntentExtras reads
     * both forms alike.
     */
    public static void start(Activity activity, String classId, String courseId, String className, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putString("courseId", courseId);
        bundle.putString("className", className);
        Intent intent = new Intent(activity, TeacherClassGroupManagerActivity.class).putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reports the start to the NBS state monitor before the normal start, and ends the start trace
     * afterwards.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TeacherClassGroupManagerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Reports the stop to the NBS state monitor before the normal stop.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TeacherClassGroupManagerActivity.class.getName());
        super.onStop();
    }

    /**
     * Wraps the normal restart in begin and end restart traces.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TeacherClassGroupManagerActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    //endregion 公共部分；

}
