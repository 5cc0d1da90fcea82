/*
 * Hosts a PptFolderListFragment, built from the launching intent's extras, that lists folders and
 * keeps a selection. Back handling goes to the fragment first, both through the back checker given
 * to ImmersiveHelper and in onBackPressed. When the fragment does not consume the back press, an
 * empty selection closes the screen normally. A non-empty selection is returned as a parcelable
 * list under "selectedList", inside a Bundle stored as the "data" extra.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ClassPPT;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import base.core.library.ui.helper.BackChecker;
import base.core.app.course.ui.PptFolderListFragment;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PptFolderListActivity extends BaseActivity {
    /**
     * 用来接收sdk插桩传递的TraceUnit对象。
     */
    public NBSTraceUnit _nbs_trace;
    public PptFolderListFragment listFragment;
    public List<ClassPPT> selectedFolders = new ArrayList<>();
    /**
     * Lets ImmersiveHelper ask the fragment whether going back is allowed; it relies on
     * listFragment, which onCreate assigns.
     */
    public BackChecker backListener = new BackChecker() {
        @Override
        public boolean canGoBack() {
            return listFragment.canGoBack();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PptFolderListActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        ImmersiveHelper.with(this).setBackChecker(backListener);

        Bundle bundle = getIntent().getExtras();
        // After recreation the restored list is kept rather than a second one added over it.
        listFragment = (PptFolderListFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        if (listFragment == null) {
            listFragment = PptFolderListFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, listFragment).commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBackPressed() {
        // A true return means the fragment handled the press itself, so the activity neither
        // closes nor returns data.
        if (listFragment.onBackPressed()) {
            return;
        }

        selectedFolders = listFragment.getSelectedList();
        if (selectedFolders.isEmpty()) {
            super.onBackPressed();
        } else {
            Intent data = new Intent();
            Bundle b = new Bundle();
            // putParcelableArrayList needs an ArrayList of Parcelable, so the selection, typed as
            // a List of ClassPPT, is copied into one.
            ArrayList<Parcelable> folders = new ArrayList<>();
            folders.addAll(selectedFolders);
            b.putParcelableArrayList("selectedList", folders);
            data.putExtra("data", b);
            // The selection goes back with RESULT_CANCELED rather than RESULT_OK, so the caller
            // finds it through the "data" extra, not through the result code.
            setResult(Activity.RESULT_CANCELED, data);
            finish();
        }
    }

    /**
     * These lifecycle and key overrides only wrap the superclass calls with tracing calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PptFolderListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PptFolderListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PptFolderListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PptFolderListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PptFolderListActivity.class.getName());
        super.onStop();
    }
}
