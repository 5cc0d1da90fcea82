/*
 * Screen for renaming an existing group or creating a new one inside a class of a course, with the
 * mode picked by an int extra. onCreate reads the extras and finishes at once if the needed ones
 * are missing; otherwise it binds the views, fills the initial title and text, and then attaches
 * listeners. A text watcher keeps the confirm button's color and clickability in step with the
 * typed name. Confirm sends a create or rename request whose lifecycle-bound result toggles the
 * progress bar, and on success the group is handed back to the caller through setResult before the
 * screen finishes.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.model.ClassManageGroup;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import d.g.i.f.ApiConfig;
import com.elnoren.core.BaseActivity;
import lib.common.arch.result.ApiResult;
import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import d.g.t.e0.ResultProcessor;
import app.course.api.CourseApi;
import d.g.t.r1.d.ActionCallback;
import d.g.t.r1.d.ActionInterceptor;
import app.common.json.GsonProvider;
import common.core.util.KeyboardUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

/**
 * 班级（课程）管理重命名/新建分组界面
 */
@NBSInstrumented
public class ClassManageGroupEditActivity extends BaseActivity {

	/**
	 * Values of the mode extra; any other value, including the default 0 when the extra is absent,
	 * matches neither branch, so no title is set and confirm does nothing.
	 */
	public static final int MODE_RENAME = 1;
	public static final int MODE_CREATE = 2;
	/**
	 * Only the mode uses this constant; the other extras are read under the literal keys "class",
	 * "course" and "group".
	 */
	public static final String EXTRA_MODE = "mode";

	/**
	 * Fires after every change to the name field, including the clear button, typing, and the
	 * truncating setText inside updateSaveButton itself.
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
			updateSaveButton();
		}
	};

	public View backButton;
	public Button confirmButton;
	public TextView titleView;
	public EditText nameEdit;
	public View clearButton;
	public View progressBar;

	public Clazz clazz;
	public Course course;
	public ClassManageGroup group;
	public int mode;
	public NBSTraceUnit _nbs_trace;



	/**
	 * Caps the name at 50 characters: pasting 60 characters keeps the first 50, moves the cursor
	 * to the end and shows the formatted message. Because setText re-enters this method through
	 * the watcher with the shortened text, the inner call sets the button state and the outer call
	 * simply returns.
	 */
	private void updateSaveButton() {
		String value = nameEdit.getText().toString();
		if (value.length() > 50) {
			nameEdit.setText(value.subSequence(0, 50));
			nameEdit.setSelection(50);
			ToastUtils2.show(this, String.format(getString(R.string.group_interduce_message), 50));
			return;
		}
		// Rename is enabled only when the trimmed text differs from the current name and the field
		// is not empty; with current name "A", typing "A " trims to "A" and leaves the button
		// inactive.
		if (isRenameMode()) {
			if (StringUtils2.isEqual(nameEdit.getText().toString().trim(), group.getGroupName())
				|| StringUtils2.isEmpty(nameEdit.getText().toString())) {
				confirmButton.setTextColor(Color.parseColor("#999999"));
				confirmButton.setClickable(false);
			} else {
				confirmButton.setTextColor(Color.parseColor("#0099FF"));
				confirmButton.setClickable(true);
			}
			confirmButton.setText(R.string.commen_Save);
		} else if (isCreateMode()) {
			// Create mode only requires a non-empty name.
			confirmButton.setText(R.string.oprate_ok);
			if (StringUtils2.isEmpty(nameEdit.getText().toString())) {
				confirmButton.setTextColor(Color.parseColor("#999999"));
				confirmButton.setClickable(false);
			} else {
				confirmButton.setTextColor(Color.parseColor("#0099FF"));
				confirmButton.setClickable(true);
			}
		}
	}

