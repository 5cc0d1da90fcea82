/*
 * Screen that lists the cached contact groups and puts the contacts from the intent's
 * "list_person" extra into the group the user taps. When the intent also carries a "personGroup",
 * the list marks that group as current. A tap then moves the contacts from the current group to
 * the chosen one, and a tap on the current group itself is ignored. Without that extra, a tap adds
 * the contacts to the chosen group. The title bar's right button opens a popup menu whose single
 * entry creates a new group and appends it to the list behind the adapter. Move and add requests
 * show a progress view with a message, finish with RESULT_OK when the result reports 1, and
 * otherwise toast the error.
 */
package com.elnoren.study.contacts.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.common.NoDataTipView;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.PersonGroup;
import com.elnoren.study.contacts.R;
import com.gartetor.to.TData;
import com.gartetor.to.TDataList;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.ui.dialog.DialogRegistry;
import com.elnoren.mobile.contacts.data.ContactManager;
import lib.app.contacts.core.view.PersonGroupAdapter;
import lib.app.contacts.core.popup.PopupMenuBuilder;
import com.elnoren.core.BaseActivity;
import lib.base.task.TaskCallback;
import com.gartetor.util.DensityUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MovePersonToPersonGroupActivity extends BaseActivity implements View.OnClickListener {

    public Button backButton;
    public Button createButton;
    public TextView titleView;
    public ListView listView;
    public CheckBox selectAllBox;
    public View titleBar;
    public View waitView;
    public NoDataTipView noDataTip;
    public TextView loadingText;
    
    /**
     * Built in initViews over groups. It is told to refresh whenever createGroup appends to that
     * list.
     */
    public PersonGroupAdapter groupAdapter;

    public ContactManager contactManager;

    /**
     * Backing list for the adapter, filled from ContactManager's cached groups in onCreate and
     * extended by createGroup.
     */
    public List<PersonGroup> groups = new ArrayList<>();

    /**
     * Replaced in onCreate by the intent's "list_person" extra. The same list is sent for both add
     * and move requests.
     */
    public ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<>();
    
    public Context context;
    // 移动当前好友或点击时的分组
    public PersonGroup currentGroup = null;

    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MovePersonToPersonGroupActivity.class.getName());
        super.onCreate(savedInstanceState);

        contactManager = ContactManager.getInstance(this);
        // Groups are copied in before initViews builds the adapter, so they appear when the list
        // is first shown.
        groups.addAll(ContactManager.getCachedGroups());
        setContentView(R.layout.activity_move_friend_to_group);

        //获取被选中的人员信息
        selectedPersons = getIntent().getParcelableArrayListExtra("list_person");
        
        PersonGroup group = (PersonGroup) getIntent().getParcelableExtra("personGroup");
        if(group != null){
        	// Resolved through contactManager.getGroup using the passed group's id as text. It
        	// stays null when no group was passed, which puts taps into add mode.
        	currentGroup = contactManager.getGroup(group.getId()+"");
        }

        // Must run after currentGroup is resolved, because initViews hands currentGroup to the
        // adapter.
        initViews();
        // Assigned after initViews. It is read only by the create-group callback, which runs
        // later.
        context =this;
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Creates a group through ContactManager. When the returned TData reports 1 and carries a
     * PersonGroup, the group is appended to groups and the list is refreshed; the screen stays
     * open. A null result only hides the progress view.
     */
    private void createGroup() {
        contactManager.createGroup(this, new TaskCallback() {
            @Override
            public void onPreExecute() {
                waitView.setVisibility(View.VISIBLE);
                loadingText.setText("正在创建分组，请稍等...");
            }

            @Override
            public void onPostExecute(Object result) {
                waitView.setVisibility(View.GONE);
                if (result == null) {
                    return;
                }
                TData tData = (TData)result;
                if (tData.getResult() == 1) {
                    PersonGroup newGroup = (PersonGroup)tData.getData();
                    if (newGroup != null) {
                        groups.add(newGroup);
                        groupAdapter.notifyDataSetChanged();
                    }
                } else {
                    String errorText = tData.getErrorMsg();
                    if (StringUtils2.isEmpty(errorText)) {
                        errorText = "抱歉，创建分组失败~~(>_<)~~，请稍后再试";
                    }
                    ToastUtils2.show(MovePersonToPersonGroupActivity.this.context, errorText);
                }
            }

            @Override
            public void onUpdateProgress(Object value) {

            }
        });
    }

    private void initViews(){
        backButton = (Button) findViewById(R.id.btnLeft);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        selectAllBox = (CheckBox) findViewById(R.id.btnAllSel);
        
        createButton = (Button) findViewById(R.id.btnRight);
        createButton.setVisibility(View.VISIBLE);
        createButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
        createButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tvTitle);
        listView = (ListView) findViewById(R.id.lv_myfriends);
        waitView = findViewById(R.id.pbWait);
        noDataTip = (NoDataTipView) findViewById(R.id.vg_no_list_tip);
        loadingText = (TextView) findViewById(R.id.tvLoading);

        String title = getString(R.string.pcenter_message_my_Persongroup);
        titleView.setText(title);

        waitView.setVisibility(View.GONE);
        titleBar =  findViewById(R.id.viewTitleBar);
        groupAdapter = new PersonGroupAdapter(groups, this);
        // In add mode this passes null.
        groupAdapter.setCurrentGroup(currentGroup);
        listView.setAdapter(groupAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NBSActionInstrumentation.onItemClickEnter(view, i, this);
                // In move mode, a tap on a row whose id equals the current group's id returns
                // early, after closing the instrumentation span. For example, with current id 3,
                // tapping id 3 does nothing and tapping id 5 moves the contacts from 3 to 5. In
                // add mode, every tapped group receives the selected contacts.
                PersonGroup group = (PersonGroup) groupAdapter.getItem(i);
                if (group != null) {
                	 //  移动当前分组操作
                    if(currentGroup != null){
                    	if (currentGroup.getId() == group.getId()) {
                    		NBSActionInstrumentation.onItemClickExit();
                    		return;
                    	}
                    	requestMoveToGroup(group);
                    } else { // 添加人进入分组操作
                    	requestAddToGroup(selectedPersons, group);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }
    
    private void requestAddToGroup(List<ContactPersonInfo> users, PersonGroup group) {
        // The first argument is an empty string and the target group id is sent as text. This
        // result is read as TDataList, while the move and create callbacks read TData.
        contactManager.addPersons("", group.getId() + "", users,new TaskCallback() {
            @Override
            public void onPreExecute() {
                waitView.setVisibility(View.VISIBLE);
                loadingText.setText("正在添加到分组，请稍等...");
            }

            @Override
            public void onPostExecute(Object result) {
                waitView.setVisibility(View.GONE);
                if (result == null) {
                    return;
                }
                TDataList resultList = (TDataList)result;
                if (resultList.getResult() == 1) {
                	setResult(RESULT_OK);
                    finish();
                } else {
                    String errorText = resultList.getErrorMsg();
                    if (StringUtils2.isEmpty(errorText)) {
                        errorText = resultList.getErrorMsg();
                    }
                    if (StringUtils2.isEmpty(errorText)) {
                    	errorText = "抱歉，添加个人失败~~(>_<)~~，请稍后再试";
                    }
                    ToastUtils2.show(MovePersonToPersonGroupActivity.this, errorText);
                }
            }

            @Override
            public void onUpdateProgress(Object value) {

            }
        });
    }
    
    private void requestMoveToGroup(PersonGroup toGroup) {
        // Reached only in move mode, where currentGroup is non-null, so its id is the source
        // group.
        contactManager.movePersons(currentGroup.getId() + "", toGroup.getId() + "", selectedPersons,new TaskCallback() {
            @Override
            public void onPreExecute() {
                waitView.setVisibility(View.VISIBLE);
                loadingText.setText("正在移动到分组，请稍等...");
            }

            @Override
            public void onPostExecute(Object result) {
                waitView.setVisibility(View.GONE);
                if (result == null) {
                    return;
                }
                TData tData = (TData)result;
                if (tData.getResult() == 1) {
                	setResult(RESULT_OK);
                    finish();
                } else {
                    String errorText = tData.getErrorMsg();
                    if (StringUtils2.isEmpty(errorText)) {
                        errorText = "抱歉，移动到分组失败~~(>_<)~~，请稍后再试";
                    }
                    ToastUtils2.show(MovePersonToPersonGroupActivity.this, errorText);
                }
            }

            @Override
            public void onUpdateProgress(Object value) {

            }
        });
    }

    /**
     * Builds a popup from the given items and shows it at the window's top right, offset 8dp from
     * the right edge and 64dp from the top. Only the create-group action does anything; the other
     * actions are empty. The popup is registered with DialogRegistry.
     */
    private void showCreateMenu(View view, String[] menuItems) {
        PopupMenuBuilder builder = new PopupMenuBuilder();
        builder.setCallback(new PopupMenuBuilder.Callback() {
            @Override
            public void onCreateGroup() {
                createGroup();
            }

            @Override
            public void onAction1() {
            }

            @Override
            public void onAction2() {}

            @Override
            public void onAction3() {
            }

            @Override
            public void onAction4() {
            }

        });
        PopupWindow popupWindow = builder.create(this, menuItems);
        popupWindow.showAtLocation(view, Gravity.TOP |  Gravity.RIGHT, DensityUtil.dp2px(this, 8.0F), DensityUtil.dp2px(this, 64.0F));
        DialogRegistry.getInstance().register(popupWindow);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The right button opens the menu with its one create entry. Back sets RESULT_CANCELED and
        // then runs the normal back handling.
        if (view == createButton) { // Button create group
            String[] menuItems = {getString(R.string.myfriend_createGroup)};
            showCreateMenu(createButton, menuItems);
        } else if (view == backButton) {
            setResult(RESULT_CANCELED);
            onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MovePersonToPersonGroupActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MovePersonToPersonGroupActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MovePersonToPersonGroupActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MovePersonToPersonGroupActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MovePersonToPersonGroupActivity.class.getName());
        super.onStop();
    }
}
