/*
 * Runs a one-step member action set up by the item parcelled in the launching intent: create a
 * group, create a group chat, or add members to an existing chat. Each request is a DataLoader
 * under one of four loader ids. completeListener parses the response in the background, and
 * onLoadFinished routes it to a handler that toasts, may open the chat or group screen, and then
 * closes the page. selectedMembers is filled from the intent or from a member-list load and is
 * joined into each request's puids field. The confirmed flag stops a dismissed dialog from closing
 * the page once its positive button has run.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.bean.OneKeyOptCreateGroupItem;
import com.elnoren.mobile.webapp.bean.OneKeyOperationItem;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.loader.support.DataLoader;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.widget.dialog.AlertDialogBuilder;
import com.elnoren.core.BaseActivity;
import lib.core.mobile.ApiUrlProvider;
import lib.core.mobile.group.ui.GroupActivityLauncher;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键操作中间页
 */
@NBSInstrumented
public class OneKeyOperationActivity extends BaseActivity{
    public NBSTraceUnit _nbs_trace;


    /** 加载成员列表 */
    public static final int LOADER_MEMBERS = 240;
    /** 创建小组 */
    public static final int LOADER_CREATE_GROUP = 241;
    /** 创建群聊 */
    public static final int LOADER_CREATE_CHAT = 242;
    /** 拉人进群 */
    public static final int LOADER_ADD_TO_CHAT = 243;
    /**
     * Values for the option argument of loadMembers. handleMemberList runs the action directly for
     * OPT_CREATE_GROUP and shows a confirmation dialog for OPT_CREATE_CHAT.
     */
    public static final int OPT_CREATE_GROUP = 0;
    public static final int OPT_CREATE_CHAT = 1;
    /**
     * Values for the mode argument. Under OPT_CREATE_GROUP, MODE_NONE creates a group and
     * MODE_CONFIRM submits a chat. Under OPT_CREATE_CHAT, MODE_NONE shows the group dialog and
     * MODE_CONFIRM shows the chat dialog.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_CONFIRM = 1;

    /**
     * Members whose puids go out with each request. A successful member-list load clears and
     * replaces the whole list, and an empty list makes the request methods stop before contacting
     * the server.
     */
    public List<OneKeyOptCreateGroupItem> selectedMembers = new ArrayList<OneKeyOptCreateGroupItem>();
    public OneKeyOperationItem operationItem;
    public View titleBar;
    public Button backButton;
    public TextView titleView;
    public View createGroupView;
    public View createWeChatView;
    public View inputConcastsView;
    // 页面加载
    public View loadingView;
    /**
     * Extras returned with RESULT_OK, both on back when opt is 0 and after a chat is created.
     * After a chat is created they hold the response's msg object under the key msg.
     */
    public Bundle resultExtras = new Bundle();
    public View containerView;

    //对话框状态
    public boolean confirmed = false;

    /**
     * Closes the page when a dialog is dismissed before its positive button set confirmed, for
     * example after Cancel. After confirming, the page stays open for the request the button
     * started.
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (confirmed) {
                return;
            }
            finishWithResult(Activity.RESULT_OK);
        }
    };

    /**
     * Parses the raw Result on the loader's background path, choosing the shape by loader id: a
     * list of member items, a Group, or only a status. handleMemberList and handleGroupResult
     * later cast result.getData() to these types.
     */
    public DataLoader.OnCompleteListener completeListener = new DataLoader.OnCompleteListener() {
        @Override
        public void onCompleteInBackground(Context context, int id, Result result) {
            if (id == LOADER_MEMBERS) {
                DataParser.parseList(context, result, OneKeyOptCreateGroupItem.class);
            } else if (id == LOADER_CREATE_GROUP) {
                DataParser.parseObject(context, result, Group.class);
            } else if (id == LOADER_CREATE_CHAT || id == LOADER_ADD_TO_CHAT) {
                DataParser.parseResultStatus(context, result);
            }
        }
    };

    /**
     * 操作结束后关闭页面, 创建群聊时返回结果
     */
    private void finishWithResult(int loadId) {
        // 创建群聊
        if (loadId == LOADER_CREATE_CHAT) {
            // Only this branch returns data: the caller gets RESULT_OK with resultExtras. Every
            // other value just finishes, including Activity.RESULT_OK (-1) passed by several
            // callers, which matches no loader id.
            Intent intent = new Intent();
            intent.putExtras(resultExtras);
            setResult(RESULT_OK, intent);
            finish();
            // 创建小组
        } else if (loadId == LOADER_CREATE_GROUP) {
            finish();
            // 拉人进群
        } else if (loadId == LOADER_ADD_TO_CHAT) {
            finish();
        }else {
            finish();
        }
    }

