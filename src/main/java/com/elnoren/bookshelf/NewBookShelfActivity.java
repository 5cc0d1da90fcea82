/*
 * Hosts a BookshelfFragment full screen. launch() packs the caller's classify string into the
 * intent extras, and onCreate() passes those extras unchanged to BookshelfFragment.newInstance.
 * The fragment is then added into the view named content under the tag BookShelf. Layout, view and
 * animation ids are resolved by name at runtime through ResourceUtil. Lifecycle and key overrides
 * delegate to the superclass with tracing calls around them.
 */
package com.elnoren.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.mobile.resource.ui.BookshelfFragment;
import com.elnoren.core.BaseActivity;
import app.core.common.ResourceUtil;

@NBSInstrumented
public class NewBookShelfActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * Works from any Context. The extras Bundle built here is the one onCreate later passes to the
     * fragment, so the classify key arrives with the value given, null included.
     */
    public static void launch(Context context, String classify) {
        Bundle bundle = new Bundle();
        bundle.putString("classify", classify);
        Intent intent = new Intent(context, NewBookShelfActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation has to be set right after finish(), which is why this call follows
        // super.finish(). Both animation resources are looked up by name.
        this.overridePendingTransition(ResourceUtil.getResId(this, "anim", "scale_in_left"), ResourceUtil.getResId(this, "anim", "slide_out_right"));
    }

    @Override
    public void onCreate(Bundle bundle) {

        NBSTraceEngine.startTracing(NewBookShelfActivity.class.getName());
        super.onCreate(bundle);

        this.setContentView(ResourceUtil.getLayoutId(this, "bookshelf_activity"));
        // getExtras() returns null when the intent carries no extras, so a start that bypasses
        // launch() hands null to newInstance.
        Fragment fragment = BookshelfFragment.newInstance(this.getIntent().getExtras());
        // The fragment is added on a fresh create only; on recreation the fragment manager already
        // holds the restored "BookShelf" fragment.
        if (bundle == null) {
            this.getSupportFragmentManager().beginTransaction().add(ResourceUtil.getViewId(this, "content"), fragment, "BookShelf").commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NewBookShelfActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NewBookShelfActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NewBookShelfActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NewBookShelfActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NewBookShelfActivity.class.getName());
        super.onStop();
    }
}
