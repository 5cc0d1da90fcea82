/*
 * Two-tab screen showing who a user follows and who follows them, with both tabs backed by
 * AttentionMemberPage. onCreate reads the isCurrentUser flag and the user account from the intent,
 * then installs the tab listener in initViews. initRadioLabels then checks the followers tab,
 * which fires that listener and loads the first fragment. Every tab change builds a fragment
 * through createFragment and replaces the one in fl_frame_context. For another user, the tab
 * labels are rewritten according to the account's sex; for the current user, the layout's labels
 * stay.
 */
package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.module.contacts.page.AttentionMemberPage;
import com.elnoren.core.BaseActivity;

/**
 * Following / followers tabs, opened on the followers tab.
 */
@NBSInstrumented
public class MyFollowToFansActivity extends BaseActivity implements View.OnClickListener {

	public FragmentManager fragmentManager;
	public RadioGroup tabGroup;
	public RadioButton radioFollowing;
	public RadioButton radioFollowers;
	public Button backButton;
	public Account account;
	public boolean isCurrentUser = false;
	public NBSTraceUnit _nbs_trace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(MyFollowToFansActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfollowtofans);
		// A missing isCurrentUser extra counts as viewing another user. That case then needs the
		// user extra, because initRadioLabels reads its sex.
		isCurrentUser = getIntent().getBooleanExtra("isCurrentUser", false);
		account = getIntent().getParcelableExtra("user");
		// initViews must run first, because the check made in initRadioLabels only loads a
		// fragment if the group's listener is already installed.
		initViews();
		initRadioLabels();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void initRadioLabels() {
		radioFollowing = (RadioButton) findViewById(R.id.rb_myradio);

		radioFollowers = (RadioButton) findViewById(R.id.rb_myradiome);
		radioFollowers.setChecked(true);
		String following = "";
		String followers = "";
		// Sex 1 gives the 他 labels, 0 gives the 她 labels and any other value gives ta. When
		// isCurrentUser is true, the labels from the layout are kept.
		if (!isCurrentUser) {
			int sex = account.getSex();
			if (sex == 1) {
				following = "他关注的";
				followers = "关注他的";
			} else if (sex == 0) {
				following = "她关注的";
				followers = "关注她的";
			} else {
				following = "ta关注的";
				followers = "关注ta的";
			}

			radioFollowing.setText("" + following);
			radioFollowers.setText("" + followers);

		}

	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.btnLeft);
		backButton.setOnClickListener(this);
		fragmentManager = getSupportFragmentManager();
		tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab change builds a new fragment and replaces whatever is in
				// fl_frame_context, so the previous tab's page is removed rather than kept
				// alongside.
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				Fragment fragment = createFragment(checkedId);
				transaction.replace(R.id.fl_frame_context, fragment);
				transaction.commit();
			}

		});
	}

	/**
	 * Maps the checked tab to a page. rb_myradio sends isfollower 1 and rb_myradiome sends
	 * isfollower 0, both with ui_flag 11. The viewed account goes in as user only when it is not
	 * the current user. Any other id returns null.
	 */
	public Fragment createFragment(int checkedId) {
		Fragment fragment = null;
		Bundle bundle = null;
		if (checkedId == R.id.rb_myradio) {

			if (isCurrentUser) {
				fragment = new AttentionMemberPage();
				bundle = new Bundle();
				bundle.putInt("isfollower", 1);
				bundle.putInt("ui_flag", 11);
			} else {

				fragment = new AttentionMemberPage();
				bundle = new Bundle();
				bundle.putInt("isfollower", 1);
				bundle.putInt("ui_flag", 11);
				bundle.putParcelable("user", account);
			}
			fragment.setArguments(bundle);
		} else if (checkedId == R.id.rb_myradiome) {
			if (isCurrentUser) {
				fragment = new AttentionMemberPage();
				bundle = new Bundle();
				bundle.putInt("isfollower", 0);
				bundle.putInt("ui_flag", 11);
			} else {
				fragment = new AttentionMemberPage();
				bundle = new Bundle();
				bundle.putInt("isfollower", 0);
				bundle.putInt("ui_flag", 11);
				bundle.putParcelable("user", account);
			}
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, MyFollowToFansActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(MyFollowToFansActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(MyFollowToFansActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(MyFollowToFansActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(MyFollowToFansActivity.class.getName());
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v,this);
		// Only the back button is registered with this listener; the enter and exit
		// instrumentation calls bracket every click.
		if (v.getId() == R.id.btnLeft) {
			finish();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

}
