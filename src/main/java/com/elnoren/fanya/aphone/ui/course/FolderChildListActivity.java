/*
 * Shows one course folder's contents by putting a fragment into frameLayout, picked from intent
 * extras: a ResourceFragment when the teacher flag is set, otherwise a FolderFragment. It also
 * lets the user copy chosen resources into another course. onCreate reads the extras and loads the
 * fragment through initViews. It then asks CourseCacheManager to load and registers
 * resourceListener, which fills courses with the Course entries from the cache. The quote button
 * opens a resource picker, whose callback stores the picks in resources and then shows either a
 * no-course hint or a course dialog. Confirming the dialog posts the chosen course id, the account
 * puid, the joined data ids and a digest to the copy endpoint, with a loading view shown while the
 * request runs.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.fanya.common.model.BaseGearBean;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.common.json.GsonProvider;
import lib.common.util.ToastUtils2;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import com.elnoren.core.BaseActivity;
import d.g.i.f.ApiConfig;
import app.study.course.helper.ResourceSelectHelper;
import app.core.course.resource.ui.fragment.CourseSelectAdapter;
import app.core.course.resource.ui.fragment.FolderFragment;
import app.core.course.resource.ui.fragment.ResourceFragment;
import common.app.crypto.DigestUtils;
import lib.app.module.cache.CourseCacheManager;
import lib.app.module.cache.CourseCacheManager.ResourceSelectListener;
import app.course.api.CourseApi;
import app.core.widget.dialog.AlertDialogBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

@NBSInstrumented
public class FolderChildListActivity extends BaseActivity {

    /**
     * Intent extra names read in initViews; callers must put values under these keys, except
     * unitId, which is read under a literal name.
     */
    public static final String COURSE_ID_KEY = "courseId";
    public static final String CLAZZ_ID_KEY = "clazzId";
    public static final String ROOT_ID_KEY = "rootId";
    public static final String PERSON_ID_KEY = "person_id";
    public static final String TITLE_KEY = "title";
    public static final String TEACHER_KEY = "teacher";
    public static final String JUST_SHOW_KEY = "just_show";
    public static final String SHOW_QUOTE_BUTTON_KEY = "show_quote_button";
    public static final String COURSE_NAME_KEY = "courseName";//老师才会最有该字段
    public static final String MAPPING_COURSE_KEY = "mappingCourse";
    public static final String SELECT_MODE_KEY = "selectMode";
    public String sourceName = "";
    public int justShow = 1;
    /**
     * Same value initViews uses as the default when the select-mode extra is absent; it is handed
     * unchanged to the resource fragment.
     */
    public int selectMode = 36864;
    public String title;
    public String courseId;
    public String clazzId;
    public String courseName;
    public String rootId;
    public String personId;
    public boolean teacher;
    /**
     * Holds the picker's last selection; joinDataIds reads it for the copy request, and cancelling
     * the course dialog empties it.
     */
    public List<Resource> resources = new ArrayList<>();
    /**
     * Rebuilt by resourceListener on each cache completion and handed to CourseSelectAdapter;
     * while it is empty, the quote flow shows the hint instead of the dialog.
     */
    public List<Course> courses = new ArrayList<>();
    public TextView quoteButton;
    public boolean showQuoteButton = false;
    public View titleBarView;
    public View loadingView;
    public int mappingCourse;
    /**
     * Only a result carrying this code is acted on in onActivityResult.
     */
    public static final int REQUEST_CODE = 34406;
    public CourseSelectAdapter courseAdapter;
    public String unitId;
    public NBSTraceUnit traceUnit;

    /**
     * replace swaps out whatever fragment frameLayout holds. With the teacher flag set and
     * justShow == 1, the overload taking showQuoteButton is used and justShow is also set. Any
     * other justShow takes the overload with personId and mappingCourse. Without the flag,
     * FolderFragment gets clazzId and sourceName instead.
     */
    private void loadFragment() {
        if (teacher) {
            // 老师
            ResourceFragment resourceFragment;
            if (justShow == 1) {
                resourceFragment = ResourceFragment.newInstance(title, courseId, courseName, rootId,
                        "", 1, false, true, true, showQuoteButton, unitId);
                resourceFragment.setSelectMode(selectMode);
                resourceFragment.setJustShow(justShow);
            } else {
                resourceFragment = ResourceFragment.newInstance(title, courseId, personId, courseName, rootId,
                        "", 1, false, mappingCourse, true, true, false, unitId);
                resourceFragment.setSelectMode(selectMode);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, resourceFragment).commit();
        } else {
            FolderFragment folderFragment
                    = FolderFragment.newInstance(courseId, clazzId, rootId, sourceName, 1, personId);
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, folderFragment).commit();
        }
    }

    /**
     * Joins the data ids of resources with commas and no trailing separator: ids 12, 7, 30 give
     * "12,7,30", one id gives just that id, and an empty list gives an empty string.
     */
    private String joinDataIds() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < resources.size(); i++) {
            if (i == resources.size() - 1) {
                buffer.append(resources.get(i).getDataId() + "");
            } else {
                buffer.append(resources.get(i).getDataId() + ",");
            }
        }
        return buffer.toString();
    }

    /**
     * Must run after setContentView because it looks up views, and it reads every extra before
     * loadFragment, which depends on them.
     */
    private void initViews() {
        titleBarView = findViewById(R.id.viewTitleBar);
        quoteButton = (TextView) findViewById(R.id.btn_quote);
        loadingView = findViewById(com.gartetor.R.id.loading_view);
        Intent intent = getIntent();
        courseId = intent.getStringExtra(COURSE_ID_KEY);
        clazzId = intent.getStringExtra(CLAZZ_ID_KEY);
        rootId = intent.getStringExtra(ROOT_ID_KEY);
        personId = intent.getStringExtra(PERSON_ID_KEY);
        title = intent.getStringExtra(TITLE_KEY);
        // The default is the field's current value, false, so a missing extra means the
        // non-teacher path.
        teacher = intent.getBooleanExtra(TEACHER_KEY, teacher);
        // Defaults to 0 rather than the field's initial 1, so a teacher launch without this extra
        // takes the second ResourceFragment overload.
        justShow = intent.getIntExtra(JUST_SHOW_KEY, 0);
        selectMode = intent.getIntExtra(SELECT_MODE_KEY, 36864);
        showQuoteButton = intent.getBooleanExtra(SHOW_QUOTE_BUTTON_KEY, false);
        mappingCourse = intent.getIntExtra(MAPPING_COURSE_KEY, 0);
        unitId = intent.getStringExtra("unitId");
        // The click listener is attached only when the extra asks for the button; otherwise the
        // button is removed from layout.
        if (showQuoteButton) {
            quoteButton.setVisibility(View.VISIBLE);
            quoteButton.setOnClickListener(quoteClickListener);
        } else {
            quoteButton.setVisibility(View.GONE);
        }

        // courseName is read only on the teacher path, which also hides the title bar; the other
        // path wires the back button and shows title.
        if (teacher) {
            courseName = intent.getStringExtra(COURSE_NAME_KEY);
            titleBarView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    onBackPressed();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvTitle.setText(title);
        }

        loadFragment();
    }

    /**
     * Shared by initViews and setQuoteButtonEnabled; the id check means only the quote button
     * starts the picker.
     */
    public View.OnClickListener quoteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (v.getId() == R.id.btn_quote) {
                selectResources();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Opens the picker rooted at rootId with select mode 36865. The callback replaces resources
     * with the picked list before showing the chooser, so the copy request sends only this pick.
     */
    private void selectResources() {
        ResourceSelectHelper.open(this, rootId, courseId, courseName, true, "资料", 1,
                36865, false,
                new ResourceSelectHelper.ResourceSelectCallback() {
                    @Override
                    public void onSelected(List<Resource> resources) {
                        FolderChildListActivity.this.resources.clear();
                        FolderChildListActivity.this.resources.addAll(resources);
                        showCourseChooser();
                    }
                });
    }

    /**
     * courses is filled asynchronously by resourceListener, so if the cache has not completed yet
     * the hint is shown even when courses exist.
     */
    private void showCourseChooser() {
        if (courses.isEmpty()) {
            showNoCourseHint();
        } else {
            final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_course_content_view,
                    null, false);
            setupCourseDialog(contentView, dialog);
            dialog.setContentView(contentView);
            dialog.show();
        }
    }

    /**
     * Creates a fresh courseAdapter for each dialog; submitQuote reads the selection from it. OK
     * submits before dismissing, while Cancel clears the picker helper and resources so a stale
     * pick is not reused.
     */
    private void setupCourseDialog(View contentView, final AlertDialogBuilder dialog) {
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvTitle.setText("选择课程");
        Button btnOk = (Button) contentView.findViewById(R.id.btnOk);
        btnOk.setText("确定");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submitQuote();
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        Button btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ResourceSelectHelper.clear();
                resources.clear();
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        SwipeRecyclerView rvCourse = (SwipeRecyclerView) contentView.findViewById(R.id.rv_course);
        rvCourse.setLayoutManager(new LinearLayoutManager(this));
        courseAdapter = new CourseSelectAdapter(this, courses);
        rvCourse.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // A row tap toggles that row's checkbox; the adapter's selected course is what
                // submitQuote later sends.
                CheckBox checkBox = v.findViewById(R.id.cb_selector);
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        rvCourse.setAdapter(courseAdapter);
    }

    /**
     * Returns without a request or message when no course is checked.
     */
    private void submitQuote() {
        BaseGearBean course = courseAdapter.getSelectedCourse();
        if (course == null) {
            return;
        }

        // The signed text is the target course id, "&", the current puid and a fixed suffix; for
        // course id 5 and puid 900 it starts "5&900". Its digest travels as enc beside the same id
        // and puid.
        String text = course.id + "&" + AccountManager.getInstance().getCurrentAccount().getPuid() + "SALT_PLACEHOLDER";
        String enc = DigestUtils.digest(text);
        // The custom parser reads the whole body as a string and maps it to CourseBaseResponse
        // with the shared Gson. Observing with this activity ties the updates to its lifecycle.
        ApiClient.getInstance().withParser(new ResponseBodyParser<CourseBaseResponse>() {
            @Override
            public CourseBaseResponse parse(ResponseBody rsp) throws IOException {
                String json = rsp.string();
                Gson gson = GsonProvider.getGson();
                return !(gson instanceof Gson) ? gson.fromJson(json, CourseBaseResponse.class)
                        : NBSGsonInstrumentation.fromJson(gson, json, CourseBaseResponse.class);
            }
        }).withBaseUrl(ApiConfig.BASE_URL).create(CourseApi.class).copyCourseSingle(course.id, AccountManager.getInstance().getCurrentAccount().getPuid(), joinDataIds(), enc, "copyData")
                .observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CourseBaseResponse> response) {
                        // Loading shows the overlay. Success hides it and toasts either the
                        // success text or the server's message, depending on the status flag.
                        // Error only hides it, with no message.
                        if (response.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (response.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            if (response.data.isStatus()) {
                                if (response.data != null) {
                                    ToastUtils2.showText(FolderChildListActivity.this, "引用成功！\n可至引用课程的资料模块查看");
                                }
                            } else {
                                ToastUtils2.showText(FolderChildListActivity.this, response.data.getMsg());
                            }

                        } else if (response.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * onComplete ignores its argument and rebuilds courses from the manager's full resource list,
     * keeping only entries whose contents are a Course.
     */
    public ResourceSelectListener resourceListener = new ResourceSelectListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(List<Resource> datas) {
            courses.clear();
            List<Resource> list = CourseCacheManager.getInstance().getResources();
            for (Resource resource : list) {
                Object object = resource.getContents();
                if (object instanceof Course) {
                    courses.add((Course) object);
                }
            }
        }
    };

    /**
     * The OK button has a null listener, so it only closes the dialog.
     */
    private void showNoCourseHint() {
        if (courses.isEmpty()) {
            AlertDialogBuilder dialog = new AlertDialogBuilder(this);
            dialog.setMessage("未检测到引用课程，请至首页课程模块新建课程");
            dialog.setPositiveButton("确定", null);
            dialog.show();
        }
    }

    /**
     * Loading starts before the listener is added; onDestroy removes the same listener instance.
     */
    private void registerListeners() {
        CourseCacheManager.getInstance().load(this);
        CourseCacheManager.getInstance().addListener(resourceListener);
    }

    /**
     * setContentView must come before initViews, which finds views and loads the fragment into
     * frameLayout.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FolderChildListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_child_layout);
        initViews();
        registerListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (selectMode == 36865) {
                    if (justShow != 0) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so the cache manager stops calling back into a destroyed
        // activity.
        CourseCacheManager.getInstance().removeListener(resourceListener);
        super.onDestroy();
    }

    /**
     * Disabling greys the button and also detaches its click listener; enabling reattaches
     * quoteClickListener.
     */
    public void setQuoteButtonEnabled(boolean enabled) {
        if (enabled) {
            quoteButton.setTextColor(getResources().getColor(R.color.white));
            quoteButton.setBackgroundColor(getResources().getColor(R.color.elnoren_blue));
            quoteButton.setOnClickListener(quoteClickListener);
        } else {
            quoteButton.setTextColor(getResources().getColor(R.color.gray_b2b2b2));
            quoteButton.setBackgroundColor(getResources().getColor(com.gartetor.R.color.bg_color_f5f6f8));
            quoteButton.setOnClickListener(null);
        }
    }

    /**
     * This and the lifecycle overrides below only wrap the superclass call with NBS
     * instrumentation hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FolderChildListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FolderChildListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FolderChildListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FolderChildListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FolderChildListActivity.class.getName());
        super.onStop();
    }

}
