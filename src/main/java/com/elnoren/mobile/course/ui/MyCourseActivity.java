/*
 * Hosts a single CourseFragment in the flContainer layout and routes back handling to it. On a
 * first start, the fragment is built from the intent extras and added. After recreation, the
 * instance restored by the fragment manager is reused. Back presses go to the fragment first, and
 * the handler registered with ImmersiveHelper asks the fragment whether it can go back.
 */
package com.elnoren.mobile.course.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import shared.app.library.ui.helper.BackPressHandler;
import app.core.common.base.immersive.ImmersiveHelper;
import shared.app.mobile.course.ui.CourseFragment;

@NBSInstrumented
public class MyCourseActivity extends BaseActivity {

    private CourseFragment courseFragment;

    /**
     * Returns the fragment's canGoBack answer to ImmersiveHelper; needs courseFragment to be set,
     * which onCreate does right after registering.
     */
    private BackPressHandler backPressListener = new BackPressHandler() {
        @Override
        public boolean handleBackPress() {
            return courseFragment.canGoBack();
        }
    };

    @Override
    public void onBackPressed() {
        // If the fragment reports that it handled the press, the activity stays open; otherwise
        // the default back behaviour runs.
        if (courseFragment.onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MyCourseActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        ImmersiveHelper.with(this)
                .setBackPressHandler(backPressListener);

        Bundle bundle = getIntent().getExtras();
        // On recreation the fragment manager has already restored the fragment into flContainer,
        // so it is looked up instead of adding a second copy over it.
        if (savedInstanceState != null) {
            courseFragment = (CourseFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        }
        // Also covers a restore where no fragment was found in the container.
        if (courseFragment == null) {
            courseFragment = CourseFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContainer, courseFragment)
                    .commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    /**
     * Forwards key events and lifecycle calls to the base class with instrumentation around them.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, MyCourseActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}
    NBSTraceUnit _nbs_trace;
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyCourseActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();}
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyCourseActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();}
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyCourseActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();}
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyCourseActivity.class.getName());
        super.onStop();}
}