	/**
	 * Builds a one-off client, posts the new name for this course and class, and observes the
	 * result with this activity's lifecycle.
	 */
	private void createGroup() {
		String groupName = nameEdit.getText().toString();
		if (StringUtils2.isEmpty(groupName)) {
			ToastUtils2.show(this, "分组名称为空");
			return;
		}
		ClassManageGroupEditActivity activity = ClassManageGroupEditActivity.this;
		// The retry callback calls createGroup again, so a retry reads whatever is in the name
		// field at that moment rather than the name first sent.
		ApiClient.getInstance().interceptors(new Interceptor[]{new ActionInterceptor(activity, new ActionCallback() {
			@Override public void onRetry() {
				createGroup();
			}
		}
		)}).setResponseParser(new ResponseBodyParser<Result>() {
			// The raw body is stored on a fresh Result and handed with the current name to
			// ResultProcessor, which is expected to fill in status, message and data for
			// handleCreateResult.
			@Override public Result parse(ResponseBody responseBody) throws IOException {
				String s = responseBody.string();
				Result result = new Result();
				result.setRawData(s);
				ResultProcessor.getInstance().process(
					result,
					nameEdit.getText().toString());
				return result;
			}
		}).setBaseUrl(ApiConfig.BASE_URL).create(CourseApi.class)
			.createInnerGroup(course.id, clazz.id,
				groupName, 1).observe(this, new Observer<ApiResult<Result>>() {
			@Override public void onChanged(@Nullable ApiResult<Result> result) {
				if (result.isLoading()) {
					progressBar.setVisibility(View.VISIBLE);
				} else if (result.isSuccess()) {
					progressBar.setVisibility(View.GONE);
					Result data = result.data;
					handleCreateResult(data);
				} else if (result.isError()) {
					// An error only hides the progress bar; the screen stays open so the user can
					// submit again.
					progressBar.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Same request shape as createGroup, but also sends the existing group's id and parses the
	 * body with Gson into CourseBaseResponse.
	 */
	private void renameGroup() {

		String groupName = nameEdit.getText().toString();
		if (StringUtils2.isEmpty(groupName)) {
			ToastUtils2.show(this, "分组名称为空");
			return;
		}
		ClassManageGroupEditActivity activity = ClassManageGroupEditActivity.this;
		ApiClient.getInstance().interceptors(new Interceptor[]{new ActionInterceptor(activity, new ActionCallback() {
			@Override public void onRetry() {
				renameGroup();
			}
		}
		)}).setResponseParser(new ResponseBodyParser<CourseBaseResponse>() {
			@Override public CourseBaseResponse parse(ResponseBody responseBody) throws IOException {
				Gson parser = GsonProvider.get();
				String s = responseBody.string();
				// A non-null Gson always passes the instanceof check, so parsing goes through the
				// tracing wrapper.
				return !(parser instanceof Gson) ? parser.fromJson(s, CourseBaseResponse.class)
					: NBSGsonInstrumentation.fromJson(parser, s, CourseBaseResponse.class);
			}
		}).setBaseUrl(ApiConfig.BASE_URL).create(CourseApi.class).renameGroup(course.id, clazz.id,
			groupName, group.getGroupId(),1)
			.observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
				@Override
				public void onChanged(@Nullable ApiResult<CourseBaseResponse> result) {
					if (result.isLoading()) {
						progressBar.setVisibility(View.VISIBLE);
					} else if (result.isSuccess()) {
						progressBar.setVisibility(View.GONE);
						CourseBaseResponse data = result.data;
						handleRenameResult(data);
					} else if (result.isError()) {
						progressBar.setVisibility(View.GONE);
					}
				}
			});

	}

	/**
	 * Needs bindViews to have run first. The watcher is only attached later in initListener, so
	 * the prefill here does not trigger it and updateSaveButton is called explicitly at the end.
	 */
	private void initData() {
		if(isRenameMode()){
			titleView.setText(getString(R.string.common_rename));
			nameEdit.setText(group.getGroupName());
			if (!StringUtils2.isEmpty(group.getGroupName())) {
				// Places the cursor after the prefilled name so typing appends to it.
				nameEdit.setSelection(group.getGroupName().length());
			}
		}else if (isCreateMode()){
			titleView.setText(R.string.class_manager_new_group);
		}
		updateSaveButton();
	}

	/**
	 * Returns false when there are no extras, when class or course is missing, or when rename mode
	 * has no group; create mode accepts a missing group.
	 */
	private boolean readIntentExtras() {
		Bundle extras = getIntent().getExtras();

		if (extras == null) {
			return false;
		}

		clazz = extras.getParcelable("class");
		course = extras.getParcelable("course");
		group = extras.getParcelable("group");
		mode = extras.getInt(EXTRA_MODE);

		if (clazz == null || course == null) {
			return false;
		}

		if (isRenameMode() && group == null) {
			return false;
		}

		return true;
	}

	private void bindViews() {

		backButton = findViewById(R.id.btnLeft);
		confirmButton = findViewById(R.id.btnRight);
		titleView = findViewById(R.id.tvTitle);
		nameEdit = findViewById(R.id.tvClassName);
		clearButton = findViewById(R.id.iv_delete);
		progressBar = findViewById(R.id.pbWait);

		// Starts with the spinner hidden and the confirm button shown; the request observers
		// toggle the spinner later.
		progressBar.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);

		KeyboardUtil.showSoftInput(this, nameEdit);

	}

	private boolean isCreateMode() {
		return mode == MODE_CREATE;
	}

	private boolean isRenameMode() {
		return mode == MODE_RENAME;
	}

	/**
	 * Dispatches on the mode read from the extras.
	 */
	private void submit() {
		if (isCreateMode()) {
			createGroup();
		} else if (isRenameMode()) {
			renameGroup();
		}
	}

	/**
	 * Each button gets its own ButtonClickListener instance, which tells them apart by view id.
	 */
	private void initListener() {
		backButton.setOnClickListener(new ButtonClickListener());
		confirmButton.setOnClickListener(new ButtonClickListener());
		clearButton.setOnClickListener(new ButtonClickListener());

		nameEdit.addTextChangedListener(nameWatcher);
	}

	/**
	 * The order matters: extras are validated before any view is bound, and an early finish skips
	 * binding entirely, so the view fields stay null.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(ClassManageGroupEditActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_manage_group_edit);

		if (!readIntentExtras()) {
			finish();
			NBSAppInstrumentation.activityCreateEndIns();
			return;
		}

		bindViews();
		initData();
		initListener();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * Status 1 counts as success; the payload is cast to ClassManageGroup and replaced by an empty
	 * group when null, so the caller always receives a "group" extra.
	 */
	private void handleCreateResult(Result data) {
		if (data.getStatus() == 1) {

			ClassManageGroup newGroup = (ClassManageGroup) data.getData();
			if (newGroup == null) {
				newGroup = new ClassManageGroup();
			}
			Intent resultIntent = new Intent();
			resultIntent.putExtra("group", newGroup);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		} else {
			// On failure the keyboard is hidden so the server message toast is visible, and the
			// screen stays open.
			KeyboardUtil.hideSoftInput(this, nameEdit);
			ToastUtils2.show(this, data.getMessage());
		}
	}

	/**
	 * On success the group object read from the extras is updated with the untrimmed field text
	 * and returned to the caller.
	 */
	private void handleRenameResult(CourseBaseResponse data) {
		if (data.isStatus()) {

			if (group == null) {
				group = new ClassManageGroup();
			}
			group.setGroupName(nameEdit.getText().toString());
			Intent intent = new Intent();
			intent.putExtra("group", group);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			KeyboardUtil.hideSoftInput(this, nameEdit);
			ToastUtils2.show(this, data.getMsg());
		}
	}

	/**
	 * The caller supplies the "class", "course", "group" and mode extras; the outcome arrives in
	 * its onActivityResult under requestCode.
	 */
	public static void start(Activity context, Bundle extras, int requestCode) {
		Intent intent = new Intent(context, ClassManageGroupEditActivity.class);
		intent.putExtras(extras);
		context.startActivityForResult(intent, requestCode);
	}

	@NBSInstrumented
	public class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			switch (v.getId()) {
				case R.id.btnLeft:
					onBackPressed();
					break;
				case R.id.btnRight:
					submit();
					break;
				case R.id.iv_delete:
					// Clearing the text fires the watcher, which makes the confirm button
					// inactive.
					nameEdit.setText("");
					break;

				default:
					break;
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	}

	/**
	 * These lifecycle and key overrides only wrap the superclass call with tracing hooks and add
	 * no behavior of their own.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,ClassManageGroupEditActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(ClassManageGroupEditActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(ClassManageGroupEditActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(ClassManageGroupEditActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(ClassManageGroupEditActivity.class.getName());
		super.onStop();
	}



}
