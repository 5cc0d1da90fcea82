/*
 * Creates a task group for a course. onCreate takes the course from the extras, and initViews
 * wires the title bar, the name field and a clear button. NameLengthWatcher caps the name at 16
 * characters and recolors the confirm button. Confirm submits the trimmed name through GroupApi
 * and hides the keyboard. On success the new group is appended to both cached task lists held by
 * TaskDataManager, and the screen finishes with RESULT_OK and an empty intent, so the caller must
 * read the new group from that shared cache.
 */
package com.elnoren.mobile.fanya.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ClassTaskItem;
import com.elnoren.mobile.fanya.TaskGroup;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.common.arch.result.ApiResult;
import lib.common.util.ToastUtils2;
import app.core.mobile.task.TaskDataManager;
import app.core.mobile.group.data.GroupApi;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.List;
import java.util.Map;

/**
 * 新建任务组
 */
@NBSInstrumented
public class CreateTaskGroupActivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;

    public TextView titleView;
    public Button leftButton;
    public Button rightButton;
    public EditText nameInput;
    public ImageView clearButton;
    public View loadingView;

    /**
     * Set from the "course" extra; its id names the course the group is created in.
     */
    public Course course;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CreateTaskGroupActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_misson_group);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            course = bundle.getParcelable("course");
        }
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The confirm button starts visible with muted text. Only its color follows the input, and no
     * enabled state is set on it.
     */
    private void initViews() {
        nameInput = (EditText) findViewById(R.id.et_name);
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.iv_delete);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.message_new_group));
        loadingView = findViewById(R.id.viewLoading);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.oprate_ok);
        rightButton.setTextColor(Color.parseColor("#999999"));
        nameInput.addTextChangedListener(new NameLengthWatcher());
    }

    /**
     * Buttons are dispatched by view id: back closes, confirm submits, delete clears the field.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int i = v.getId();
        if (i == R.id.btnLeft) {
            finish();

        } else if (i == R.id.btnRight) {  // 点击完成按钮
            // The request is asynchronous, so the keyboard hides at once while the result arrives
            // later through the observer.
            submitGroup();
            hideKeyboard();

        } else if (i == R.id.iv_delete) {  // 点击清除按钮
            nameInput.setText("");

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Both branches keep the button visible; only its text color changes, highlighted for a
     * non-empty raw name.
     */
    private void updateConfirmButton() {
        rightButton.setText(R.string.oprate_ok);

        if (nameInput.getText().length() > 0) {
            rightButton.setTextColor(Color.parseColor("#0099FF"));
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setTextColor(Color.parseColor("#999999"));
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交新建任务组
     */
    private void submitGroup() {
        // Trimmed before sending; unlike the PPT folder screen there is no empty check here.
        final String title = nameInput.getText().toString().trim();
        GroupApi.getInstance().createGroup(
                title, course.id)
                .observe(this, new Observer<ApiResult<Result>>() {
                    // While loading, the spinner shows. Any other state hides it, and only success
                    // reaches onGroupCreated, so errors end silently.
                    @Override
                    public void onChanged(@Nullable ApiResult<Result> result) {
                        if (result.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else {
                            loadingView.setVisibility(View.GONE);
                            if (result.isSuccess()) {
                                onGroupCreated(result.data);
                            }
                        }
                    }
                });
    }

    private void onGroupCreated(Result result) {
        // Status 1 means created, with the payload cast to TaskGroup.
        if (result.getStatus() == 1) {
            Intent data = new Intent();
            TaskGroup taskGroup = (TaskGroup) result.getData();
            TaskDataManager mngr = TaskDataManager.getInstance(this);
            Map<Integer, List<ClassTaskItem>> map = mngr.getTaskMap();
            // Both lists come from the manager's cached map under its two keys.
            List<ClassTaskItem> firstArray = map.get(TaskDataManager.KEY_FIRST_LIST);
            List<ClassTaskItem> secondArray = map.get(TaskDataManager.KEY_SECOND_LIST);
            // Clears the manager's refresh flag before the cached lists are patched below.
            mngr.setNeedRefresh(false);
            ClassTaskItem item = new ClassTaskItem();
            item.setItemType(ClassTaskItem.ITEM_TYPE_TASK_GROUP);
            item.setTaskGroup(taskGroup);
            // The same item instance is appended to the end of both lists.
            firstArray.add(item);
            secondArray.add(item);
            // The lists are removed and put back under the same keys, and the map is then stored
            // through setTaskMap.
            map.remove(TaskDataManager.KEY_FIRST_LIST);
            map.remove(TaskDataManager.KEY_SECOND_LIST);
            map.put(TaskDataManager.KEY_FIRST_LIST, firstArray);
            map.put(TaskDataManager.KEY_SECOND_LIST, secondArray);
            mngr.setTaskMap(map);
            // The result intent carries no extras; only RESULT_OK reports success.
            setResult(RESULT_OK, data);
            finish();
        } else {
            // On failure the server message is shown and the screen stays open.
            ToastUtils2.show(this, result.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CreateTaskGroupActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CreateTaskGroupActivity.class.getName());

        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CreateTaskGroupActivity.class.getName());

        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CreateTaskGroupActivity.class.getName());

        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CreateTaskGroupActivity.class.getName());

        super.onStop();
    }

    /**
     * Caps the raw, untrimmed text at 16 characters and keeps the clear and confirm buttons
     * matched to it.
     */
    public class NameLengthWatcher implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            int len = str.length();
            if (len > 16) {
                String newStr = str.substring(0, 16);
                // setText runs this watcher again with exactly 16 characters, which is not over
                // the limit, so the truncation does not repeat.
                nameInput.setText(newStr);
                nameInput.setSelection(16);
                ToastUtils2.show(CreateTaskGroupActivity.this, "最多输入16个字哦");
            }
            // Whitespace-only input counts as blank and hides the clear button.
            if (StringUtils2.isBlank(str)) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
            // Runs on every change, including the pass after truncation, so the confirm color
            // always follows the current text.
            updateConfirmButton();
        }
    }
}