    /**
     * 拉人进群接口
     */
    private void addMembersToChat(String groupChatId) {
        // puids is a comma-joined string such as "p1,p2", or null when there are no members, in
        // which case nothing is sent.
        String puids = joinMemberPuids();
        if (StringUtils2.isEmpty(puids)) {
            return;
        }
        // initLoader reuses an existing loader with the same id and skips onCreateLoader, so the
        // old one is destroyed first to make each call send a fresh request with these fields.
        getSupportLoaderManager().destroyLoader(LOADER_ADD_TO_CHAT);
        String url = ApiUrlProvider.getAddChatGroupMembersUrl();
        Bundle args = new Bundle();
        HashMap<String, String> fieldsMap = new HashMap<String, String>();
        fieldsMap.put("chatgroupid", groupChatId);
        fieldsMap.put("from", "client");
        // The add endpoint takes the list in brackets: members p1 and p2 give "[p1,p2]".
        fieldsMap.put("puids", "[" + puids + "]");
        args.putString("apiUrl", url);
        loadingView.setVisibility(View.VISIBLE);
        // fieldsMap rides on the callbacks object, which copies it into args in onCreateLoader.
        getSupportLoaderManager().initLoader(LOADER_ADD_TO_CHAT, args, new DataLoaderCallbacks(fieldsMap));
    }

    /**
     * 打开群聊界面
     *
     * @param groupChatId
     */
    private void openChatting(String groupChatId) {
        Intent intent = new Intent(this, ChattingActivity.class);
        // After adding members this is the item's existing chat id. After creating a chat it is
        // the new groupid.
        intent.putExtra("imGroupName", groupChatId);
        startActivity(intent);
    }

    /**
     * With members, it creates a new chat when the item has no chat id, and otherwise adds them to
     * the existing chat. Without members, it first loads them with MODE_CONFIRM and
     * OPT_CREATE_GROUP. handleMemberList then calls this method again if the loaded list is
     * non-empty, or closes the page if it is empty.
     */
    private void submitChatCreation() {
        if (!selectedMembers.isEmpty()) {
            // 未创建群, 创建群
            if (StringUtils2.isBlank(operationItem.getGroupChatId())) {
                createGroupChat();
            } else {
                addMembersToChat(operationItem.getGroupChatId());
            }
        } else {
            if (!StringUtils2.isEmpty(operationItem.getMemberUrl())) {
                loadMembers(operationItem.getMemberUrl(), MODE_CONFIRM, OPT_CREATE_GROUP);
            } else {
                ToastUtils2.show(this, "参数不能为空");
            }
        }
    }

    /**
     * Without members, it loads them with MODE_NONE and OPT_CREATE_GROUP. handleMemberList then
     * calls createGroupByBbs directly, which closes the page if the list came back empty.
     */
    private void submitGroupCreation() {
        if (!selectedMembers.isEmpty()) {
            // 创建小组
            createGroupByBbs();
        } else {
            if (!StringUtils2.isEmpty(operationItem.getMemberUrl())) {
                loadMembers(operationItem.getMemberUrl(), MODE_NONE, OPT_CREATE_GROUP);
            } else {
                ToastUtils2.show(this, "参数不能为空");
            }
        }
    }

