/*
 * Creates a friend group or renames one: when the launching intent carries a "friendGroup" parcel,
 * that group is edited, otherwise a new group is created. The confirm button runs submit, which
 * checks the trimmed name and starts one of two LoaderManager loaders, each with its own id and
 * callbacks object. The callbacks hide the loading view and destroy their loader. On success they
 * return the group in a "friendGroup" result extra and finish; on failure they show a toast and
 * keep the screen open. Cancel finishes with RESULT_CANCELED.
 */
package com.elnoren.study.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.FriendGroup;
import com.elnoren.study.contacts.R;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.loader.MsgLoader;
import com.gartetor.to.TData;
import com.gartetor.to.TMsg;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.core.mobile.ApiUrlProvider;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class BuildFriendsGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Separate ids keep the create and rename requests in separate LoaderManager slots, so neither
     * one picks up the other's loader or result.
     */
    public static final int CREATE_GROUP_LOADER_ID = 21;
    public static final int RENAME_GROUP_LOADER_ID = 22;
    public LoaderManager loaderManager;
    public InputMethodManager inputMethodManager;

    public TextView titleView;
    public EditText nameEdit;
    public ImageView clearButton;
    public Button cancelButton;
    public Button confirmButton;
    public View loadingView;
    public TextView loadingText;

    public NBSTraceUnit traceUnit;

    /**
     * Null means create mode; non-null means rename mode and supplies the id and current name. It
     * is read once from the intent in onCreate, before initViews uses it.
     */
    public FriendGroup friendGroup = null;

    /**
     * Needs inputMethodManager and nameEdit, which are both assigned in onCreate.
     */
    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    private void renameGroup(String newName) {
        // initLoader reuses any existing loader with the same id, along with its old URL and
        // result, so it is destroyed first to force a fresh request carrying the new name.
        loaderManager.destroyLoader(RENAME_GROUP_LOADER_ID);
        loadingView.setVisibility(View.VISIBLE);

        Bundle loaderArgs = new Bundle();
        // The rename request is described entirely by this URL, built from the group id and the
        // new name; no form fields are added.
        loaderArgs.putString("url", ApiUrlProvider.getRenameGroupUrl(this, friendGroup.getId(), newName));
        loaderManager.initLoader(RENAME_GROUP_LOADER_ID,
                loaderArgs,
                new RenameGroupLoaderCallbacks(friendGroup, newName));
    }

    /**
     * Keeps the group and the requested name, so that on success the same group object can be
     * updated and returned without another request.
     */
    public class RenameGroupLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {

        public int loaderId;
        public FriendGroup group;
        public String newName;

        public RenameGroupLoaderCallbacks(FriendGroup group, String newName) {
            this.group = group;
            this.newName = newName;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle arg) {
            // The id is stored because onLoadFinished needs it to destroy the right loader and to
            // choose the fallback message.
            loaderId = id;
            if (id == RENAME_GROUP_LOADER_ID) {
                loadingText.setText("正在修改分组名，请稍等...");
            }
            // The args bundle built in renameGroup is handed to the loader as is.
            return new DepDataLoader<String>(BuildFriendsGroupActivity.this, arg, String.class);
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            // Destroying the finished loader stops LoaderManager from delivering this result
            // again, and the next submit starts from a clean slot.
            loaderManager.destroyLoader(loaderId);
            loadingView.setVisibility(View.GONE);

            // Result 1 is success. The local group gets the new name only after the server has
            // accepted it, and the caller receives that group in the "friendGroup" extra.
            if (result.getResult() == 1) {
                group.setName(newName);
                Intent data = new Intent();
                data.putExtra("friendGroup", group);
                setResult(RESULT_OK, data);
                BuildFriendsGroupActivity.this.finish();

            } else {
                String errorMsg = result.getErrorMsg();
                // A blank server message is replaced by a fixed fallback text; a toast is shown
                // for every non-success result.
                if (StringUtils2.isBlank(errorMsg) && loaderId == RENAME_GROUP_LOADER_ID) {
                    errorMsg = "抱歉，修改分组名失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils2.show(BuildFriendsGroupActivity.this, errorMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
            // Nothing to do.
        }

    }

    private void createGroup(String groupName) {
        // Uses the same destroy-then-init order as renameGroup, so a repeated submit sends a new
        // request instead of reusing a finished loader.
        loaderManager.destroyLoader(CREATE_GROUP_LOADER_ID);
        loadingView.setVisibility(View.VISIBLE);

        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("url", ApiUrlProvider.getCreateGroupUrl());
        // Form fields travel in a map under "fieldsMap": the current account's uid and the name,
        // with gid and fids sent empty.
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("uid", AccountManager.getInstance().getAccount().getUid());
        fields.put("gid", "");
        fields.put("name", groupName);
        fields.put("fids", "");
        // The cast holds because fields was created as a HashMap, and putSerializable needs a
        // Serializable type, which the Map interface is not.
        loaderArgs.putSerializable("fieldsMap", (HashMap<String, String>) fields);
        loaderManager.initLoader(CREATE_GROUP_LOADER_ID,
                loaderArgs,
                new CreateGroupLoaderCallbacks(groupName));
    }

    /**
     * Create-mode counterpart of the rename callbacks; it returns the group object sent back by
     * the server instead of updating a local one.
     */
    public class CreateGroupLoaderCallbacks implements LoaderManager.LoaderCallbacks<TMsg<FriendGroup>> {

        public int loaderId;
        public String groupName;

        public CreateGroupLoaderCallbacks(String groupName) {
            this.groupName = groupName;
        }

        @Override
        public Loader<TMsg<FriendGroup>> onCreateLoader(int id, Bundle arg) {
            loaderId = id;
            if (id == CREATE_GROUP_LOADER_ID) {
                loadingText.setText("正在创建分组，请稍等...");
            }
            // The loader's type makes its result a TMsg whose payload is a FriendGroup.
            return new MsgLoader<FriendGroup>(BuildFriendsGroupActivity.this, arg, FriendGroup.class);
        }

        @Override
        public void onLoadFinished(Loader<TMsg<FriendGroup>> loader, TMsg<FriendGroup> result) {
            // Same cleanup as the rename path: the loader is destroyed so its result is not
            // delivered again, and the loading view is hidden.
            loaderManager.destroyLoader(loaderId);
            loadingView.setVisibility(View.GONE);

            if (result.getResult() == 1) {
                // A success without a group payload still finishes, but no result is set, so the
                // caller gets the default RESULT_CANCELED and no extra.
                if (result.getMsg() != null) {
                    FriendGroup group = result.getMsg();
                    Intent data = new Intent();
                    data.putExtra("friendGroup", group);
                    setResult(RESULT_OK, data);
                }
                BuildFriendsGroupActivity.this.finish();

            } else {
                String errorMsg = result.getErrorMsg();
                if (StringUtils2.isBlank(errorMsg) && loaderId == CREATE_GROUP_LOADER_ID) {
                    errorMsg = "抱歉，创建分组失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils2.show(BuildFriendsGroupActivity.this, errorMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<FriendGroup>> loader) {
            // Nothing to do.
        }

    }

    private void submit() {
        // Leading and trailing spaces are dropped before the checks, so "  " counts as empty and "
        // Work " is sent as "Work".
        String groupName = nameEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(groupName)) {
            ToastUtils2.show(this, "分组名不能为空");
            return;
        }
        if (friendGroup == null) {
            createGroup(groupName);
        } else {
            // Example: when editing a group named "Work", input " Work " trims to "Work", matches,
            // and only shows a toast without sending a request; "work" differs in case and is sent
            // as a rename.
            if (groupName.equals(friendGroup.getName())) {
                ToastUtils2.show(this, "分组名没有变化");
                return;
            }
            renameGroup(groupName);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        // The new-group title is set first and then replaced by the rename title in edit mode.
        titleView.setText(getString(R.string.pcenter_new_grrop));
        if (friendGroup != null) {
            titleView.setText(getString(R.string.common_rename));
        }

        nameEdit = (EditText) findViewById(R.id.editName);
        nameEdit.setHint("请输入名称");

        // In edit mode the current name is filled in and the cursor is placed after its last
        // character, for example at index 4 for "Work".
        if (friendGroup != null && !TextUtils.isEmpty(friendGroup.getName())) {
            nameEdit.setText(friendGroup.getName());
            nameEdit.setSelection(friendGroup.getName().length());
        }

        clearButton = (ImageView) findViewById(R.id.iv_delete);
        clearButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.btnLeft);
        cancelButton.setText(getString(R.string.comment_cancle));
        cancelButton.setTextSize(16);
        cancelButton.setTextColor(getResources().getColor(R.color.account_gray));
        cancelButton.setCompoundDrawables(null, null, null, null);
        cancelButton.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.btnRight);
        confirmButton.setText(getString(R.string.comment_sure));
        confirmButton.setTextColor(getResources().getColor(R.color.user_change_btn));
        confirmButton.setTextSize(16);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);

        loadingView = findViewById(R.id.pbWait);
        // Hidden until a request starts; each callbacks object's onCreateLoader fills in the
        // loading text.
        loadingView.setVisibility(View.GONE);
        loadingText = (TextView) findViewById(R.id.tvLoading);

        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The clicked view is matched against the stored buttons with equals; a click from any
        // other view does nothing apart from the tracing calls.
        if (v.equals(cancelButton)) {
            // The keyboard is hidden before finishing so that it does not stay open after this
            // screen closes.
            hideKeyboard();
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.equals(confirmButton)) {
            submit();
        } else if (v.equals(clearButton)) {
            nameEdit.setText("");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(BuildFriendsGroupActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_self_dept_edit);

        // friendGroup must be read before initViews, which chooses the title and the prefilled
        // name from it.
        friendGroup = (FriendGroup) getIntent().getParcelableExtra("friendGroup");
        initViews();
        // The loader and input managers are assigned after the views are set up; they are used
        // only from click handling, which cannot run before onCreate returns.
        loaderManager = getSupportLoaderManager();
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, BuildFriendsGroupActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(BuildFriendsGroupActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BuildFriendsGroupActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BuildFriendsGroupActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BuildFriendsGroupActivity.class.getName());
        super.onStop();
    }

    /**
     * Plain mutable int holder, exposed through a getter and a setter.
     */
    public static class IntValue {
        public int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

}
