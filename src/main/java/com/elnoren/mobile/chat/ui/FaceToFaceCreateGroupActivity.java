/*
 * Lets people nearby form or find a group by typing the same code. Keys from an on-screen keyboard
 * fill an input view, and once that view accepts the input and a location fix has arrived, the
 * code and coordinates go to a group-search endpoint. A group that is found is shown as a
 * five-column member grid. loadHandler refetches the members every 3 seconds into one shared list
 * that the adapter reads from. Pressing join stops that polling, calls the join endpoint, sends a
 * command message to the group conversation and opens the chat, returning RESULT_OK to the caller.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.FaceToFaceInputView;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.notify.widget.KeyboardView;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.to.TData;
import com.hyphenate.chat.EMMessage;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import lib.core.mobile.ApiUrlProvider;
import lib.app.study.chat.manager.ConversationManager;
import shared.mobile.app.chat.message.MessageFactory;
import shared.mobile.app.chat.ui.ContactGridAdapter;
import app.base.ThreadPools;
import lib.app.mobile.wifi.util.LocationHelper;
import shared.mobile.app.permission.location.LocationPermissionHelper;
import lib.common.util.ToastUtils2;
import com.elnoren.core.BaseActivity;
import common.task.ApiRequestTask;
import core.common.task.AsyncCallback;
import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@NBSInstrumented
public class FaceToFaceCreateGroupActivity extends BaseActivity {

    /**
     * Server payload for a face-to-face group. It is the parsed response type of every request
     * here and also the activity's current group state in contactCode.
     */
    public static class ContactCode implements Parcelable {
        public String id;      // 唯一标识
        public String code;
        public String dataKey;      //用于跳转到会话聊天界面的标识
        public int datatype;
        public String imCreatorName;    //创建者名字
        public int userCount;
        public ArrayList<ContactPersonInfo> userList;

        public ContactCode() {
        }

        public String getDataKey() {
            return dataKey;
        }

        public ArrayList<ContactPersonInfo> getUserList() {
            return userList;
        }

        public int getUserCount() {
            return userCount;
        }

        public int getDatatype() {
            return datatype;
        }

        public String getId() {
            return id;
        }

        public String getImCreatorName() {
            return imCreatorName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDataKey(String dataKey) {
            this.dataKey = dataKey;
        }

        public void setDatatype(int datatype) {
            this.datatype = datatype;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImCreatorName(String imCreatorName) {
            this.imCreatorName = imCreatorName;
        }

        public void setUserCount(int userCount) {
            this.userCount = userCount;
        }

        public void setUserList(ArrayList<ContactPersonInfo> userList) {
            this.userList = userList;
        }

        public static final Creator<ContactCode> CREATOR = new Creator<ContactCode>() {
            @Override
            public ContactCode createFromParcel(Parcel source) {
                return new ContactCode(source);
            }

            @Override
            public ContactCode[] newArray(int size) {
                return new ContactCode[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields must be written in exactly the order the Parcel constructor reads them: id, code,
         * dataKey, datatype, imCreatorName, userCount, then the user list. A new field has to take
         * the same slot on both sides, or every later value shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.code);
            dest.writeString(this.dataKey);
            dest.writeInt(this.datatype);
            dest.writeString(this.imCreatorName);
            dest.writeInt(this.userCount);
            dest.writeTypedList(this.userList);
        }

        /**
         * Reads the fields back in write order. A null list written by writeTypedList comes back
         * as null from createTypedArrayList.
         */
        public ContactCode(Parcel in) {
            this.id = in.readString();
            this.code = in.readString();
            this.dataKey = in.readString();
            this.datatype = in.readInt();
            this.imCreatorName = in.readString();
            this.userCount = in.readInt();
            this.userList = in.createTypedArrayList(ContactPersonInfo.CREATOR);
        }
    }

    /**
     * The message code of the periodic member refresh. Only this code is posted and removed, so
     * each removeMessages call cancels just the poll.
     */
    public static final int MSG_LOAD = 1;
    /**
     * One executor shared by all instances, on which every request task in this class runs.
     */
    public static Executor executor = ThreadPools.getExecutor();
    /**
     * The same list instance is given to the grid adapter, so updates must clear and refill it in
     * place, never replace it, or the grid will not see them.
     */
    public List<ContactPersonInfo> members = new ArrayList<>();
    public ContactGridAdapter adapter;
    /**
     * The current group. It stays null until a search succeeds and is then set by showGroupInfo
     * and patched by each member refresh. fetchGroupInfo and fetchMembers read it, so they can
     * only run after that.
     */
    public ContactCode contactCode;
    public TitleBarView titleBar;
    public FaceToFaceInputView inputView;
    public TextView descText;
    public TextView labelText;
    public SwipeRecyclerView memberList;
    public TextView joinLabel;
    public TextView joinButton;
    public KeyboardView keyboard;

    public View loadingView;
    public View notFoundView;

    /**
     * Set to true once the input view accepts the typed code. Together with location, it gates
     * queryNearbyGroup.
     */
    public boolean locationRequested = false;
    /**
     * The last fix from the location callback, null until one arrives. onRestart uses that null to
     * decide whether to start locating again.
     */
    public BDLocation location;
    public NBSTraceUnit _nbs_trace;

    private void initViews() {
        titleBar = findViewById(R.id.viewTitleBar);
        inputView = findViewById(R.id.vInput);
        descText = findViewById(R.id.tvDesc);
        labelText = findViewById(R.id.tvLable);
        memberList = findViewById(R.id.rv_main);
        joinLabel = findViewById(R.id.tvJoinLable);
        joinButton = findViewById(R.id.tvJoinGroup);
        keyboard = findViewById(R.id.vKeyboard);
        loadingView = findViewById(R.id.vLoadding);
        notFoundView = findViewById(R.id.vNotFoundLocation);
    }

    /**
     * Runs when input is complete: it hides the keyboard and hint, shows the spinner and tries the
     * search, which waits if no location fix has come yet.
     */
    private void showSearchState() {
        keyboard.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);
        locationRequested = true;
        loadingView.setVisibility(View.VISIBLE);
        queryNearbyGroup();
    }

    /**
     * Each MSG_LOAD runs one member fetch, and a successful fetch posts the next message. The poll
     * is therefore a chain of single delayed messages rather than a repeating timer.
     */
    public Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD) {
                fetchMembers();
            }
        }
    };

    private void fetchGroupInfo() {
        // The pending poll is cancelled first so that no refresh lands during the join. Nothing
        // here restarts the chain, even when the join fails.
        loadHandler.removeMessages(MSG_LOAD);
        String url = ApiUrlProvider.getJoinFaceGroupUrl(contactCode.getId(),
                contactCode.getDatatype() + "", contactCode.getDataKey());
        new ApiRequestTask<>(this, url, ContactCode.class, new AsyncCallback() {
            @Override
            public void onPostExecute(Object result) {
                // A response can arrive after the activity has finished, so each callback returns
                // early in that case and touches no view and starts no navigation.
                if (ActivityUtils.isFinished(FaceToFaceCreateGroupActivity.this)) {
                    return;
                }
                TData data = (TData) result;
                // A result of 1 means success. Otherwise the server's message is shown if it has
                // one, and the screen stays as it is.
                if (data.getResult() == 1) {
                    enterChat(((ContactCode) data.getData()).getDataKey());
                } else if (!StringUtils2.isEmpty(data.getErrorMsg())) {
                    ToastUtils2.show(FaceToFaceCreateGroupActivity.this, data.getErrorMsg());
                }
            }
        }).executeOnExecutor(executor);
    }

    private void fetchMembers() {
        String url = ApiUrlProvider.getGroupMembersUrl(contactCode.getId(), 1, 9999);   // 直接获取所有成员
        new ApiRequestTask<>(this, url, ContactCode.class, new AsyncCallback() {
            @Override
            public void onPostExecute(Object result) {
                if (ActivityUtils.isFinished(FaceToFaceCreateGroupActivity.this)) {
                    return;
                }
                TData data = (TData) result;
                if (data.getResult() == 1) {
                    applyContactCode((ContactCode) data.getData());
                    // The next poll is scheduled only after a successful fetch, so one failed
                    // response ends the 3-second refresh chain.
                    loadHandler.sendEmptyMessageDelayed(MSG_LOAD, 3000);
                } else if (!StringUtils2.isEmpty(data.getErrorMsg())) {
                    ToastUtils2.show(FaceToFaceCreateGroupActivity.this, data.getErrorMsg());
                }
            }
        }).executeOnExecutor(executor);
    }

    private void refreshMembers() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the id from the join response and falls back to the dataKey already known for the
     * group. With neither there is nothing to open, so it returns quietly and the screen stays.
     */
    private void enterChat(String conversationId) {
        if (StringUtils2.isEmpty(conversationId)) {
            conversationId = contactCode.getDataKey();
        }
        if (StringUtils2.isEmpty(conversationId)) {
            return;
        }
        // Before the conversation is opened, a command message from the signed-in account's uid is
        // sent to it.
        EMMessage cmdMsg = MessageFactory.createCmdMessage();
        cmdMsg.setFrom(AccountManager.getInstance().getAccount().getUid());
        cmdMsg.setTo(conversationId);
        ConversationManager.sendMessage(cmdMsg);

        Intent intent = new Intent(this, ChattingActivity.class);
        intent.putExtra("imGroupName", conversationId);
        startActivity(intent);
        // The caller of launchForResult receives RESULT_OK, and finish removes this screen so that
        // back skips past it.
        setResult(RESULT_OK);
        finish();
    }

    private void queryNearbyGroup() {
        // Two events call this method: the input completing and a location fix arriving. Whichever
        // comes second passes this check. For example, if the code is typed first,
        // locationRequested is set and this returns; then onReceiveLocation calls again with
        // location set and the request goes out.
        if (!locationRequested || location == null) {
            return;
        }
        String url = ApiUrlProvider.getSearchGroupUrl(this,
                inputView.getInputText(), location.getLatitude(), location.getLongitude());
        new ApiRequestTask<>(this, url, ContactCode.class, new AsyncCallback() {
            @Override
            public void onPostExecute(Object result) {
                if (ActivityUtils.isFinished(FaceToFaceCreateGroupActivity.this)) {
                    return;
                }
                // The spinner is hidden on every response, whether or not it succeeded.
                loadingView.setVisibility(View.GONE);
                TData data = (TData) result;
                if (data.getResult() == 1) {
                    showGroupInfo((ContactCode) data.getData());
                } else if (!StringUtils2.isEmpty(data.getErrorMsg())) {
                    ToastUtils2.show(FaceToFaceCreateGroupActivity.this, data.getErrorMsg());
                }
            }
        }).executeOnExecutor(executor);
    }

    private void startLocating() {
        // The callback is registered before any start call, so the first fix already reaches this
        // activity.
        LocationHelper.getInstance(getApplicationContext()).setCallback(new LocationHelper.LocationCallback() {
            @Override
            public boolean keepLocating() {
                return false;
            }

            @Override
            public void onLocationFailed(BDLocation bdLocation) {
                // A failed fix only shows the not-found view; no search is sent.
                notFoundView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (ActivityUtils.isFinished(FaceToFaceCreateGroupActivity.this)) {
                    return;
                }
                // The fix is stored before querying, so input completed later can still use it.
                location = bdLocation;
                queryNearbyGroup();
            }
        });
        if (LocationPermissionHelper.isLocationServiceEnabled(this)) { // 支持定位服务
            if (LocationPermissionHelper.hasLocationPermission(this)) {// 拥有定位权限
                LocationHelper.getInstance(getApplicationContext()).start();
            } else {    // 尚未获取到权限，直接请求授权
                // Both denial outcomes show a toast and close the screen; only a grant starts
                // locating.
                new RxPermissions(this)
                        .requestEach("android.permission.ACCESS_FINE_LOCATION")
                        .subscribe(permission -> {
                            if (permission.granted) {// 已同意授权
                                LocationHelper.getInstance(getApplicationContext()).start();
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                ToastUtils2.show(FaceToFaceCreateGroupActivity.this, R.string.public_permission_get_location_failed);
                                // 直接关闭
                                finish();
                            } else {// 拒绝授权
                                ToastUtils2.show(FaceToFaceCreateGroupActivity.this, R.string.public_permission_get_location_failed);
                                finish();
                            }
                        });
            }
        } else { // 当前不支持定位服务
            // With location services off the screen cannot go on. The dialog cannot be dismissed
            // by touching outside it, so the user must either close the screen or open the
            // location settings with request code 10500, which onActivityResult handles.
            new AlertDialog.Builder(this).setMessage(R.string.public_open_gps_tip)
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                    .setPositiveButton(getResources().getString(R.string.positive), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            LocationPermissionHelper.openLocationSettings(FaceToFaceCreateGroupActivity.this, 10500);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Copies only dataKey, datatype and imCreatorName onto contactCode, keeping its id and code. A
     * null user list leaves the previous members on screen, while a present one replaces them in
     * the shared list.
     */
    private void applyContactCode(ContactCode data) {
        if (data == null) {
            return;
        }
        contactCode.setDataKey(data.getDataKey());
        contactCode.setDatatype(data.getDatatype());
        contactCode.setImCreatorName(data.getImCreatorName());

        ArrayList<ContactPersonInfo> memberArray = data.getUserList();
        if (memberArray == null) {
            return;
        }

        members.clear();
        members.addAll(memberArray);
        adapter.notifyDataSetChanged();
    }

    private void showGroupInfo(ContactCode data) {
        contactCode = data;
        labelText.setVisibility(View.VISIBLE);
        joinLabel.setVisibility(View.VISIBLE);
        joinButton.setVisibility(View.VISIBLE);

        // Each successful search builds a new five-column layout and adapter over the same members
        // list.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        memberList.setLayoutManager(manager);
        adapter = new ContactGridAdapter(this, members);
        memberList.setAdapter(adapter);

        applyContactCode(data);

        // Joining goes through fetchGroupInfo, which first cancels the pending poll.
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                fetchGroupInfo();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 定时请求群组成员，3 s同步成员
        loadHandler.sendEmptyMessageDelayed(MSG_LOAD, 3000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FaceToFaceCreateGroupActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_to_face_create_group);
        initViews();
        titleBar.backButton.setVisibility(View.VISIBLE);
        titleBar.titleText.setText(getString(R.string.face_to_face_create_group));
        // A search starts only when appendText reports true for the new input, and deleting a key
        // never triggers one.
        keyboard.setOnInputChanged(new KeyboardView.OnInputChangedListener() {
            @Override
            public void onInput(String input) {
                if (inputView.appendText(input)) {
                    showSearchState();
                }
            }

            @Override
            public void onDelete() {
                inputView.deleteText();
            }
        });
        // Locating starts right away, so the fix and the completed code can arrive in either
        // order; queryNearbyGroup handles both.
        startLocating();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FaceToFaceCreateGroupActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FaceToFaceCreateGroupActivity.class.getName());
        super.onRestart();
        // Location stopped in onStop before a fix arrived is started again on return.
        if (location == null && LocationPermissionHelper.isLocationServiceEnabled(this)
                && LocationPermissionHelper.hasLocationPermission(this)) {
            LocationHelper.getInstance(getApplicationContext()).start();
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FaceToFaceCreateGroupActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FaceToFaceCreateGroupActivity.class.getName());
        super.onStop();
        // Updates stop after super.onStop on every stop, whether or not a fix has been received.
        LocationHelper.getInstance(getApplicationContext()).stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending poll so that no fetch is started after the activity is destroyed.
        loadHandler.removeMessages(MSG_LOAD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10500 is the code used when opening the location settings from the dialog. On return,
        // the same checks as in startLocating run again, but a service that is still off now
        // closes the screen instead of showing the dialog again.
        if (requestCode == 10500) {// 定位权限
            if (LocationPermissionHelper.isLocationServiceEnabled(this)) { // 当前支持定位服务
                if (LocationPermissionHelper.hasLocationPermission(this)) { // 已获取到权限
                    LocationHelper.getInstance(getApplicationContext()).start();
                } else { // 尚未获取到权限，直接请求授权
                    new RxPermissions(this).requestEach("android.permission.ACCESS_FINE_LOCATION")
                            .subscribe(permission -> {
                                if (permission.granted) {// 已同意授权
                                    LocationHelper.getInstance(getApplicationContext()).start();
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    ToastUtils2.show(FaceToFaceCreateGroupActivity.this, R.string.public_permission_get_location_failed);
                                    // 直接关闭
                                    finish();
                                } else {// 拒绝授权
                                    ToastUtils2.show(FaceToFaceCreateGroupActivity.this, R.string.public_permission_get_location_failed);
                                    finish();
                                }
                            });
                }
            } else { // 开启定位服务失败，直接返回
                ToastUtils2.show(this, R.string.public_permission_get_location_failed);
                finish();
            }
        } else if (requestCode == 10501) {
            if (LocationPermissionHelper.hasLocationPermission(this)) {
                LocationHelper.getInstance(getApplicationContext()).start();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,FaceToFaceCreateGroupActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * The caller receives RESULT_OK under its requestCode once a group chat has been opened.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FaceToFaceCreateGroupActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
