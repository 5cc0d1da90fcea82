/*
 * Lets the user rename a course class. The caller starts it through launch with a Bundle holding a
 * Clazz under class and a Course under course; without both, the screen finishes at once. The text
 * box is prefilled with the current name, and every edit re-runs updateConfirmButton, which
 * enables confirm only for a non-empty name that differs from the current one. Confirming sends
 * the name through a DataLoader. A status of 1 returns RESULT_OK with the entered text under
 * className and then closes the screen.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.loader.support.DataLoader;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.core.net.api.url.ApiUrl;
import com.elnoren.core.BaseActivity;
import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

/**
 * 编辑课程班级名称
 */
@NBSInstrumented
public class ClassEditNameActivity extends BaseActivity {

    /**
     * Id of the single rename loader; each submit destroys it before initLoader so a fresh request
     * is made.
     */
    public static final int LOADER_ID = 0xff00;

    public TextView titleView;
    public Button leftButton;
    public Button rightButton;
    public EditText classNameEdit;
    public View deleteView;

    public Course course;
    public Clazz clazz;
    public NBSTraceUnit traceUnit;

    /**
     * The result comes back to the caller's onActivityResult under requestCode. The Bundle must
     * contain the class and course parcelables, or the screen closes immediately.
     */
    public static void launch(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, ClassEditNameActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void submit(ClassEditNameActivity activity) {
        activity.submitClassName();
    }

    public static EditText getClassNameEdit(ClassEditNameActivity activity) {
        return activity.classNameEdit;
    }

    public static void refreshConfirmButton(ClassEditNameActivity activity) {
        activity.updateConfirmButton();
    }

    /**
     * Returns the shared completion listener that every rename loader uses.
     */
    public static DataLoader.OnCompleteListener getCompleteListener(ClassEditNameActivity activity) {
        return activity.completeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClassEditNameActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_edit_name);
        // activityCreateEndIns is also called on this early path, so the span opened by
        // startTracing is closed whether or not the screen continues.
        if (!hasRequiredExtras()) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // initViews must run first, since initListener attaches to the views it looks up.
        initViews();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Besides checking, it stores clazz and course in the fields the rest of the activity reads;
     * it returns true only when both are non-null.
     */
    private boolean hasRequiredExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return false;
        clazz = bundle.getParcelable("class");
        course = bundle.getParcelable("course");
        return clazz != null && course != null;
    }

    private void initViews() {
        titleView = findViewById(R.id.tvTitle);
        leftButton = findViewById(R.id.btnLeft);
        rightButton = findViewById(R.id.btnRight);
        titleView.setText(R.string.course_edit_class_name);
        classNameEdit = findViewById(R.id.tvClassName);
        classNameEdit.setText(clazz.name);
        // Puts the cursor after the last character, for example at position 7 for a
        // seven-character name; this is skipped for a null or empty name.
        if (!StringUtils2.isEmpty(clazz.name)) classNameEdit.setSelection(clazz.name.length());
        deleteView = findViewById(R.id.iv_delete);
        ActivityUtils.showSoftInput(this, classNameEdit);
        // Called directly because the text watcher is only added later, in initListener, so the
        // prefilled setText does not trigger it. With the unchanged name, the button starts greyed
        // out and unclickable.
        updateConfirmButton();
    }

    private void initListener() {
        leftButton.setOnClickListener(new ViewClickListener());
        rightButton.setOnClickListener(new ViewClickListener());
        deleteView.setOnClickListener(new ViewClickListener());
        classNameEdit.addTextChangedListener(new ClassNameTextWatcher());
    }

    /**
     * One instance per view; the clicked view's id chooses between going back, submitting and
     * clearing the text.
     */
    @NBSInstrumented
    public class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int viewId = v.getId();
            if (viewId == R.id.btnLeft) {
                onBackPressed();
            } else if (viewId == R.id.btnRight) {
                submitClassName();
            } else if (viewId == R.id.iv_delete) {
                // Clearing the text fires afterTextChanged, which disables the confirm button.
                classNameEdit.setText("");
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    public class ClassNameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including programmatic ones such as the delete button's
            // setText.
            updateConfirmButton();
        }
    }

    /**
     * 名称未改动或为空时确认按钮不可点
     */
    private void updateConfirmButton() {
        rightButton.setText(R.string.oprate_ok);
        // The name is trimmed before it is compared with clazz.name. With a current name of A, the
        // text A followed by a space counts as unchanged and leaves the button disabled.
        String className = classNameEdit.getText().toString().trim();
        if (StringUtils2.isEqual(className, clazz.name) || TextUtils.isEmpty(classNameEdit.getText().toString())) {
            rightButton.setTextColor(Color.parseColor("#999999"));
            rightButton.setClickable(false);
        } else {
            rightButton.setTextColor(Color.parseColor("#0099FF"));
            rightButton.setClickable(true);
        }
        // The button is made visible on every call, so it shows once initViews has run.
        rightButton.setVisibility(View.VISIBLE);
    }

    private void submitClassName() {
        // Destroying first makes initLoader build a new loader with this URL instead of reusing an
        // earlier one.
        getSupportLoaderManager().destroyLoader(LOADER_ID);
        Bundle bundle = new Bundle();
        // The template from ApiUrl is filled with the course id, the class id, the untrimmed text
        // and the constant 1, in that order.
        bundle.putString("apiUrl", String.format(ApiUrl.getEditClassNameUrl(), course.id, clazz.id, classNameEdit.getText().toString(), 1));
        getSupportLoaderManager().initLoader(LOADER_ID, bundle, new ClassEditNameLoaderCallback());
    }

    /**
     * Shared by every rename loader; it passes each result to DataParser.parseResultStatus along
     * with the loader's context.
     */
    public DataLoader.OnCompleteListener completeListener = new DataLoader.OnCompleteListener() {
        @Override
        public void onCompleteInBackground(Context loaderContext, int id, Result result) {
            DataParser.parseResultStatus(loaderContext, result);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ClassEditNameActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ClassEditNameActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClassEditNameActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ClassEditNameActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ClassEditNameActivity.class.getName());
        super.onStop();
    }

    public class ClassEditNameLoaderCallback implements LoaderManager.LoaderCallbacks<Result> {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(ClassEditNameActivity.this, args);
            loader.setOnCompleteListener(completeListener);
            return loader;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Result> loader, Result result) {
            // Destroying by the loader's own id drops the loader and its result after one
            // delivery.
            getSupportLoaderManager().destroyLoader(loader.getId());
            // Only status 1 counts as success. The returned className is the untrimmed text, the
            // same value that was sent.
            if (result.getStatus() == 1) {
                Intent intent = new Intent();
                intent.putExtra("className", classNameEdit.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                ActivityUtils.hideSoftInput(ClassEditNameActivity.this, classNameEdit);
                finish();
            }
            // Shown in both cases, so on success the result message appears as the activity
            // closes.
            ToastUtils2.showMessage(ClassEditNameActivity.this, result.getMessage());
        }

        /**
         * No reference to the loader's data is kept, so there is nothing to clear.
         */
        @Override
        public void onLoaderReset(@NonNull Loader<Result> loader) {
        }
    }

}
