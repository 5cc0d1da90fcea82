/*
 * Lets the user view or edit a course's introduction text and save it to the server. onCreate
 * reads the course and its authority from the launching intent; a course-set value of 0 makes the
 * screen read-only, with the keyboard hidden, the editor disabled and the confirm button hidden.
 * When the course is editable, edits go through the text watcher to updateOkButton, which shows
 * the confirm button. Pressing that button runs submitIntroduce, whose reply is parsed into a
 * Result by parseResponse and then acted on by handleSaveResult. On a successful save the edited
 * text is written back into the course, and the course is returned to the caller with RESULT_OK.
 */
package com.elnoren.mobile.fanya.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.CourseAuthority;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import com.elnoren.core.BaseActivity;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import d.g.i.f.ApiConfig;
import lib.core.mobile.ApiUrlProvider;
import app.course.api.CourseApi;
import d.g.t.r1.d.ActionCallback;
import d.g.t.r1.d.ActionInterceptor;
import d.g.q.i.KeyboardUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class EditCourseIntroduceActivity extends BaseActivity {
    public TextView titleView;
    public Button leftButton, rightButton;
    public EditText contentEdit;
    /**
     * Read from the "course" intent extra. initViews and submitIntroduce dereference it, so the
     * caller must supply it.
     */
    public Course course;
    public View loadingView;
    /**
     * May be null. Null is treated as editable, the same as any course-set value other than 0.
     */
    public CourseAuthority authority;
    public NBSTraceUnit traceUnit;
    /**
     * Only afterTextChanged acts. It asks updateOkButton to show and enable the confirm button.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateOkButton(true);
        }
    };
    /**
     * Set to true by updateOkButton on the first edit of an editable course and never reset
     * afterwards.
     */
    public boolean changed = false;
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The enter and exit calls bracket the handler for the NBS instrumentation, so the
            // exit call stays after every branch.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.btnLeft) {
                onBackPressed();

            } else if (id == R.id.btnRight) {
                KeyboardUtils.hideKeyboard(getWindow().getDecorView());
                submitIntroduce();

            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EditCourseIntroduceActivity.class.getName());
        setContentView(R.layout.activity_edit_course_introduce);
        course = getIntent().getParcelableExtra("course");
        authority = getIntent().getParcelableExtra("courseAuthority");
        // The soft-input mode is set before super.onCreate and before the editor exists. The
        // window therefore opens with the keyboard already hidden for read-only access, or shown
        // for editing.
        if (authority != null && authority.getCourseset() == 0) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        super.onCreate(savedInstanceState);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(R.string.course_introduction);
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(clickListener);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setOnClickListener(clickListener);
        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.addTextChangedListener(textWatcher);
        loadingView = findViewById(R.id.loading_transparent);
        loadingView.setVisibility(View.GONE);
        // The watcher was attached just above, so pre-filling a stored introduction fires
        // afterTextChanged once. For an editable course, the confirm button then appears and
        // changed becomes true before the user types anything.
        if (!StringUtils2.isEmpty(course.infocontent)) {
            contentEdit.setText(course.infocontent);
            contentEdit.setSelection(contentEdit.getText()
                    .length());//设置光标在最后
        }
        // A course-set value of 0 locks the editor. The watcher then never fires from typing, and
        // updateOkButton keeps the confirm button hidden.
        if (authority != null && authority.getCourseset() == 0) {
            contentEdit.setEnabled(false);
        } else {
            contentEdit.setEnabled(true);
        }
    }

    /**
     * 提交课程简介
     */
    private void submitIntroduce() {
        KeyboardUtils.hideKeyboard(getWindow().getDecorView());
        String content = contentEdit.getText().toString();
        String url = ApiUrlProvider.getUpdateCourseInfoUrl();
        HashMap<String, Object> params = new HashMap<>();
        // The body carries the whole editor text under infoContent, even when it is empty, plus
        // the course id.
        params.put("infoContent", content);
        params.put("courseId", course.id);
        // The interceptor's onRetry reissues the request by calling submitIntroduce again. That
        // call rebuilds the params from the current editor text and registers a fresh observer.
        ApiClient.newBuilder().interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                submitIntroduce();
            }
        })}).setResponseParser(new ResponseBodyParser<Result>() {

            // Reads the body once as a string and keeps it as raw data. parseResponse then fills
            // in the status and message before the Result is delivered.
            @Override
            public Result parse(ResponseBody responseBody) throws IOException {
                Result result = new Result();
                result.setRawData(responseBody.string());
                parseResponse(result);
                return result;
            }
        }).setBaseUrl(ApiConfig.BASE_URL).create(CourseApi.class).postObjectParams(url, params).observe(this, new Observer<ApiResult<Result>>() {
            // The observation is bound to this activity's lifecycle. While loading, the confirm
            // button is disabled and the overlay is shown, so a second tap cannot send a duplicate
            // request. Success and error both restore them.
            @Override
            public void onChanged(@Nullable ApiResult<Result> settingActionResult) {
                if (settingActionResult.isLoading()) {
                    rightButton.setEnabled(false);
                    loadingView.setVisibility(View.VISIBLE);
                } else if (settingActionResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    rightButton.setEnabled(true);
                    // Success here only means the request completed. Whether the save was accepted
                    // depends on the status that parseResponse wrote into the Result.
                    handleSaveResult(settingActionResult.data);
                } else if (settingActionResult.isError()) {
                    rightButton.setEnabled(true);
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void finishWithResult() {
        course.infocontent = contentEdit.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("course", (Parcelable) course);
        intent.putExtra("changed", changed);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Maps the JSON reply onto the Result. A true "status" gives status 1; false, missing or
     * non-boolean gives status 0, with the "msg" text as the message. Empty raw data or unparsable
     * JSON leaves the status untouched, and handleSaveResult saves only when the status equals 1.
     */
    private void parseResponse(Result result) {
        String rawData = result.getRawData();
        if (StringUtils2.isEmpty(rawData)) {
            return;
        }
        try {
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(rawData);
            if (jsonObj.optBoolean("status")) {
                result.setStatus(1);
            } else {
                result.setMessage(jsonObj.optString("msg"));
                result.setStatus(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * In read-only mode the button is only hidden, and changed stays false. Otherwise changed is
     * set and the button is shown, with its enabled state following the flag. The shown code
     * always passes true.
     */
    private void updateOkButton(boolean enable) {
        if (authority != null && authority.getCourseset() == 0) {
            rightButton.setVisibility(View.GONE);
        } else {
            changed = true;
            rightButton.setText(R.string.oprate_ok);
            if (enable == true) {
                rightButton.setTextColor(Color
                        .parseColor(""));
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setEnabled(true);
            } else {
                rightButton.setTextColor(Color
                        .parseColor(""));
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setEnabled(false);
            }
        }
    }

    /**
     * Status 1 copies the editor text into course, returns it under "course" with RESULT_OK and
     * closes the screen. Any other status toasts the server's message and re-enables the confirm
     * button so the user can retry.
     */
    private void handleSaveResult(Result result) {
        if (result.getStatus() == 1) {
            course.infocontent = contentEdit.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("course", (Parcelable) course);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils2.show(this, result.getMessage());
            rightButton.setEnabled(true);
        }
    }

    /**
     * This and each lifecycle override below wraps the superclass call in NBS instrumentation
     * calls and adds no behavior of its own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, EditCourseIntroduceActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EditCourseIntroduceActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EditCourseIntroduceActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EditCourseIntroduceActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EditCourseIntroduceActivity.class.getName());
        super.onStop();
    }
}
