/*
 * Same two-tab following and followers screen as the fans variant, but it subscribes to EventBus
 * so that a CurrentUserEvent can rewrite the tab labels after the screen is built. Registration
 * happens in onCreate and is undone in onDestroy, which bounds the window in which refreshTitle
 * can run. onCreate installs the tab listener before initRadioLabels checks the following tab, so
 * that check loads the first fragment through createFragment.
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
import com.elnoren.study.contacts.event.CurrentUserEvent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.module.contacts.page.AttentionMemberPage;
import com.elnoren.core.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class MyFollowToFollowMeActivity extends BaseActivity implements View.OnClickListener {
	public FragmentManager fragmentManager;
	public RadioGroup tabGroup;
	public RadioButton radioFollowing;
	public RadioButton radioFollowers;
	public Button backButton;
	public Account account;
	public boolean isCurrentUser = false;
	public NBSTraceUnit _nbs_trace;

	/**
	 * Following / followers tabs, opened on the following tab.
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(MyFollowToFollowMeActivity.class.getName());
		super.onCreate(savedInstanceState);
		// Registered right after super.onCreate, before the views exist. refreshTitle touches
		// radioFollowing and radioFollowers, which are only assigned later in initRadioLabels.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_myfollowtofollowme);

		isCurrentUser = getIntent().getBooleanExtra("isCurrentUser", false);
		account = getIntent().getParcelableExtra("user");
		// initViews has to come before initRadioLabels so that the listener is in place when the
		// following tab gets checked.
		initViews();
		initRadioLabels();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void initRadioLabels() {
		radioFollowing = (RadioButton) findViewById(R.id.rb_myradio);
		// Checking this tab notifies the group listener, so the screen opens on the following
		// page.
		radioFollowing.setChecked(true);
		radioFollowers = (RadioButton) findViewById(R.id.rb_myradiome);
		String following = "";
		String followers = "";
		// For another user, the account from the user extra must be present because its sex picks
		// the wording: 1 gives 他, 0 gives 她 and anything else gives ta.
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
				// Every check change swaps in a freshly built page via replace, which drops the
				// previous tab's fragment.
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				Fragment fragment = createFragment(checkedId);
				transaction.replace(R.id.fl_frame_context, fragment);
				transaction.commit();
			}

		});
	}

	/**
	 * Uses two separate ifs, but the ids differ, so at most one runs, and an unmatched id returns
	 * null. The following tab sends isfollower 1 and the followers tab sends 0, both with ui_flag
	 * 11. The user account is attached in every case except the current user's followers tab.
	 */
	public Fragment createFragment(int checkedId) {
		Fragment fragment = null;
		Bundle bundle = null;
		if (checkedId == R.id.rb_myradio) {
			if (isCurrentUser) {
				// When viewing as the current user, the following tab still uses
				// AttentionMemberPage with the account. It also passes default_state 2, which only
				// this case sends.
				fragment = new AttentionMemberPage();
				bundle = new Bundle();
				bundle.putInt("isfollower", 1);
				bundle.putInt("ui_flag", 11);
				bundle.putInt("default_state", 2);
				bundle.putParcelable("user", account);
			} else {
				fragment = new AttentionMemberPage();
				bundle = new Bundle();
				bundle.putInt("isfollower", 1);
				bundle.putInt("ui_flag", 11);
				bundle.putParcelable("user", account);
			}
			fragment.setArguments(bundle);
		}
		if (checkedId == R.id.rb_myradiome) {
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

	/**
	 * Unregisters after super.onDestroy so that no further CurrentUserEvent reaches this finished
	 * activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 刷新标题的地方
	 */

	@Subscribe
	public void refreshTitle(CurrentUserEvent event) {
		// Applies the same wording rule as initRadioLabels but uses the event's sex, so the labels
		// can change after the screen is built; it does nothing for the current user. With the
		// default EventBus mode, the handler runs on the posting thread, so the event must be
		// posted on the main thread because the handler sets view text.
		String following = "";
		String followers = "";
		if (!isCurrentUser) {
			int sex = event.getSex();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, MyFollowToFollowMeActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(MyFollowToFollowMeActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(MyFollowToFollowMeActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(MyFollowToFollowMeActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(MyFollowToFollowMeActivity.class.getName());
		super.onStop();
	}

	/**
	 * Only the back button is wired to this listener, and a tap on it closes the screen.
	 */
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v,this);
		if (v.getId() == R.id.btnLeft) {
			finish();
		}
		NBSActionInstrumentation.onClickEventExit();
	}
}
