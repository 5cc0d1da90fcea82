/*
 * Lets the user pick people and then either adds them as members of a person group through
 * ContactManager or, when the "addPerson" extra is true, only hands the picked list back through
 * SelectedPersonCache. onCreate reads a mode, the add-only flag and a group id from the launching
 * intent, and shows the inherited search bar only in mode 101. submitPersons receives the chosen
 * people and takes one of the two paths: it runs the asynchronous add and closes with RESULT_OK on
 * success, or it stores the selection and closes at once. The remaining lifecycle overrides wrap
 * each superclass call with tracing hooks.
 */
package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.to.TDataList;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.mobile.contacts.data.ContactManager;
import app.core.module.contacts.data.SelectedPersonCache;
import app.base.ThreadPools;
import lib.base.task.TaskCallback;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@NBSInstrumented
public class AddPersonGroupMemberActivity extends BuildPersonActivity {

    public static final int DEFAULT_LIMIT = 1000;

    public static Executor DEFAULT_EXECUTOR = ThreadPools.getExecutor();

    /**
     * Launch mode taken from the "falg" extra, 0 when absent; only the value 101 makes the search
     * bar visible.
     */
    public int mode = 0;

    public ContactManager contactService;

    public String groupId;

    public NBSTraceUnit traceUnit;

    /**
     * Set from the "addPerson" extra; true makes submitPersons skip the server call and return the
     * selection instead.
     */
    public boolean addPerson2 = false;

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void submitPersons(List<ContactPersonInfo> persons) {
        if (!addPerson2) {
            // Group name and id come from the inherited personGroup, and the numeric id is sent as
            // text by string concatenation.
            contactService.addGroupMembers(
                    personGroup.getName(), "" + personGroup.getId(),
                    persons,
                    new TaskCallback() {
                        @Override
                        public void onPreExecute() {
                            // The wait view is shown before the request starts and hidden in
                            // onPostExecute, whatever the outcome.
                            waitView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onUpdateProgress(Object progress) {
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            waitView.setVisibility(View.GONE);
                            // With a null result the wait view is already hidden, and the screen
                            // stays open without any message.
                            if (result == null) {
                                return;
                            }
                            TDataList resultList = (TDataList) result;
                            // Result code 1 is the only success value; any other code, for example
                            // 0, shows a toast and leaves the screen open.
                            if (resultList.getResult() == 1) {
                                setResult(RESULT_OK);
                                AddPersonGroupMemberActivity.this.finish();
                            } else {
                                String errorMsg = resultList.getErrorMsg();
                                // A blank server message is replaced by a fixed fallback text, so
                                // the toast never shows empty.
                                if (StringUtils2.isBlank(errorMsg)) {
                                    errorMsg = "抱歉，添加个人失败~~(>_<)~~，请稍后再试";
                                }
                                ToastUtils2.show(AddPersonGroupMemberActivity.this, errorMsg);
                            }
                        }
                    }
            );
        } else {
            // Only hand the selection back to the caller; nothing is saved here.
            ArrayList<ContactPersonInfo> persons2 = (ArrayList<ContactPersonInfo>) persons;
            // The cast on the line above needs persons to be an ArrayList at runtime; any other
            // List type throws ClassCastException there.
            SelectedPersonCache.setSelected(persons2);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the superclass click handling, so the traced click
        // covers it.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after all setup, so the measured creation
        // time includes reading the extras.
        NBSTraceEngine.startTracing(AddPersonGroupMemberActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Service, mode and flags are assigned after super.onCreate, so superclass code that runs
        // inside that call cannot see them yet.
        contactService = ContactManager.getInstance(this);
        mode = getIntent().getIntExtra("falg", 0);
        addPerson2 = getIntent().getBooleanExtra("addPerson", false);
        groupId = getIntent().getStringExtra("usersGroupId");
        // Mode 101 shows the search bar, and every other value, including the default 0, hides it;
        // the inherited searchBar must already be bound by super.onCreate.
        if (mode == 101) {
            searchBar.setVisibility(View.VISIBLE);
        } else {
            searchBar.setVisibility(View.GONE);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AddPersonGroupMemberActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AddPersonGroupMemberActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddPersonGroupMemberActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AddPersonGroupMemberActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AddPersonGroupMemberActivity.class.getName());
        super.onStop();
    }

}