    /**
     * Returns false when there are no extras or no item under oneKeyOperationItem. onCreate then
     * finishes before any view setup reads operationItem.
     */
    private boolean readIntentItem() {
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            operationItem = extras.getParcelable("oneKeyOperationItem");
            if (operationItem != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins puids with commas in list order, for example members p1, p2, p3 give "p1,p2,p3".
     * Returns null for an empty list, which callers test with isEmpty.
     */
    private String joinMemberPuids() {
        if (selectedMembers.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (selectedMembers != null && !selectedMembers.isEmpty()) {
            sb.append(selectedMembers.get(0).getPuid());
            for (int i = 1; i < selectedMembers.size(); i++) {
                String puid = selectedMembers.get(i).getPuid();
                sb.append(",");
                sb.append(puid);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * 创建群聊
     */
    private void createGroupChat() {
        String puids = joinMemberPuids();
        if (StringUtils2.isEmpty(puids)) {
            return;
        }
        // Same destroy-then-init step as in addMembersToChat, so a repeated attempt reaches the
        // server again.
        getSupportLoaderManager().destroyLoader(LOADER_CREATE_CHAT);
        String url = ApiUrlProvider.getCreateChatGroupUrl();
        Bundle args = new Bundle();
        HashMap<String, String> fieldsMap = new HashMap<String, String>();
        // The chat is owned by the item's creator and named after the item's active name; utype is
        // sent as the constant 2.
        fieldsMap.put("owner", operationItem.getCreatorPuid());
        fieldsMap.put("puids", puids);
        fieldsMap.put("utype", "2");
        fieldsMap.put("groupname", operationItem.getActiveName());
        args.putString("apiUrl", url);
        loadingView.setVisibility(View.VISIBLE);
        getSupportLoaderManager().initLoader(LOADER_CREATE_CHAT, args, new DataLoaderCallbacks(fieldsMap));
    }

    /**
     * 创建小组
     */
    private void createGroupByBbs() {
        // Unlike the chat requests, an empty member list closes the page here, because
        // handleMemberList can reach this method directly with a freshly loaded empty list.
        String puids = joinMemberPuids();
        if (StringUtils2.isEmpty(puids)) {
            finishWithResult(Activity.RESULT_OK);
            return;
        }
        getSupportLoaderManager().destroyLoader(LOADER_CREATE_GROUP);
        String url = ApiUrlProvider.getCreateGroupUrl();
        Bundle args = new Bundle();
        HashMap<String, String> fieldsMap = new HashMap<String, String>();
        fieldsMap.put("creator_puid", operationItem.getCreatorPuid());
        fieldsMap.put("puids", puids);
        fieldsMap.put("bbsid", operationItem.getBbsId());
        fieldsMap.put("name", operationItem.getActiveName());
        // The signed-in account's puid is sent as puid, alongside the item's creator_puid.
        fieldsMap.put("puid", AccountManager.getInstance().getAccount().getPuid());
        args.putString("apiUrl", url);
        loadingView.setVisibility(View.VISIBLE);
        getSupportLoaderManager().initLoader(LOADER_CREATE_GROUP, args, new DataLoaderCallbacks(fieldsMap));
    }

    /**
     * 隐藏选项界面
     */
    private void hideOptionViews() {
        titleBar.setVisibility(View.GONE);
        createGroupView.setVisibility(View.GONE);
        createWeChatView.setVisibility(View.GONE);
        inputConcastsView.setVisibility(View.GONE);
        // Alpha 0, so the container paints nothing behind the loading view and dialogs.
        containerView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
    }

    /**
     * 读取传入的成员列表
     */
    private void loadMemberPaids() {
        // Members sent with the item; a later successful member-list load replaces them.
        List<OneKeyOptCreateGroupItem> memeberPaids = operationItem.getMemeberPaids();
        if (null != memeberPaids) {
            selectedMembers.addAll(memeberPaids);
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        backButton = (Button) findViewById(R.id.btnLeft);
        titleView = (TextView) findViewById(R.id.tvTitle);
        createGroupView = findViewById(R.id.rlCreateGroup);
        createWeChatView = findViewById(R.id.rlCreateWeChat);
        inputConcastsView = findViewById(R.id.rlInputConcasts);
        loadingView = findViewById(R.id.pageLoading);

        // Loading indicator and contact input start hidden, and the create-chat option is shown.
        loadingView.setVisibility(View.GONE);
        titleView.setText("一键操作");
        createWeChatView.setVisibility(View.VISIBLE);
        inputConcastsView.setVisibility(View.GONE);
        containerView = findViewById(R.id.rlContainer);
        // 隐藏选项界面, 预加载成员数据后弹出确认框
        if (operationItem.getOpt() == 1) {
            // opt 1 and 2 skip the option screen and load members first. opt 1 ends in the
            // create-group dialog and opt 2 in the create-chat dialog, because handleMemberList
            // picks the dialog from mode under OPT_CREATE_CHAT. Any other opt leaves the options
            // for the user to tap.
            hideOptionViews();
            this.loadMembers(operationItem.getMemberUrl(), MODE_NONE, OPT_CREATE_CHAT);
        } else if (operationItem.getOpt() == 2) {
            hideOptionViews();
            this.loadMembers(operationItem.getMemberUrl(), MODE_CONFIRM, OPT_CREATE_CHAT);
        }
    }

    /**
     * 创建群聊
     */
    private void showCreateChatDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setMessage("是否确认创建群聊?");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before submitting, so a later dismissal of this dialog does not close the
                // page while the request runs.
                confirmed = true;
                submitChatCreation();
            }
        }).setNegativeButton("取消", null);
        // Cancel, or any other dismissal without confirming, closes the page through
        // dismissListener.
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    /**
     * 创建小组
     */
    private void showCreateGroupDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setMessage("是否确认创建小组?");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmed = true;
                submitGroupCreation();
            }
        }).setNegativeButton("取消", null);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    private void initListener() {
        backButton.setOnClickListener(new ButtonClickListener());
        createGroupView.setOnClickListener(new ButtonClickListener());
        createWeChatView.setOnClickListener(new ButtonClickListener());
    }

    @Override
    public void onBackPressed() {
        // Back acts only for opt 0, the option screen, and returns RESULT_OK with resultExtras.
        // For opt 1 and 2 it does nothing, and the page closes through the dialog or request flow
        // instead.
        if (operationItem.getOpt() == 0) {
            Intent result = new Intent();
            result.putExtras(resultExtras);
            setResult(RESULT_OK, result);
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(OneKeyOperationActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onekeyoperation);
        // The trace started above is ended on this early exit too.
        if (!readIntentItem()) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // initViews may start the member load before the intent's members are copied. A successful
        // load clears the list, so the loaded members win.
        initViews();
        loadMemberPaids();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onPause() {
        // No exit animation, matching the zero transitions the launch helpers use when opening the
        // page.
        overridePendingTransition(0, 0);
        super.onPause();
    }



    /**
     * 数据加载回调
     */
    public class DataLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        /**
         * mode and option are set only for member loads and are handed to handleMemberList;
         * fieldsMap is set only for the create and add requests.
         */
        public int mode;
        public int option;
        public HashMap<String, String> fieldsMap;

        public DataLoaderCallbacks(int mode, int option) {
            this.mode = mode;
            this.option = option;
        }

        public DataLoaderCallbacks() {

        }

        public DataLoaderCallbacks(HashMap<String, String> fieldsMap) {
            this.fieldsMap = fieldsMap;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader<Result> loader = null;
            //获取成员列表
            if (id == LOADER_MEMBERS) {
                loader = new DataLoader(OneKeyOperationActivity.this, args);
                ((DataLoader) loader).setOnCompleteListener(completeListener);
            } else if (id == LOADER_CREATE_GROUP || id == LOADER_CREATE_CHAT || id == LOADER_ADD_TO_CHAT) {
                // The request fields travel in args under fieldsMap for the three server actions,
                // while a member load sends only apiUrl. Any id outside the four yields null.
                args.putSerializable("fieldsMap", fieldsMap);
                loader = new DataLoader(OneKeyOperationActivity.this, args);
                ((DataLoader) loader).setOnCompleteListener(completeListener);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            // Destroying the finished loader lets the next initLoader with this id create a new
            // request instead of reusing this one.
            loadingView.setVisibility(View.GONE);
            int id = loader.getId();
            getSupportLoaderManager().destroyLoader(id);
            // 加载群成员列表
            if (id == LOADER_MEMBERS) {
                handleMemberList(result, mode, option);
                //创建小组
            } else if (id == LOADER_CREATE_GROUP) {
                handleGroupResult(id, result);
                //创建群聊
            } else if (id == LOADER_CREATE_CHAT) {
                handleCreateChatResult(id, result);
                //拉人进群
            } else if (id == LOADER_ADD_TO_CHAT) {
                // Add-to-chat responses are read by handleCreateGroupResult, which works from the
                // raw JSON result code.
                handleCreateGroupResult(id, result);
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    }

    /**
     * mode: 0 创建小组, 1 创建群聊; option: 0 直接执行, 1 弹出确认框
     */
    private void loadMembers(String url, int mode, int option) {
        // 需要弹出确认框时成员地址不能为空
        if (option == OPT_CREATE_CHAT && StringUtils2.isEmpty(operationItem.getMemberUrl())) {
            // Only an OPT_CREATE_CHAT load, started from initViews after the option screen is
            // hidden, checks the member url here and closes the page. OPT_CREATE_GROUP callers
            // check the url before calling.
            ToastUtils2.show(this, "参数不能为空");
            finishWithResult(Activity.RESULT_OK);
            return;
        }
        // Destroy first so initLoader builds a new loader with these args and callbacks.
        getSupportLoaderManager().destroyLoader(LOADER_MEMBERS);
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        loadingView.setVisibility(View.VISIBLE);
        getSupportLoaderManager().initLoader(LOADER_MEMBERS, args, new DataLoaderCallbacks(mode, option));
    }

    private void handleCreateGroupResult(int id, Result result) {
        try {
            // Result 1 or 2 counts as success and opens the existing chat. Result 0 shows
            // errorMsg, and any other value shows msg.
            JSONObject jsonObject = new JSONObject(result.getRawData());
            String errorMsg = jsonObject.optString("errorMsg");
            String msg = jsonObject.optString("msg");
            int code = jsonObject.optInt("result");
            if (code == 1 || code == 2) {
                ToastUtils2.show(this, "创建成功!");
                openChatting(operationItem.getGroupChatId());
            } else if (code == 0) {
                ToastUtils2.show(this, errorMsg);
            } else {
                ToastUtils2.show(this, msg);
            }
        } catch (Exception e) {
            // A parse failure is only printed; the page still closes below.
            e.printStackTrace();
        }
        finishWithResult(id);
    }

    private void handleCreateChatResult(int id, Result result) {
        int status = result.getStatus();
        // 创建成功
        if (status == 1) {
            // On status 1 the raw JSON's msg object describes the new chat. Its groupid is stored
            // in the item, and the whole object is returned to the caller under msg.
            String rawData = result.getRawData();
            try {
                JSONObject jsonObject = new JSONObject(rawData).optJSONObject("msg");
                String groupId = jsonObject.optString("groupid");
                operationItem.setGroupChatId(groupId);
                resultExtras.putString("msg", jsonObject.toString());
                openChatting(groupId);
                ToastUtils2.show(this, "创建成功!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils2.show(this, result.getMessage());
        }
        // Closes with RESULT_OK and resultExtras, even when status was not 1 or parsing failed.
        finishWithResult(id);
    }

    private void handleGroupResult(int id, Result result) {
        // Status 1 means completeListener parsed a Group into the result data, which is then
        // opened. The server message is shown in either case.
        if (result.getStatus() == 1) {
            GroupActivityLauncher.openGroup(this, (Group) result.getData());
        }
        ToastUtils2.show(this, result.getMessage());
        finishWithResult(id);
    }



    private void handleMemberList(Result result, int mode, int option) {
        int status = result.getStatus();
        if (status == 1) {
            // The list built by DataParser.parseList in completeListener.
            List<OneKeyOptCreateGroupItem> members = (List<OneKeyOptCreateGroupItem>) result.getData();
            selectedMembers.clear();
            selectedMembers.addAll(members);
            //直接执行操作
            if (option == OPT_CREATE_GROUP) {
                // Runs without a dialog. MODE_NONE creates a group. MODE_CONFIRM submits a chat,
                // and submitChatCreation, now seeing a non-empty list, sends the request instead
                // of loading again.
                switch (mode) {
                    case MODE_NONE:
                        createGroupByBbs();
                        break;
                    case MODE_CONFIRM:
                        if (selectedMembers.isEmpty()) {
                            finishWithResult(Activity.RESULT_OK);
                        } else {
                            submitChatCreation();
                        }
                        break;
                }
            //弹出确认框
            } else if (option == OPT_CREATE_CHAT) {
                // Shows a dialog instead: MODE_NONE the group dialog, MODE_CONFIRM the chat
                // dialog. Confirming then submits with the list just loaded.
                switch (mode) {
                    case MODE_NONE:
                        showCreateGroupDialog();
                        break;
                    case MODE_CONFIRM:
                        showCreateChatDialog();
                        break;
                }
            }
        } else {
            // A failed load shows the server message and closes the page.
            ToastUtils2.show(this, result.getMessage());
            finishWithResult(Activity.RESULT_OK);
        }
    }

    /**
     * 启动一键操作中间页界面
     */
    public static void launchFromActivity(Activity activity, Bundle bundle, int requestCode) {
        // The bundle needs the item under oneKeyOperationItem, otherwise the page finishes at
        // once. The opening transition is turned off.
        Intent intent = new Intent(activity, OneKeyOperationActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        if (activity instanceof Activity) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 启动一键操作中间页界面
     */
    public static void launchFromFragment(Fragment fragment, Bundle bundle, int requestCode) {
        // Same as launchFromActivity, but the result is delivered to the fragment's
        // onActivityResult.
        Intent intent = new Intent(fragment.getContext(), OneKeyOperationActivity.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(0, 0);
    }

    /**
     * 监听点击事件
     */
    @NBSInstrumented
    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.btnLeft) {
                onBackPressed();
            } else if (id == R.id.rlCreateGroup) {
                showCreateGroupDialog();
            } else if (id == R.id.rlCreateWeChat) {
                showCreateChatDialog();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * From here on, these overrides only report key and lifecycle events to the instrumentation
     * agent around the base call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, OneKeyOperationActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OneKeyOperationActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OneKeyOperationActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OneKeyOperationActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OneKeyOperationActivity.class.getName());
        super.onStop();
    }

}
