/*
 * Search screen that picks people through a PersonSearchFragment, scoped by the class and course
 * ids from the launching intent. onCreate copies the intent extras into fields. createFragment
 * passes those fields, plus the lists of people and classes already selected, to the fragment as
 * arguments. Query text from the base search screen is forwarded to the fragment through onSearch.
 * The confirm button is shown only when choiceMode is set and the source type is 1; it is labelled
 * with the current selection count and confirms the fragment's selection when tapped.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.common.base.immersive.ImmersiveHelper;
import base.core.app.course.ui.PersonSearchFragment;
import com.elnoren.mobile.search.ui.BaseSearchActivity;

import java.util.ArrayList;

@NBSInstrumented
public class NoticePersonSearchActivity extends BaseSearchActivity {
    /**
     * 用来接收sdk插桩传递的TraceUnit对象。
     */
    public NBSTraceUnit _nbs_trace;
    /**
     * Created once and reused; onSearch, updateConfirmButton and the confirm listener all act on
     * this same instance.
     */
    public PersonSearchFragment selectedFragment;
    public ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<>();
    public ArrayList<Clazz> selectedClazzes = new ArrayList<>();
    /**
     * Read from the intent; together with sourceType equal to 1 it decides whether the confirm
     * button is shown.
     */
    public boolean choiceMode;
    public int sourceType;
    public String courseId;
    public String clazzId;
    @Override
    public void onSearch(String content) {
        // A query is dropped when the fragment does not exist yet or is finishing.
        if (selectedFragment != null && !selectedFragment.isFinishing()) {
            selectedFragment.search(content);
        }
    }

    @Override
    public Fragment createFragment() {
        // A repeat call keeps the same fragment and only replaces its arguments.
        if (selectedFragment == null)
            selectedFragment = new PersonSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("clazzid", clazzId);
        bundle.putString("courseid", courseId);
        // The fragment always receives choiceMode true, whatever this activity's choiceMode field
        // holds; the field only controls the confirm button.
        bundle.putBoolean("choiceMode", true);
        bundle.putInt("from", sourceType);
        bundle.putParcelableArrayList("selectedItems", selectedPersons);
        bundle.putSerializable("selectedClazzItems",selectedClazzes);
        selectedFragment.setArguments(bundle);
        return selectedFragment;
    }

    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (v.equals(confirmButton)) {
                selectedFragment.confirmSelection();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Public so the label can be refreshed as the selection changes; e.g. with 3 selected items it
     * reads 确定(3) in R.color.blue_0099ff, and with none it reads 确定 in R.color.normal_gray.
     * Outside choice mode with source 1 it does nothing.
     */
    public void updateConfirmButton() {
        if (choiceMode && sourceType == 1) {
            confirmButton.setVisibility(View.VISIBLE);
            if (selectedFragment != null && !selectedFragment.getSelectedItems().isEmpty()) {
                confirmButton.setText("确定(" + selectedFragment.getSelectedItems().size() + ")");
                confirmButton.setTextColor(getResources().getColor(R.color.blue_0099ff));
            } else {
                confirmButton.setText("确定");
                confirmButton.setTextColor(getResources().getColor(R.color.normal_gray));
            }
            confirmButton.setOnClickListener(confirmClickListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NoticePersonSearchActivity.class.getName());

        // Every field here is assigned before super.onCreate, so each already holds its intent
        // value while the base class's onCreate runs.
        requestType = 38;
        setShowTitleBar(false);
        Bundle bundle = getIntent().getExtras();
        clazzId = bundle.getString("clazzid");
        courseId = bundle.getString("courseid");
        choiceMode = bundle.getBoolean("choiceMode", false);
        sourceType = bundle.getInt("from");
        selectedPersons = bundle.getParcelableArrayList("selectedItems");
        selectedClazzes=bundle.getParcelableArrayList("selectedClazzItems");
        super.onCreate(savedInstanceState);
        // confirmButton only exists after super.onCreate, so the button can be set up only from this
        // point.
        if (choiceMode && sourceType == 1) {
            confirmButton.setVisibility(View.VISIBLE);
            updateConfirmButton();
        } else {
            confirmButton.setVisibility(View.GONE);
        }
        ImmersiveHelper.with(this).setEnabled(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * These lifecycle and key overrides only wrap the superclass calls with tracing calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NoticePersonSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoticePersonSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoticePersonSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NoticePersonSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoticePersonSearchActivity.class.getName());
        super.onStop();
    }
}
