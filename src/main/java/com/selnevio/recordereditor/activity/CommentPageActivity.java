/*
 * Shows the activity_comment_page layout as a routed screen and adds no behaviour beyond inflating
 * it; each lifecycle override only wraps the superclass call in tracing hooks.
 */
package com.selnevio.recordereditor.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnevio.recordereditor.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;

@Route(path = "/recordereditor/activity/CommentPageActivity")
@NBSInstrumented
public class CommentPageActivity extends BaseActivity {

    public RecyclerView commentRecycler;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing begins before super.onCreate and ends at activityCreateEndIns, so the span
        // covers the layout inflation.
        NBSTraceEngine.startTracing(CommentPageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_page);


        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CommentPageActivity.class.getName());
        // The key is only recorded; default handling follows, so Back finishes the screen as
        // usual.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CommentPageActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CommentPageActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the application state monitor before the superclass call,
        // as in the other screens.
        NBSApplicationStateMonitor.getInstance().activityStarted(CommentPageActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CommentPageActivity.class.getName());
        super.onStop();
    }
}
