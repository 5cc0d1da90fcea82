/*
 * Extends H5PayActivity, adding calls from a performance-tracing agent around the lifecycle
 * callbacks and key presses, and overriding a() to notify on the monitor of AuthTask.c. Every
 * lifecycle and key override calls the superclass, so the page behavior comes from H5PayActivity.
 * The tracing calls placed before and after super bracket the time spent there.
 */
package com.alipay.sdk.app;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class H5AuthActivity extends H5PayActivity {
    public NBSTraceUnit k;

    public H5AuthActivity() {
    }

    // Wakes up the auth task waiting on the shared lock
    @Override
    public void a() {
        // The lock is read once into a local so that the synchronized block and the notify call
        // use the very same object.
        Object lock = AuthTask.c;
        synchronized (lock) {
            try {
                // notify() may only be called by the thread holding this object's monitor, which
                // is why it sits inside the synchronized block. It wakes at most one thread
                // waiting on that object, and any exception is swallowed so the activity carries
                // on.
                lock.notify();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(H5AuthActivity.class.getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, H5AuthActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(H5AuthActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(H5AuthActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(H5AuthActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(H5AuthActivity.class.getName());
        super.onStop();
    }
}
