/*
 * Shows a class invite code and QR code image in one of two modes, chosen by the "from" intent
 * extra. After a class is created, the class id, name and QR code arrive in the intent. Otherwise
 * the course and class come from a Resource, and the QR code is fetched from the server. Either QR
 * code reaches loadQrCodeImage, which downloads the image on a worker thread and posts it to the
 * main-thread handler for Glide. The course loads asynchronously and retitles the screen. One
 * shared click listener handles sharing, finishing, copying the invite code and editing the class
 * name, and the edit result updates the visible name.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ui.ClassTaskActivity;
import com.elnoren.mobile.fanya.ui.CreateClassActivity;
import com.elnoren.mobile.resource.CourseQrCode;
import com.elnoren.mobile.resource.Resource;
import com.gartetor.loader.Result;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import d.g.i.f.ApiConfig;
import app.study.mobile.CourseUtils;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import com.elnoren.core.BaseActivity;
import app.common.util.StringUtils;
import lib.app.mobile.forward.AttachmentFactory;
import app.core.mobile.course.event.ClazzCreatedEvent;
import app.course.api.CourseApi;
import app.course.api.CourseUrls;
import d.g.t.r1.d.ActionCallback;
import d.g.t.r1.d.ActionInterceptor;
import modules.platform.mobile.share.ResourceSharer;
import app.common.json.GsonProvider;
import app.base.util.FileUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CourseQrCodeActivity extends BaseActivity{
    /**
     * Trace unit field for the instrumentation agent; this class never assigns or reads it.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * Values of the "from" extra; FROM_COURSE is used when the extra or the whole intent is
     * missing.
     */
    public static final int FROM_COURSE = 0;
    public static final int FROM_CREATE_CLASS = 1;
    /**
     * Request code for the class-name editor, matched again in onActivityResult.
     */
    public static final int REQUEST_EDIT_CLASS_NAME = 0xFF00;
    /**
     * Compared with the "openMode" extra; on a match, the finish button in create mode opens the
     * class task screen instead of closing.
     */
    public static final int OPEN_MODE_CLASS_TASK = 30583;

    public TextView titleView;
    public Button leftButton;
    public Button rightButton;
    public Button finishButton;
    public TextView inviteCodeView;
    public ImageView qrCodeView;
    public View loadingView;
    public TextView createTipView;
    public TextView classNameView;
    public TextView editNameView;
    public View editClassNameLayout;
    public RelativeLayout classNameLayout;

    /**
     * Created while the activity is constructed, so it posts to the main thread; the download
     * thread uses it to hand image bytes back to the UI.
     */
    public Handler handler = new Handler();

    public Resource resource;
    public Course course;
    /**
     * Comes from the intent in create mode or from the server response in course mode; it stays
     * null until one of these supplies it, and sharing does nothing while it is null.
     */
    public CourseQrCode classQrCode;

    public int from = FROM_COURSE;
    public int openMode;
    public String courseId;
    public String clazzId;
    public String clazzName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CourseQrCodeActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_qr_code);

        Intent intent = getIntent();
        if (intent != null) {
            resource = intent.getParcelableExtra("resource");
            from = intent.getIntExtra("from", FROM_COURSE);
            // Defaults to -1 when absent, so it can only match OPEN_MODE_CLASS_TASK if the caller
            // passed that value.
            openMode = intent.getIntExtra("openMode", -1);
            // Class id, course id, class name and QR code are read from the intent only in create
            // mode; course mode gets them from the resource instead.
            if (from == FROM_CREATE_CLASS) {
                clazzId = intent.getStringExtra("clazzid");
                courseId = intent.getStringExtra("courseid");
                clazzName = intent.getStringExtra("clazzName");
                classQrCode = intent.getParcelableExtra("ClassQRCode");
            }
        }

        // The resource path needs non-empty content, and getContents() must be a Course here
        // because of the cast; the class id and name then come from parseResourceContent.
        if (from != FROM_CREATE_CLASS && resource != null && !StringUtils2.isEmpty(resource.getContent())) {
            courseId = ((Course) resource.getContents()).id;
            parseResourceContent();
        }

        // Closes the screen when neither path produced a course id.
        if (StringUtils2.isEmpty(courseId)) {
            finish();
        }

        // The course is loaded asynchronously; until it arrives, course stays null and
        // openEditClassName falls back to courseId.
        observeCourse();
        // initViews must run before initViewData, because initViewData writes into the view fields
        // that initViews looks up.
        initViews();

        initViewData();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CourseQrCodeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CourseQrCodeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CourseQrCodeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CourseQrCodeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CourseQrCodeActivity.class.getName());
        super.onStop();
    }

    private void observeCourse() {
        // Null emissions are ignored, so the last loaded course and title stay in place.
        CourseUtils.loadCourse(this, courseId, new Observer<Course>() {
            @Override
            public void onChanged(@Nullable Course course) {
                if (course != null) {
                    CourseQrCodeActivity.this.course = course;
                    titleView.setText(CourseQrCodeActivity.this.course.name);
                }
            }
        });
    }

    /**
     * The class-name label and edit link start hidden and are shown only once initViewData finds a
     * class name; the whole edit row is hidden in create mode.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);

        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(clickListener);

        rightButton = (Button) findViewById(R.id.btnRight);
        // Puts the share icon on the left side of the right-hand button, which starts visible
        // until a QR result decides otherwise.
        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_shared, 0, 0, 0);
        rightButton.setOnClickListener(clickListener);
        rightButton.setVisibility(View.VISIBLE);

        finishButton = (Button) findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(clickListener);

        inviteCodeView = (TextView) findViewById(R.id.tv_invite_code);
        inviteCodeView.setOnClickListener(clickListener);

        qrCodeView = (ImageView) findViewById(R.id.ivQRCode);
        loadingView = findViewById(R.id.loading);
        createTipView = (TextView) findViewById(R.id.tvCreateTip);
        classNameView = (TextView) findViewById(R.id.tvClassName);
        editNameView = (TextView) findViewById(R.id.tvEditName);
        editNameView.setOnClickListener(clickListener);
        classNameView.setVisibility(View.GONE);
        editNameView.setVisibility(View.GONE);
        editClassNameLayout = findViewById(R.id.rl_edit_class_name);
        if (from == FROM_CREATE_CLASS) {
            editClassNameLayout.setVisibility(View.GONE);
        } else {
            editClassNameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the invite QR code for courseId. The custom parser turns the raw body into a Result
     * through parseResultJson, and the interceptor's callback calls loadQrCode again, so a retry
     * repeats the whole request and observation.
     */
    private void loadQrCode() {
        String apiUrl = CourseUrls.inviteCodeUrl(courseId);
        ApiClient.newBuilder()
                .setResponseParser(new ResponseBodyParser<Result>() {
                    @Override
                    public Result parse(ResponseBody value) throws IOException {
                        return parseResultJson(value.string());
                    }
                })
                .interceptors(new Interceptor[]{
                        new ActionInterceptor(this, new ActionCallback() {
                            @Override
                            public void onAction() {
                                loadQrCode();
                            }
                        })})
                .baseUrl(ApiConfig.BASE_URL)
                .create(CourseApi.class)
                .fetchResult(apiUrl)
                .observe(this, new Observer<ApiResult<Result>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<Result> apiResult) {
                        if (apiResult.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (apiResult.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            applyQrCodeResult(apiResult.data);
                        } else if (apiResult.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * A result without data hides the share button. For example, a response with an empty "data"
     * array is parsed with status 0 and no data, so the button hides and no image is loaded.
     */
    private void applyQrCodeResult(Result result) {
        if (result != null && result.getData() != null) {
            classQrCode = (CourseQrCode) result.getData();
            loadQrCodeImage();
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * Always keeps the raw body as raw data. Empty input returns a Result with only raw data set,
     * and malformed JSON is caught with the same outcome. Only the first element of the "data"
     * array is used: for {"data":[A,B]}, A becomes the CourseQrCode with status 1. A missing or
     * empty array gives status 0 with an error message.
     */
    private Result parseResultJson(String json) {
        Result result = new Result();
        result.setRawData(json);
        if (StringUtils2.isEmpty(json)) return result;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                Gson gson = GsonProvider.getGson();
                String qrCodeJson = jsonArray.get(0).toString();
                CourseQrCode qrCode = !(gson instanceof Gson)
                        ? gson.fromJson(qrCodeJson, CourseQrCode.class)
                        : NBSGsonInstrumentation.fromJson(gson, qrCodeJson, CourseQrCode.class);
                result.setStatus(1);
                result.setData(qrCode);
            } else {
                result.setStatus(0);
                result.setMessage("获取课程二维码出错");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Overwrites the class fields only when clazzId is present; org.json's optString returns an
     * empty string for a missing key, so a blank id leaves both clazzId and clazzName untouched,
     * even when a name is present. Any exception is caught and printed.
     */
    private void parseResourceContent() {
        String content = resource.getContent();
        if (StringUtils2.isBlank(content)) return;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(content);
            String clazz = jsonObject.optString("clazzName");
            String clazzIdFromJson = jsonObject.optString("clazzId");
            if (StringUtils2.isBlank(clazzIdFromJson)) return;
            clazzName = clazz;
            clazzId = clazzIdFromJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create mode uses the QR code passed in and makes no network request; course mode always
     * fetches it.
     */
    private void initViewData() {
        if (from == FROM_CREATE_CLASS) {
            if (!StringUtils2.isEmpty(clazzName)) {
                titleView.setText(clazzName);
            }
            // Without a passed QR code there is nothing to share, so the share button is hidden.
            if (classQrCode == null) {
                rightButton.setVisibility(View.GONE);
            } else {
                loadQrCodeImage();
                rightButton.setVisibility(View.VISIBLE);
            }

            titleView.setText(clazzName);
            createTipView.setText(R.string.create_class_success);

            // The name label and edit link appear only when a class name is known, in both modes.
            if (!StringUtils2.isEmpty(clazzName)) {
                editNameView.setText(clazzName);
                classNameView.setVisibility(View.VISIBLE);
                editNameView.setVisibility(View.VISIBLE);
            }
        } else {
            // The fetch is asynchronous; the share button keeps its visible state from initViews
            // until applyQrCodeResult runs.
            loadQrCode();
            if (!StringUtils2.isEmpty(clazzName)) {
                editNameView.setText(clazzName);
                classNameView.setVisibility(View.VISIBLE);
                editNameView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs classQrCode to be non-null. The invite code text is set immediately on the calling
     * thread, while the image downloads in the background.
     */
    private void loadQrCodeImage() {
        new Thread() {
            @Override
            public void run() {
                // Checked before downloading and again before Glide, because the activity may
                // finish while the download runs.
                if (isFinishing()) return;
                try {
                    // Blocking download, which is why it runs on its own thread; a failure is only
                    // printed, and the image view keeps whatever it showed before.
                    final byte[] bytes = FileUtils.downloadBytes(classQrCode.getCls2dbcurl());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) return;
                            // Disk and memory caches are skipped, so each load shows the bytes
                            // just downloaded rather than an earlier image.
                            RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true);
                            Glide.with(CourseQrCodeActivity.this)
                                    .load(bytes)
                                    .apply(options)
                                    .into(qrCodeView);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        String inviteCode = classQrCode.getInvitecode();
        inviteCodeView.setText(inviteCode);
    }

    /**
     * Shared by five views and dispatched on the clicked view's id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v,this);
            int id = v.getId();
            if (id == R.id.btnLeft) {
                onBackPressed();

            } else if (id == R.id.btnRight) {
                shareClassQrCode();

            } else if (id == R.id.btn_finish) {
                // In create mode the ClazzCreatedEvent is posted before leaving, so subscribers
                // learn the new class id and name whichever exit is taken; in course mode the
                // button shares the resource instead.
                if (from == FROM_CREATE_CLASS) {
                    EventBus.getDefault().post(new ClazzCreatedEvent(clazzId, clazzName));
                    if (openMode == OPEN_MODE_CLASS_TASK) {
                        openClassTask();
                    } else {
                        finish();
                    }
                } else {
                    shareResource();
                }

            } else if (id == R.id.tv_invite_code) {
                copyInviteCode();

            } else if (id == R.id.tvEditName) {
                openEditClassName();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private void shareClassQrCode() {
        // The course may still be null here if it has not loaded yet; it is passed on unchanged.
        if (classQrCode == null) return;
        AttachmentFactory.shareCourse(this, course, classQrCode);
    }

    private void openClassTask() {
        // Falls back to empty strings while the course has not loaded.
        String courseId = course == null ? "" : course.id;
        String courseName = course == null ? "" : course.name;
        ClassTaskActivity.start(this, clazzId, courseId, courseName, 2);
    }

    private void shareResource() {
        // The screen finishes right after the share is started.
        new ResourceSharer().share(this, this, resource);
        finish();
    }

    private void copyInviteCode() {
        // Copies whatever the invite code view shows, which is empty text until a QR code has
        // loaded.
        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        copy.setText(inviteCodeView.getText().toString());
        ToastUtils2.show(this, R.string.copy_tip);
    }

    /**
     * The edit screen receives the course id, class id, current class name and a title under the
     * keys it reads, and returns through REQUEST_EDIT_CLASS_NAME.
     */
    private void openEditClassName() {
        Intent intent = new Intent(this, CreateClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("courseid", course == null ? courseId : course.id);
        bundle.putString("clazzid", clazzId);
        bundle.putString("clazzname", clazzName);
        bundle.putString("title", getString(R.string.teacher_class_name));
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_EDIT_CLASS_NAME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with data is used; a cancelled edit or a result without a
        // "clazz" extra leaves the views as they were.
        if (requestCode == REQUEST_EDIT_CLASS_NAME && resultCode == Activity.RESULT_OK && data != null) {
            Clazz clazz = data.getParcelableExtra("clazz");
            if (clazz != null) {
                // Only the two text views change; the clazzName field keeps its earlier value.
                editNameView.setText(clazz.name);
                titleView.setText(clazz.name);
            }
        }
    }
}
