/*
 * Hosts ResourceFolderChooserFragment and passes back navigation to it. onCreate reuses the
 * fragment that the fragment manager restored into R.id.fl_container, or otherwise creates one
 * from the intent extras. canGoBack and onBackPressed then ask that fragment first, and the
 * activity's default back handling runs only when the fragment does not consume the event.
 * Lifecycle overrides only add NetworkBench reporting.
 */
package com.elnoren.mobile.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.study.core.ui.nav.BackNavigable;
import lib.study.app.resource.ResourceFolderChooserFragment;

/**
 * 资料库选择器
 */
@NBSInstrumented
public class ResourceFolderChooserActivity extends BaseActivity implements BackNavigable {

    /**
     * Assigned in onCreate before any back event can arrive, and both back methods read it without
     * a null check.
     */
    public ResourceFolderChooserFragment chooserFragment;
    public NBSTraceUnit traceUnit;

    @Override
    public boolean canGoBack() {
        // Answers the BackNavigable query entirely from the fragment's own state.
        return chooserFragment.canGoBack();
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment handled back itself, so the activity stays open;
        // otherwise the default behaviour runs.
        if (chooserFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ResourceFolderChooserActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_folder_chooser);
        if (savedInstanceState != null) {
            // After a restore, the fragment manager has already re-added the fragment, so it is
            // looked up here rather than added a second time.
            chooserFragment = (ResourceFolderChooserFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        }
        // Covers both a first launch and a restore that found no fragment in the container.
        if (chooserFragment == null) {
            // The intent extras are passed as-is and may be null if the activity was started
            // without extras.
            chooserFragment = ResourceFolderChooserFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, chooserFragment)
                    .commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This override and the lifecycle overrides below only report to the NetworkBench agent
        // around the super call.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ResourceFolderChooserActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ResourceFolderChooserActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ResourceFolderChooserActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the state monitor before super.
        NBSApplicationStateMonitor.getInstance().activityStarted(ResourceFolderChooserActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ResourceFolderChooserActivity.class.getName());
        super.onStop();
    }
} // end class ResourceFolderChooserActivity
