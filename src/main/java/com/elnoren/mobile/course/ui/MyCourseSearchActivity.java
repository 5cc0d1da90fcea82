/*
 * A search screen built on BaseSearchActivity that shows a CourseFragment and passes each change
 * of the search text on to it. The "mode" extra is read in onCreate before super.onCreate, and the
 * fragment is created lazily once. Its bundle carries that mode along with fixed "from" and
 * "toolBar" values. After the base setup, the screen recolours the root layout and sets up and
 * then hides the etContent view. Back hides the keyboard before leaving.
 */
package com.elnoren.mobile.course.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.mobile.search.ui.BaseSearchActivity;
import shared.app.mobile.course.ui.CourseFragment;
import lib.common.util.ActivityUtils;
import app.core.common.base.immersive.ImmersiveHelper;

@NBSInstrumented
public class MyCourseSearchActivity extends BaseSearchActivity {

    private int mode;

    private CourseFragment courseFragment;
    
    @Override
    public void onSearchTextChanged(String key) {
    	// Skipped while the fragment has not been created yet or is finishing.
    	if (courseFragment != null && !courseFragment.isFinishing()) {
    		courseFragment.search(key);
		}
    }

    @Override
    public Fragment createFragment() {
        // Built once; later calls return the same instance, so searches always reach the fragment
        // that is shown.
        if (courseFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", 1);
            bundle.putInt("toolBar", 2);
            // mode comes from the intent's "mode" extra and is 0 when absent; it must be read
            // before this runs.
            bundle.putInt("mode", mode);
            courseFragment = CourseFragment.newInstance(bundle);
        }
        return courseFragment;
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard of the search field first, so it does not stay on screen after the
        // activity closes.
        ActivityUtils.hideKeyboard(this, etContent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MyCourseSearchActivity.class.getName());
        // requestType and mode are set before super.onCreate, so they are already in place during
        // the base class setup.
        this.requestType = 28;
        ImmersiveHelper.with(this).setImmersive(true);
        Intent intent = getIntent();
        if (intent != null) {
            mode = intent.getIntExtra("mode", 0);
        }
        super.onCreate(savedInstanceState);
        // rootLayout and etContent belong to the base class and can be used only after
        // super.onCreate.
        rootLayout.setBackgroundColor(getResources().getColor(R.color.bg_color_f5f6f8));
        etContent.setText(getString(R.string.comment_serarch));
        etContent.setTextColor(Color.parseColor("#999999"));
        // A click on the field calls submit, but the view is hidden right after, and a view set to
        // GONE gets no clicks.
        etContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	NBSActionInstrumentation.onClickEventEnter(v, this);
                submit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        etContent.setVisibility(View.GONE);
        // Immersive mode is requested both before and after the base setup.
        ImmersiveHelper.with(this).setImmersive(true);
        NBSAppInstrumentation.activityCreateEndIns();

    }
    
    /**
     * Forwards key events and lifecycle calls to the base class with instrumentation around them.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, MyCourseSearchActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}
    NBSTraceUnit _nbs_trace;
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyCourseSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();}
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyCourseSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();}
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyCourseSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();}
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyCourseSearchActivity.class.getName());
        super.onStop();}
}
