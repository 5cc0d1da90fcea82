/*
 * Shows a fragment for picking class PPTs and hands the picked items back to the caller when the
 * user backs out. onCreate reuses a restored fragment or adds a new one built from the intent
 * extras. The immersive helper's back checker and onBackPressed both defer to that fragment. On
 * back, if anything is selected, the items are packed into a result intent and the activity
 * finishes; otherwise normal back handling runs.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import base.core.library.ui.helper.BackChecker;
import app.core.common.base.immersive.ImmersiveHelper;
import app.main.mobile.course.ui.ClassPPTFragment;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ClassPPTActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;

    public ClassPPTFragment pptFragment;
    /**
     * Starts empty and is replaced by the fragment's list on each back press that the fragment
     * does not consume.
     */
    public List<ClassPPT> selectedPpts = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // A true return means the fragment handled back itself, so no result is set yet.
        if (pptFragment.onBackPressed()) {
            return;
        }
        selectedPpts = pptFragment.getSelectedPpts();
        // With no selection the default back path runs and no result data is attached.
        if (selectedPpts.isEmpty()) {
            super.onBackPressed();
        } else {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            // putParcelableArrayList needs an ArrayList, so the fragment's list is copied into
            // one.
            ArrayList<ClassPPT> list = new ArrayList<>();
            list.addAll(selectedPpts);
            bundle.putParcelableArrayList("selectedList", list);
            // The caller reads the bundle with getBundleExtra("data") and then
            // getParcelableArrayList("selectedList").
            data.putExtra("data", bundle);
            // The result code is RESULT_CANCELED, so callers must check the extras instead of
            // relying on RESULT_OK.
            this.setResult(RESULT_CANCELED, data);
            finish();
        }
    }

    /**
     * pptFragment is read only when canGoBack runs, so the checker can be built before onCreate
     * assigns the fragment.
     */
    public BackChecker backHandler = new BackChecker() {
        @Override
        public boolean canGoBack() {
            return pptFragment.canGoBack();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClassPPTActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_fragment);

        // Registered before the fragment exists, which is safe because the checker looks up
        // pptFragment lazily.
        ImmersiveHelper.with(this).setBackChecker(backHandler);

        Intent intent = getIntent();
        // A new fragment is added only when none was restored after a configuration change.
        FragmentManager fm = getSupportFragmentManager();
        pptFragment = (ClassPPTFragment) fm.findFragmentById(R.id.flContainer);
        if (pptFragment == null) {
            // The intent extras pass through unchanged as the fragment's arguments.
            pptFragment = ClassPPTFragment.newInstance(intent.getExtras());
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.flContainer, pptFragment);
            ft.commit();
        }

        // Closes the trace that was started at the top of onCreate.
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ClassPPTActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRestart(){
        NBSAppInstrumentation.activityRestartBeginIns(ClassPPTActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClassPPTActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start and stop callbacks report to the state monitor around the super calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(ClassPPTActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ClassPPTActivity.class.getName());
        super.onStop();
    }
}
