/*
 * Lets a user turn chapter numbering on or off for a course and returns the chosen state to the
 * caller. onCreate reads the Course from the Intent, derives showNumber from its bulletformat, and
 * then builds the views. Toggling the switch sends a request through ClazzRepository. showNumber
 * flips only when the server answers with status 1; otherwise the switch is set back. The switch
 * listener, the result handlers and both exit paths all share showNumber, and both exit paths
 * return it under "show" with RESULT_CANCELED.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.gartetor.loader.Result;
import com.kyleduo.switchbutton.SwitchButton;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.mobile.course.api.urls.ApiUrls;
import com.elnoren.core.BaseActivity;
import lib.common.arch.result.ApiResult;
import d.g.t.r1.d.ActionCallback;
import app.main.feature.clazz.repository.ClazzRepository;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class CourseChapterSettingActivity extends BaseActivity {


    /**
     * onCreate finishes the activity when the Intent has no course, and sendHiddenRequest reads
     * course.id.
     */
    public Course course;
    public CToolbar titleBar;
    public SwitchButton numberSwitchButton;
    public View loadingView;
    /**
     * Holds the state derived from bulletformat at start, or the last state the server accepted.
     * Failures set the switch back to this value.
     */
    public boolean showNumber = false;


    /**
     * Only the toolbar's left action is handled. It goes through onBackPressed so that the "show"
     * result is set.
     */
    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View v) {
            if (v == CourseChapterSettingActivity.this.titleBar.getLeftAction()) {
                CourseChapterSettingActivity.this.onBackPressed();
            }
        }
    };

    private void initViews() {
        loadingView = findViewById(R.id.view_loading);
        titleBar = findViewById(R.id.titleBar);
        titleBar.setOnActionClickListener(toolbarListener);
        titleBar.getTitleView().setText(R.string.teacher_course_chapter_setting);

        numberSwitchButton = findViewById(R.id.number_switch_button);
        // The initial state is set before the listener is attached, so it sends no request.
        numberSwitchButton.setChecked(showNumber);
        numberSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch shows numbering, so a checked switch means "not hidden"; the request
                // sends the inverse. Setting the switch back to showNumber sends nothing.
                if (isChecked != showNumber) {
                    sendHiddenRequest(!isChecked);
                }
            }
        });
    }

    /**
     * 处理隐藏请求的结果
     */
    private void onToggleResult(Result result) {
        // showNumber changes only after the server reports status 1. On failure the switch is set
        // back to showNumber without sending another request.
        if (result.getStatus() == 1) {
            showNumber = !showNumber;
        } else {
            numberSwitchButton.setChecked(showNumber);
        }

    }

    private void sendHiddenRequest(final boolean isHidden) {
        // Example: turning the switch off gives isHidden true, so isHiddenVal is sent as the
        // string "true".
        Map<String, String> params = new HashMap<>();
        String url = ApiUrls.courseBulletFormatUrl();
        params.put("courseId", course.id);
        params.put("isHiddenVal", "" + isHidden);
        // The retry callback sends the request again with the same isHidden value.
        LiveData<ApiResult<Result>> liveData = ClazzRepository.getInstance()
                .request(url, params, this, new ActionCallback() {
                    @Override
                    public void retry() {
                        sendHiddenRequest(isHidden);
                    }
                });

        // Each request creates a new LiveData and a new observer, both tied to this activity's
        // lifecycle.
        liveData.observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> resultApiResult) {
                // The loading state shows the overlay, and the success and error states both hide
                // it again.
                if (resultApiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (resultApiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    // Success does not yet mean the change was accepted: onToggleResult checks the
                    // status inside the returned Result.
                    onToggleResult(resultApiResult.data);
                } else if (resultApiResult.isError()) {
                    // On error the switch is set back to match showNumber.
                    loadingView.setVisibility(View.GONE);
                    numberSwitchButton.setChecked(showNumber);
                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        // The caller gets the current showNumber in the "show" extra even though the result code
        // is RESULT_CANCELED.
        Intent data = new Intent();
        data.putExtra("show", showNumber);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void onSwipeToCloseBefore() {
        // Swipe-to-close sets the same result as the back button before the base class closes the
        // screen.
        Intent data = new Intent();
        data.putExtra("show", showNumber);
        setResult(RESULT_CANCELED, data);
        super.onSwipeToCloseBefore();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CourseChapterSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_chapter_setting);

        course = getIntent().getParcelableExtra("course");
        // With no course there is nothing to configure. The NBS end hook is still called before
        // the early return.
        if (course == null) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // An empty value or "Number" means numbering is shown and "Dot" means it is hidden. Any
        // other value leaves showNumber at its default of false.
        if (TextUtils.isEmpty(course.bulletformat) || TextUtils.equals("Number", course.bulletformat)) {
            showNumber = true;
        } else if (TextUtils.equals("Dot", course.bulletformat)) {
            showNumber = false;
        }
        // The views are built after showNumber is set, so the switch starts in the matching
        // position.
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CourseChapterSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CourseChapterSettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CourseChapterSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }


    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CourseChapterSettingActivity.class.getName());
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CourseChapterSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


}
