/*
 * Shows the people linked to one account by following: either those it follows or those who follow
 * it, for the current user or for an account passed in. onCreate reads three intent extras into
 * fields. initViews binds the title and the back button. updateTitleAndFragment then uses those
 * fields to pick a title and to swap an AttentionMemberPage into the frame. Each lifecycle and key
 * override wraps its super call in NBS instrumentation calls.
 */
package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import app.core.module.contacts.page.AttentionMemberPage;

/**
 * 人员关注Activity
 */
@NBSInstrumented
public class PersonAttentionActivity extends BaseActivity implements View.OnClickListener{
    public static final int TYPE_FOLLOWING = 1;    //我关注的
    public static final int TYPE_FOLLOWER = 2;	   //关注我的

    public TextView tvTitle;
    public Button btnLeft;
    
    public FragmentManager fragmentManager;

    /**
     * True when the list belongs to the current user; then account is neither read for the title
     * nor passed to the page.
     */
    public boolean isCurrentUser=false;
    public Account account;
    public int attentionType;
    
	/***** NBS添加 *****/
	public NBSTraceUnit _nbs_trace;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	NBSTraceEngine.startTracing(PersonAttentionActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personattention);

        // The launching intent must carry extras: isCurrentUser (defaults to false), the Account
        // under "user", and attentionType (0 when absent).
        Bundle bundle = getIntent().getExtras();
        isCurrentUser = bundle.getBoolean("isCurrentUser",false);
        account = bundle.getParcelable("user");
        attentionType = bundle.getInt("attentionType");

        // initViews must run first, since updateTitleAndFragment writes to tvTitle and uses
        // fragmentManager.
        initViews();
        updateTitleAndFragment();
        NBSAppInstrumentation.activityCreateEndIns();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, PersonAttentionActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

    private void initViews() {
    	tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 更新标题和fragment
     */
    private void updateTitleAndFragment() {
        String title = "";
        // For the current user only attentionType decides: 1 gives "我关注的人", and any other value
        // gives "关注我的人".
        if(isCurrentUser){
            title = attentionType == TYPE_FOLLOWING ? "我关注的人" : "关注我的人";
        }else{
            // For another user the pronoun follows getSex: 1 picks 他, 0 picks 她, and any other
            // value picks ta. For example, sex 0 with TYPE_FOLLOWER gives "关注她的人". account must be
            // non-null here.
            int sex = account.getSex();
            if(attentionType == TYPE_FOLLOWING){
                title = sex == 1 ? "他关注的人" : sex == 0 ? "她关注的人" : "ta关注的人";
            }else{
                title = sex == 1 ? "关注他的人" : sex == 0 ? "关注她的人" : "关注ta的人";
            }
        }
        tvTitle.setText(title);

        Fragment newFragment = createFragment(attentionType);
        // replace removes any fragment already in fl_frame_context, so a second call swaps the
        // page instead of stacking a new one.
        fragmentManager.beginTransaction().replace(R.id.fl_frame_context, newFragment).commit();
    }

    /**
     * Builds a fresh AttentionMemberPage. Its "isfollower" argument is 1 for TYPE_FOLLOWING and 0
     * for TYPE_FOLLOWER, and "ui_flag" is always 11. The "user" argument carries account only when
     * the list is not the current user's. Any other attentionType leaves fragment null, and null
     * is returned.
     */
    public Fragment createFragment(int attentionType) {
        Fragment fragment = null;
        Bundle bundle = null;
        switch (attentionType) {
            case TYPE_FOLLOWING:
                if(isCurrentUser){
                    fragment = new AttentionMemberPage();
                    bundle = new Bundle();

                    bundle.putInt("isfollower",1);
                    bundle.putInt("ui_flag", 11);
                }else{
                    fragment = new AttentionMemberPage();
                    bundle = new Bundle();

                    bundle.putInt("isfollower",1);
                    bundle.putInt("ui_flag", 11);
                    bundle.putParcelable("user",account);
                }
                fragment.setArguments(bundle);
                break;
            case TYPE_FOLLOWER:
                if(isCurrentUser){
                    fragment = new AttentionMemberPage();
                    bundle = new Bundle();

                    bundle.putInt("isfollower",0);
                    bundle.putInt("ui_flag", 11);
                }else{
                    fragment = new AttentionMemberPage();
                    bundle = new Bundle();

                    bundle.putInt("isfollower",0);
                    bundle.putInt("ui_flag", 11);
                    bundle.putParcelable("user",account);
                }
                fragment.setArguments(bundle);
                break;
        }

        return fragment;
    }

    @Override
    public void onClick(View v) {
    	NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the back button is handled, and it closes the activity.
        if (v.getId() == R.id.btnLeft) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onStop() {
        // The state monitor is told before super in onStop and onStart, while the other NBS calls
        // bracket the super call.
        NBSApplicationStateMonitor.getInstance().activityStopped(PersonAttentionActivity.class.getName());
        super.onStop();
    }

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(PersonAttentionActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(PersonAttentionActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}
	
	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(PersonAttentionActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}
}
