/*
 * Screen for creating or editing a course unit by name. The course and unit come in as intent
 * extras and are handed to an activity-scoped view model. The user types a name, capped at 50
 * characters, and the toolbar's right action sends it through viewModel.fetchUnit. Either of two
 * live-data streams can report the outcome. On success each one returns RESULT_OK with the unit
 * under the "unit" extra and finishes. onCreate must call the init steps in the order shown,
 * because later steps use views and the view model set up by earlier ones.
 */
package com.elnoren.mobile.course.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.CourseUnit;
import com.elnoren.mobile.course.viewmodel.AddUnitViewModel;
import com.elnoren.mobile.study.model.Data;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import lib.util.helper.ToastHelper;

@NBSInstrumented
public class AddUnitActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    private CToolbar toolbar;
    private View waitView;
    private EditText nameEdit;
    private ImageView clearButton;

    /**
     * Owned by this activity through ViewModelProviders, so it holds the course, unit and request
     * results that the observers below read.
     */
    private AddUnitViewModel viewModel;

    /**
     * Passes the "course" and "unit" extras to the view model as they are; if an extra is absent,
     * getParcelableExtra yields null and that null is what gets set.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(AddUnitViewModel.class);
        Course course = getIntent().getParcelableExtra("course");
        CourseUnit unit = getIntent().getParcelableExtra("unit");

        viewModel.setCourse(course);
        viewModel.setUnit(unit);
    }

    /**
     * Starts the right action in the grey colour, which is the same state updateButtons uses for
     * an empty name, so the button looks inactive until something is typed.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolBar);
        toolbar.setOnActionClickListener(toolbarListener);
        toolbar.getRightAction().setText(R.string.positive);
        toolbar.getRightAction().setTextColor(ContextCompat.getColor(this, R.color.color_999999));

        waitView = findViewById(R.id.pbWait);
        waitView.setVisibility(View.GONE);

        clearButton = findViewById(R.id.iv_delete);
        nameEdit = findViewById(R.id.edit_name);
        toolbar.getTitleView().setText(getResources().getString(R.string.teacher_course_new_unit));
    }

    /**
     * Wires the clear icon and the name watcher, and replaces the input filters with a single
     * length filter that also warns the user.
     */
    private void initListener() {
        toolbar.setOnActionClickListener(toolbarListener);
        clearButton.setOnClickListener(clearClickListener);

        nameEdit.addTextChangedListener(nameWatcher);
        // LengthFilter returns null when the edit fits and is accepted unchanged. When the edit
        // would pass 50 characters, it returns a shortened or empty sequence instead. For example,
        // with 48 characters present and a 5-character paste, only 2 are kept; that result differs
        // from the source, so the toast fires.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence c = super.filter(source, start, end, dest, dstart, dend);
                // A null result means the edit is kept as is; returning null keeps that meaning
                // for the framework.
                if (c == null) {
                    return null;
                }
                // Content comparison: any truncation, including dropping the whole insert as "",
                // shows the 50-character warning.
                if (!TextUtils.equals(c, source)) {
                    ToastHelper.showText(AddUnitActivity.this, "最多输入50个字哦");
                }
                return c;
            }
        }});
    }

    private void observeData() {
        viewModel.getUnitLiveData().observe(this, unitObserver);
        viewModel.getDataLiveData().observe(this, dataObserver);
    }

    /**
     * 监听章节名称变化
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires after every edit, including the clear icon's setText(""), so the icon and the
            // toolbar colour always follow the current text.
            updateButtons(s);
        }
    };

    /**
     * 更新按钮可用性
     */
    private void updateButtons(Editable s) {
        // Clear icon visibility is decided by StringUtils2.isBlank, while the toolbar colour below
        // uses the raw length. Any character at all, even a single space, turns the action blue.
        if (StringUtils2.isBlank(s.toString()))
            clearButton.setVisibility(View.GONE);
        else
            clearButton.setVisibility(View.VISIBLE);
        if (nameEdit.getText().length() > 0) {
            toolbar.getRightAction().setTextColor(ContextCompat.getColor(this, R.color.elnoren_blue));
            // Both branches keep the right action visible and only change its colour, so tapping
            // it with an empty name still reaches submitUnit, which rejects that case.
            toolbar.getRightAction().setVisibility(View.VISIBLE);
        } else {
            toolbar.getRightAction().setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            toolbar.getRightAction().setVisibility(View.VISIBLE);
        }

    }

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Acts only when the click comes from the iv_delete view. The NBS enter/exit calls
            // bracket the handler whichever branch runs.
            if (v.getId() == R.id.iv_delete) {
                nameEdit.setText("");
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View v) {
            // Dispatches by view identity against the toolbar's own actions; clicks from any other
            // view are ignored.
            if (v == AddUnitActivity.this.toolbar.getLeftAction()) {
                onBackPressed();
            } else if (v == AddUnitActivity.this.toolbar.getRightAction()) {
                submitUnit();
            }
        }
    };

    /**
     * An empty name shows no_unit_name and sends nothing. Otherwise the raw, untrimmed text goes
     * to the view model, and the result arrives later through unitObserver or dataObserver.
     */
    private void submitUnit() {
        String name = nameEdit.getText().toString();
        if (StringUtils2.isEmpty(name)) {
            ToastUtils2.show(this, getResources().getString(R.string.no_unit_name));
            return;
        }

        viewModel.fetchUnit(this, name);
    }

    private Observer<Data> dataObserver = new Observer<Data>() {
        @Override
        public void onChanged(@Nullable Data data) {
            // A null emission is ignored. A result of 1 returns whatever viewModel.getUnit() holds
            // at that moment; any other result shows the server's error message and keeps the
            // screen open.
            if (data != null) {
                if (data.getResult() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("unit", viewModel.getUnit());

                    AddUnitActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils2.show(AddUnitActivity.this, data.getErrorMsg());
                }
            }
        }
    };

    private Observer<CourseUnit> unitObserver = new Observer<CourseUnit>() {
        @Override
        public void onChanged(@Nullable CourseUnit courseUnit) {

            // Any non-null unit emitted by the view model ends the screen and returns that unit to
            // the caller.
            if (courseUnit != null) {
                Intent intent = new Intent();
                intent.putExtra("unit", courseUnit);

                AddUnitActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * setContentView must run before initViews looks up views. The view model must exist before
     * observeData subscribes, and the views must exist before initListener attaches to them. NBS
     * tracing starts before super.onCreate and ends after setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AddUnitActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_unit);

        initViewModel();
        initViews();
        initListener();
        observeData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The key event and lifecycle overrides below only report to the NBS instrumentation classes
     * around the superclass calls; they add no screen behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AddUnitActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AddUnitActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddUnitActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AddUnitActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AddUnitActivity.class.getName());
        super.onStop();
    }
}
