/*
 * Shows one name field that either creates a class in a course or renames an existing class. The
 * mode depends on whether a class id arrived in the launch extras. Saving trims the name and first
 * asks the server whether that name already exists in the course. Only a positive answer leads to
 * the create or rename request. A successful create opens the class QR code screen and closes this
 * one, while a successful rename returns the new id and name as the activity result, posts a
 * change event and closes. Each request shows a loading overlay and disables the save action while
 * it runs.
 */
package com.elnoren.mobile.fanya.ui;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.elnoren.mobile.resource.CourseQrCode;
import com.elnoren.mobile.resource.ui.CourseQrCodeActivity;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.widget.dialog.AlertDialogBuilder;
import com.elnoren.core.BaseActivity;
import d.g.q.i.KeyboardUtils;
import lib.common.arch.result.ApiResult;
import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import d.g.i.f.ApiConfig;
import app.core.mobile.course.ui.ClazzChangedEvent;
import lib.app.module.cache.CourseCacheManager;
import app.course.api.CourseApi;
import d.g.t.r1.d.ActionCallback;
import d.g.t.r1.d.ActionInterceptor;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CreateClassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The left action closes the screen and the right action saves; the request callbacks toggle
     * the right action's enabled state.
     */
    public CToolbar toolbar;
    public EditText classNameEdit;
    public ImageView clearButton;
    public View loadingView;
    /**
     * Required: onCreate finishes the activity when the extras carry no course id.
     */
    public String courseId;
    /**
     * Null means create mode and non-null means rename mode; initViews and handleCourseCheck both
     * branch on it.
     */
    public String clazzId;
    /**
     * The class name as it was at launch; saving an unchanged name closes the screen without any
     * request.
     */
    public String clazzName;
    /**
     * When not blank this replaces the default toolbar title chosen from the mode.
     */
    public String title;
    /**
     * Passed unchanged to the QR code screen after a successful create.
     */
    public int openMode;

    /**
     * Keeps the clear button and the save action in step with the field after every edit,
     * including the programmatic clear from onClick.
     */
    public TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Uses the untrimmed text, so a field holding only spaces still shows the clear button
            // and enables save; createClass then rejects it after trimming.
            String inputText = s.toString();
            if (StringUtils2.isEmpty(inputText)) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
            updateSaveButton();
        }
    };


    /**
     * Compares the clicked view with the toolbar's own left and right action views to tell the two
     * buttons apart.
     */
    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View v) {
            if (v == CreateClassActivity.this.toolbar.getLeftAction()) {
                finish();
            } else if (v == CreateClassActivity.this.toolbar.getRightAction()) {
                // Hides the keyboard first so it is closed while the request and its overlay run.
                KeyboardUtils.hideKeyboard(getCurrentFocus());
                createClass();
            }
        }
    };

    /**
     * Confirmation dialog whose positive button sends the create request directly, skipping the
     * name check that createClass performs; the negative button only dismisses.
     */
    private void showDialog(String title) {
        final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setMessage(title);
        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createClassOnline();
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogBuilder.dismiss();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Entry point for the save action. It rejects an empty trimmed name and closes when the name
     * is unchanged; otherwise it starts the name-existence check whose result handleCourseCheck
     * acts on.
     */
    private void createClass() {
        String className = classNameEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(className)) {
            ToastUtils2.show(this, getString(R.string.class_name_empty));
        } else {
            // For example, an original name "A1" and input " A1 " trim to equal strings, so the
            // screen just closes.
            if (StringUtils2.equals(clazzName, className)) {
                finish();
            } else {

                // The interceptor's retry callback reruns this whole method, so a retry re-reads
                // the current field text and repeats the check.
                ApiClient.getInstance().interceptors(new Interceptor[]{
                        new ActionInterceptor(CreateClassActivity.this, new ActionCallback() {
                            @Override
                            public void onRetry() {
                                createClass();
                            }
                        })
                }).setBaseUrl(ApiConfig.BASE_URL).create(CourseApi.class)
                        .checkClassNameExists(courseId, className).observe(
                        this,
                        new Observer<ApiResult<CourseBaseResponse>>() {
                            @Override
                            public void onChanged(@Nullable ApiResult<CourseBaseResponse> response) {
                                // Observed with this activity as lifecycle owner, so updates
                                // arrive only while it is active. Loading shows the overlay and
                                // disables save to block duplicate submissions.
                                if (response.isLoading()) {
                                    loadingView.setVisibility(View.VISIBLE);
                                    toolbar.getRightAction().setEnabled(false);
                                } else if (response.isSuccess()) {
                                    loadingView.setVisibility(View.GONE);
                                    // A success with no body counts as a failure: a fixed failure
                                    // message is shown and save is enabled again.
                                    if (response.data == null) {
                                        ToastUtils2.show(CreateClassActivity.this, "建班失败");
                                        toolbar.getRightAction().setEnabled(true);
                                        return;
                                    }
                                    // The overlay is already hidden; save stays disabled while
                                    // handleCourseCheck continues to the next request.
                                    handleCourseCheck(response.data);
                                } else if (response.isError()) {
                                    // On error only the overlay and save action are restored; no
                                    // message is shown from here.
                                    loadingView.setVisibility(View.GONE);
                                    toolbar.getRightAction().setEnabled(true);
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Sends the create request with the trimmed name and a fixed "true" flag. The custom parser
     * keeps the raw body text so handleCreateResult can read the JSON itself.
     */
    private void createClassOnline() {
        String className = classNameEdit.getText().toString().trim();
        // Checked again because the dialog and the retry callback also reach this method without
        // passing through createClass.
        if (StringUtils2.isEmpty(className)) {
            ToastUtils2.show(this, "请输入班级名称");
        } else {
            ApiClient.getInstance().interceptors(new Interceptor[]{
                    new ActionInterceptor(CreateClassActivity.this, new ActionCallback() {
                        @Override
                        public void onRetry() {
                            createClassOnline();
                        }
                    })
            }).setResponseParser(new ResponseBodyParser<Result>() {
                @Override
                public Result parse(ResponseBody body) throws IOException {
                    Result result = new Result();
                    result.setRawData(body.string());
                    return result;
                }
            }).setBaseUrl(ApiConfig.BASE_URL).create(CourseApi.class)
                    .addClassOnline(courseId, className, "true").observe(
                    this,
                    new Observer<ApiResult<Result>>() {
                        @Override
                        public void onChanged(@Nullable ApiResult<Result> response) {
                            if (response.isLoading()) {
                                loadingView.setVisibility(View.VISIBLE);
                                toolbar.getRightAction().setEnabled(false);
                            } else if (response.isSuccess()) {
                                loadingView.setVisibility(View.GONE);
                                if (response.data == null) {
                                    ToastUtils2.show(CreateClassActivity.this, "建班失败");
                                    toolbar.getRightAction().setEnabled(true);
                                    return;
                                }
                                handleCreateResult(response.data);
                            } else if (response.isError()) {
                                loadingView.setVisibility(View.GONE);
                                toolbar.getRightAction().setEnabled(true);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Sends the rename request with the course id, class id, trimmed name and a fixed "1" flag,
     * using the same raw-text parser and loading handling as the create request.
     */
    private void editClassName() {
        String className = classNameEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(className)) {
            ToastUtils2.show(this, "请输入班级名称");
            return;
        } else {
            ApiClient.getInstance().interceptors(new Interceptor[]{
                    new ActionInterceptor(CreateClassActivity.this, new ActionCallback() {
                        @Override
                        public void onRetry() {
                            editClassName();
                        }
                    })
            }).setResponseParser(new ResponseBodyParser<Result>() {
                @Override
                public Result parse(ResponseBody body) throws IOException {
                    Result result = new Result();
                    result.setRawData(body.string());
                    return result;
                }
            }).setBaseUrl(ApiConfig.BASE_URL).create(CourseApi.class)
                    .editClass(courseId, clazzId, className, "1").observe(
                    this,
                    new Observer<ApiResult<Result>>() {
                        @Override
                        public void onChanged(@Nullable ApiResult<Result> response) {
                            if (response.isLoading()) {
                                loadingView.setVisibility(View.VISIBLE);
                                toolbar.getRightAction().setEnabled(false);
                            } else if (response.isSuccess()) {
                                loadingView.setVisibility(View.GONE);
                                if (response.data == null) {
                                    ToastUtils2.show(CreateClassActivity.this, "建班失败");
                                    toolbar.getRightAction().setEnabled(true);
                                    return;
                                }
                                handleEditResult(response.data);
                            } else if (response.isError()) {
                                loadingView.setVisibility(View.GONE);
                                toolbar.getRightAction().setEnabled(true);
                            }
                        }
                    }
            );
        }

    }

    /**
     * Has to run after onCreate has read the extras, because the title, the action text and the
     * prefilled name all depend on them.
     */
    private void initViews() {
        toolbar = (CToolbar) findViewById(R.id.topBar);
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        toolbar.setOnActionClickListener(toolbarListener);
        classNameEdit = (EditText) findViewById(R.id.et_class_name);
        clearButton = (ImageView) findViewById(R.id.iv_delete);
        clearButton.setVisibility(View.GONE);
        loadingView = findViewById(R.id.loading_transparent);
        loadingView.setVisibility(View.GONE);
        // Title precedence: an explicit title first, then the create title when there is no class
        // id, otherwise the rename title.
        if (!StringUtils2.isBlank(title)) {
            toolbar.getTitleView().setText(title);
        } else if (clazzId == null) {
            toolbar.getTitleView().setText(R.string.create_class_title);
        } else {
            toolbar.getTitleView().setText(R.string.course_edit_class_name);
        }

        if (clazzId == null) {
            toolbar.getRightAction().setText(R.string.course_teacher_new_class_ok);
        } else {
            toolbar.getRightAction().setText(R.string.commen_Save);
            // Prefills the original name and moves the cursor to its end; a five-character name
            // gives a selection at index 5.
            classNameEdit.setText(clazzName);
            if (!StringUtils2.isBlank(clazzName)) {
                int len = clazzName.length();
                classNameEdit.setSelection(len);
            }

        }
        // The watcher is attached after the prefill, so setText above does not trigger it;
        // updateSaveButton is therefore called directly to set the initial state.
        clearButton.setOnClickListener(this);
        classNameEdit.addTextChangedListener(nameWatcher);
        updateSaveButton();
    }

    /**
     * Enables save and gives it the active colour whenever the field has any character; an empty
     * field disables it and greys it out.
     */
    private void updateSaveButton() {
        if (classNameEdit.getText().length() > 0) {
            toolbar.getRightAction().setTextColor(Color.parseColor("#0099FF"));
            toolbar.getRightAction().setEnabled(true);
        } else {
            toolbar.getRightAction().setTextColor(Color.parseColor("#999999"));
            toolbar.getRightAction().setEnabled(false);
        }
    }

    /**
     * The clear button is the only view registered here. Clearing the text triggers nameWatcher,
     * which hides the button and disables save.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == clearButton) {
            classNameEdit.setText("");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Reads the course id, class id, original name, title and open mode from the launch extras
     * before building the views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CreateClassActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_create_class);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            courseId = extras.getString("courseid");
            clazzId = extras.getString("clazzid");
            clazzName = extras.getString("clazzname");
            title = extras.getString("title");
            openMode = extras.getInt("openMode");
        }
        // finish() only schedules the close, so initViews below still runs for this instance.
        if (courseId == null) {
            finish();
        }
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A true status means the name is free. The follow-up request is chosen by mode: create when
     * no class id was given, rename otherwise.
     */
    private void handleCourseCheck(CourseBaseResponse response) {
        if (response.isStatus()) {
            // a new class when no clazz id was passed in, otherwise a rename
            if (clazzId == null) {
                createClassOnline();
            } else {
                editClassName();
            }
        } else {
            // Prefers the server's message and falls back to the name-exists string when it is
            // empty. Save is re-enabled so the user can change the name.
            String message = response.getMsg();
            if (StringUtils2.isEmpty(message)) {
                message = getString(R.string.class_name_exit_tip);
            }
            ToastUtils2.show(this, message);
            toolbar.getRightAction().setEnabled(true);
        }
    }

    /**
     * An empty raw body shows the Result's message or a fixed failure text. A JSON body with
     * status true builds the QR code data and opens its screen; status false shows the server's
     * "msg" or the same fixed text.
     */
    private void handleCreateResult(Result result) {
        String rawData = result.getRawData();
        if (StringUtils2.isEmpty(rawData)) {
            String message = result.getMessage();
            if (StringUtils2.isEmpty(message)) {
                message = "建班失败";
            }
            ToastUtils2.show(this, message);
            return;
        }
        try {
            // optString returns an empty string for a missing key, so absent id, invite code or
            // URL fields still produce a QR code object rather than failing.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(rawData);
            if (jsonObject.optBoolean("status")) {
                String clazzId = jsonObject.optString("clazzId");
                String clazzName = jsonObject.optString("clazzName");
                CourseQrCode courseQrCode = new CourseQrCode();
                courseQrCode.setId(clazzId);
                courseQrCode.setInvitecode(jsonObject.optString("inviteCode"));
                courseQrCode.setCls2dbcurl(jsonObject.optString("cls2DBCUrl"));

                // The course cache is released before leaving, because the course now has an extra
                // class.
                CourseCacheManager.getInstance().release(this, this);
                openQrCodePage(clazzId, clazzName, courseQrCode);
            } else {
                String message = jsonObject.optString("msg");
                if (StringUtils2.isEmpty(message)) {
                    message = "建班失败";
                }
                ToastUtils2.show(this, message);
            }
        } catch (Exception e) {
            // Any exception, including malformed JSON, is only logged; no toast is shown and the
            // screen stays open.
            e.printStackTrace();
        }

    }


    /**
     * On a true status it returns the class id and the current trimmed name as the result, posts
     * ClazzChangedEvent, releases the course cache and closes. Failures show the server's "msg" or
     * the edit-failed string.
     */
    private void handleEditResult(Result result) {
        String rawData = result.getRawData();
        if (StringUtils2.isEmpty(rawData)) {
            String message = result.getMessage();
            if (StringUtils2.isEmpty(message)) {
                message = getString(R.string.edit_class_name_fail);
            }
            ToastUtils2.show(this, message);
        } else {
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(rawData);
                if (jsonObject.optBoolean("status")) {
                    // setResult is called before finish so the caller receives the new name.
                    Intent data = new Intent();
                    String clazzName = classNameEdit.getText().toString().trim();
                    data.putExtra("clazzid", clazzId);
                    data.putExtra("clazzname", clazzName);
                    setResult(RESULT_OK, data);

                    // The event lets other screens update the class name without being this
                    // activity's caller.
                    EventBus.getDefault().post(new ClazzChangedEvent(clazzId, clazzName));
                    CourseCacheManager.getInstance().release(this, this);

                    finish();
                } else {
                    String message = jsonObject.optString("msg");
                    if (StringUtils2.isEmpty(message)) {
                        message = getString(R.string.edit_class_name_fail);
                    }
                    ToastUtils2.show(this, message);
                }
            } catch (JSONException e) {
                // Only JSONException is caught here; the message is logged and the screen stays
                // open.
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the new class's id under "clazzid" and its name under "clazzName", with a capital N
     * unlike the "clazzname" key read in onCreate. It also passes the course id, the QR code
     * object, a "from" value of 1 and the incoming open mode, then closes.
     */
    private void openQrCodePage(String clazzId, String clazzName, CourseQrCode courseQrCode) {

        Intent intent = new Intent(CreateClassActivity.this, CourseQrCodeActivity.class);
        Bundle args = new Bundle();
        args.putString("courseid", courseId);
        args.putString("clazzid", clazzId);
        args.putString("clazzName", clazzName);
        args.putParcelable("ClassQRCode", courseQrCode);
        args.putInt("from", 1);
        args.putInt("openMode", openMode);
        intent.putExtras(args);
        startActivity(intent);

        // Finishing here means going back from the QR code screen skips this form.
        finish();
    }

    /**
     * Reports the key press to the tracing instrumentation and then keeps the default key
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CreateClassActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Instrumentation begin and end calls wrap the superclass call so the measured span covers
        // it.
        NBSAppInstrumentation.activityRestartBeginIns(CreateClassActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CreateClassActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The started and stopped notifications tell the instrumentation's app-state monitor when
        // this screen becomes visible or hidden.
        NBSApplicationStateMonitor.getInstance().activityStarted(CreateClassActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CreateClassActivity.class.getName());
        super.onStop();
    }

    public NBSTraceUnit traceUnit;
}
