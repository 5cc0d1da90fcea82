/*
 * Creates a course group chat for one class: the user edits a name prefilled with the class name
 * and confirms it from the toolbar. The screen needs the "course" and "clazz" extras and closes at
 * once without them. The view model gets the class id, course id and class name, and
 * fetchCourseChat(name) returns LiveData that drives the loading view. On result 1 the returned
 * group id is written onto clazz, a ClazzEvent is posted on EventBus, and CourseChatActivity opens
 * with a ChatCourseInfo before this screen finishes. A text watcher keeps the clear button and the
 * confirm button in step with the field.
 */
package com.elnoren.mobile.course.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.data.DataModel;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.course.bean.CourseChat;
import com.elnoren.mobile.course.persistence.db.ClazzCacheDatabase;
import com.elnoren.mobile.course.viewmodel.OneKeyChatViewModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import d.g.q.i.KeyboardUtils;
import lib.common.arch.result.ApiResult;
import lib.app.mobile.chat.ChatConstants;
import course.persistence.dao.ClazzCacheDao;
import shared.app.mobile.course.ui.ClazzEvent;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class OnKeyChatActivity extends BaseActivity implements View.OnClickListener {

	CToolbar  toolbar;
	EditText nameEditText;
	ImageView deleteButton;
	View loadingView;
	OneKeyChatViewModel viewModel;
	ClazzCacheDao clazzDao;
	
	private Course course;
	private Clazz clazz;

	private TextWatcher nameWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is visible only while the field has text.
			if (StringUtils2.isEmpty(s.toString())) {
				deleteButton.setVisibility(View.GONE);
			} else {
				deleteButton.setVisibility(View.VISIBLE);
			}
			updateConfirmButton();
		}
	};

	private CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
		@Override
		public void onActionClick(CToolbar toolBar, View action) {
			if (action == toolbar.getLeftAction()) {
				finish();
			} else if (action == toolbar.getRightAction()) {
				// Hides the keyboard before sending the request.
				KeyboardUtils.hideKeyboard(getCurrentFocus());
				createChat();
			}
		}
	};


	private void createChat(){
		// The name is trimmed, so whitespace-only input counts as empty and gets a toast, not a
		// request. The confirm button, which uses the untrimmed length, can still be enabled for
		// it.
		String name = nameEditText.getText().toString().trim();
		if (StringUtils2.isEmpty(name)) {
			ToastUtils2.show(this, getResources().getString(R.string.course_chat_name));
			return;
		}
		// Each confirm attaches a new observer, bound to this activity's lifecycle, to the
		// LiveData that fetchCourseChat returns.
		viewModel.fetchCourseChat(name).observe(this, new Observer<ApiResult<DataModel<CourseChat>>>() {
			@Override
			public void onChanged(@Nullable ApiResult<DataModel<CourseChat>> result) {
				// Loading shows the overlay. Success handles the data and hides it. Error only
				// hides it and shows no message.
				if (result.isLoading()) {
					loadingView.setVisibility(View.VISIBLE);
				} else if (result.isSuccess()) {
					if (result.data != null) {
						if (result.data.getResult() == 1) {
							CourseChat chat = result.data.getData();
							navigateToChat(chat);
						} else {
							ToastUtils2.show(OnKeyChatActivity.this, result.data.getErrorMsg());
						}
					}
					// Hidden after any success, including one whose data is null.
					loadingView.setVisibility(View.GONE);
				}else if (result.isError()) {
					loadingView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Relies on course and clazz being non-null, which the check in onCreate guarantees.
	 */
	private void setupViewModel() {
		viewModel.setChatKey(clazz.id);
		viewModel.setCourseId(course.id);
		viewModel.setClassName(clazz.name);
	}

	private void initView(){
		toolbar = findViewById(R.id.topBar);
		
		toolbar.getRightAction().setVisibility(View.VISIBLE);
		
		toolbar.setOnActionClickListener(toolbarListener);
		
		nameEditText = findViewById(R.id.et_class_name);

		deleteButton = findViewById(R.id.iv_delete);
		deleteButton.setVisibility(View.GONE);

		loadingView = findViewById(R.id.loading_transparent);
		loadingView.setVisibility(View.GONE);

		toolbar.getTitleView().setText(R.string.course_new_group_chat);
		toolbar.getRightAction().setText(R.string.course_teacher_new_class_ok);
		
		deleteButton.setOnClickListener(this);
		nameEditText.setHint(R.string.course_chat_name);

		// Prefilled with the class name and the cursor at the end. The watcher is added after
		// this, so the prefill does not run it, and the clear button stays hidden until the first
		// edit.
		nameEditText.setText(clazz.name);
		nameEditText.setSelection(nameEditText.getText().length());

		nameEditText.addTextChangedListener(nameWatcher);

		// Sets the initial confirm state directly, because the watcher did not see the prefill.
		updateConfirmButton();
	}
	
	private void updateConfirmButton() {
		// Example: empty gives a grey, disabled confirm; any character, even a space, gives a
		// blue, enabled one.
		if (nameEditText.getText().length() > 0) {
			toolbar.getRightAction().setTextColor(Color.parseColor("#0099FF"));
			toolbar.getRightAction().setEnabled(true);
		} else {
			toolbar.getRightAction().setTextColor(Color.parseColor("#999999"));
			toolbar.getRightAction().setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if (v == deleteButton) {
			// Clearing the text runs the watcher, which hides this button and disables confirm.
			nameEditText.setText("");
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(OnKeyChatActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_one_key_chat);

		viewModel = ViewModelProviders.of(this).get(OneKeyChatViewModel.class);
		clazzDao = ClazzCacheDatabase.getInstance(this).clazzCacheDao();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			course = bundle.getParcelable("course");
			clazz = bundle.getParcelable("clazz");
		}

		// Without both extras the screen closes before any view model or view setup; the
		// instrumentation end call is still made before returning.
		if (course == null || clazz == null) {
			finish();
			NBSAppInstrumentation.activityCreateEndIns();
			return;
		}

		setupViewModel();
		initView();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void navigateToChat(CourseChat bean) {
		// A null chat is ignored and the screen stays open.
		if (bean != null) {
			String chatid = bean.getGroupid();
			// clazz is updated in place before the event is posted, so subscribers get the class
			// with its new chat id.
			clazz.chatid = chatid;
			EventBus.getDefault().post(new ClazzEvent(clazz));
			
	        Intent intent = new Intent(this, CourseChatActivity.class);
	        ChatCourseInfo courseinfo = buildChatCourseInfo(clazz);
	        intent.putExtra("chatCourseInfo", courseinfo);
	        // The group name passed on is the chat id.
	        intent.putExtra("imGroupName", courseinfo.getChatid());
	        intent.putExtra(ChatConstants.EXTRA_CHAT_TYPE, ChatConstants.CHAT_TYPE_COURSE);
	        //跳转至群聊界面
	        CourseChatActivity.start(this, intent);
	        finish();
		}
	}
	
	/**
	 * Reads course data from clazz.course, not from the course extra, so clazz.course must be
	 * non-null.
	 */
	private ChatCourseInfo buildChatCourseInfo(Clazz clazz) {
    	ChatCourseInfo chatCourseInfo = new ChatCourseInfo();
    	chatCourseInfo.setChatid(clazz.chatid);
    	chatCourseInfo.setClassid(clazz.id);
    	chatCourseInfo.setCourseid(clazz.course.id);
    	chatCourseInfo.setIsMirror(clazz.course.isMirror);
    	chatCourseInfo.setCoursename(clazz.course.name);
    	chatCourseInfo.setTeacherfactor(clazz.course.teacherfactor);
    	chatCourseInfo.setImageUrl(clazz.course.imageurl);
    	chatCourseInfo.setClassscore(clazz.course.classscore);
    	return chatCourseInfo;
    }
    
    /**
     * Forwards key events and lifecycle calls to the base class with instrumentation around them.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, OnKeyChatActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}
    NBSTraceUnit _nbs_trace;
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OnKeyChatActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();}
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OnKeyChatActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();}
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OnKeyChatActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();}
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OnKeyChatActivity.class.getName());
        super.onStop();}
}
