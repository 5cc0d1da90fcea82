/*
 * Runs one cloud-disk edit screen that either creates a folder or renames a file or folder, in the
 * personal cloud or the unit cloud. onCreate reads the mode, edited item, parent folder, fid and
 * cloud type from the launching intent. initViews then configures the toolbar, name field and
 * sharing radio group from those values. A save goes through onSaveClicked to submitInput for the
 * personal cloud or createUnitFolder otherwise. Each request builds a CloudDiskApi and observes
 * its ApiResult, showing loadingView while it loads. On success a handler posts a
 * CloudFileChangedEvent, usually sets RESULT_OK with an "editItem" extra, and finishes;
 * publicState compared with initialPublicState decides whether a share or unshare call follows a
 * rename.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudBaseResponse;
import com.elnoren.mobile.clouddisk.bean.CloudCreateFolderResponse;
import com.elnoren.mobile.clouddisk.bean.CloudCreateShareResponse;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.umeng.analytics.MobclickAgent;

import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import com.elnoren.core.BaseActivity;
import shared.app.mobile.cloud.CloudFileChangedEvent;
import shared.app.mobile.cloud.CloudUtils;
import shared.app.mobile.cloud.api.CloudDiskApi;
import shared.app.mobile.cloud.api.CloudHeaderInterceptor;
import app.common.json.GsonProvider;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the screen state read in onCreate and shared by every request method: mode, editItem,
 * folder, fid, yunPanType and the two sharing-state fields.
 */
@NBSInstrumented
public class CloudEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "mode" extra, defaulting to MODE_CREATE; every branch on mode tests only for
     * MODE_CREATE, so any other value, not just MODE_RENAME, follows the rename path.
     */
    public static final int MODE_CREATE = 0; // 创建模式
    public static final int MODE_RENAME = 1; // 重命名模式
    /**
     * In create mode SHARE_PRIVATE sends the request to createPersonalFolder and any other value
     * to createSharedFolder; in shareOrSaveFile only SHARE_PUBLIC creates a share and anything
     * else cancels one.
     */
    public static final int SHARE_PRIVATE = 38805;
    public static final int SHARE_PUBLIC =38806;
    //当前Toolbar
    public CToolbar toolbar;
    //文件名编辑框
    public EditText fileNameEdit;
    //创建或重命名
    public int mode;
    //编辑的文件对象
    public CloudDiskFile1 editItem;
    //上级文件夹对象
    public CloudDiskFile1 folder;
    //公共文件夹fid
    public String fid;
    //个人云盘区分
    public RadioGroup radioGroup ;
    //当前选择的公开状态
    public int publicState=38805;
    //编辑个人文件夹时的初始状态,供点击保存时作比较
    public int initialPublicState = 38805;
    /**
     * These two rows, not the radio buttons themselves, carry the click listeners; onClick checks
     * the matching button and updates publicState, which is the value read on save.
     */
    public View privateStateView;
    public View shareStateView;
    //输入法管理
     public InputMethodManager inputMethodManager;
     /**
      * Hidden in initViews, shown while any request reports loading, and hidden again on success
      * or error, so it also serves as the only feedback for a failed request.
      */
     public View loadingView;
     //云盘类型
     public int yunPanType = CloudFragment.CLOUD_TYPE.TYPE_PERSONAL_CLOUD.ordinal();
    public NBSTraceUnit traceUnit;

    /**
     * The handler matches the clicked view by identity against the toolbar's left and right
     * actions rather than by id.
     */
    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View childView) {
            if (childView == CloudEditActivity.this.toolbar.getLeftAction()) {
                // The keyboard is hidden before leaving so it does not stay on screen over the
                // previous activity.
                hideKeyboard();
                CloudEditActivity.this.onBackPressed();
            } else if (childView == CloudEditActivity.this.toolbar.getRightAction()) {
                // The "createFolder" analytics event is sent after onSaveClicked returns, in
                // either mode, including when empty input made the save return early.
                onSaveClicked();
                MobclickAgent.onEvent(CloudEditActivity.this, "createFolder");
            }
        }
    };
    // 监听文件名输入框内容变化，进而控制确认按钮状态
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateSaveButton();
        }
    };
    
    /**
     * 个人云盘创建或重命名（名字未改变时只处理分享状态）
     */
    private void submitInput(String input) {
        // Runs before any branch, so the keyboard is hidden even when the unchanged-name shortcut
        // below returns without a request.
        hideKeyboard();
        String fileName;
        try {
            // Create mode picks by publicState: with the field default SHARE_PRIVATE the folder is
            // created by createPersonalFolder, and after the user taps the share row it goes
            // through createSharedFolder.
            if (mode == MODE_CREATE) {
                if (publicState == SHARE_PRIVATE) {
                    createPersonalFolder(input);
                } else {
                    createSharedFolder(input);
                }
            } else {
                //获取未重命名文件的名字
                fileName = editItem.getName();
                //名字未改变时，不重命名，只处理分享状态
                if (folder != null && StringUtils2.isEqual(fileName, input)) {
                    if (initialPublicState != publicState) {
                        shareOrSaveFile();
                    }
                    return;
                }
                // Files keep their extension: the user edits only the base name and the old suffix
                // is appended here before the request.
                if (editItem.isIsfile()) {
                    //文件+文件类型重命名
                    int cursor = fileName.lastIndexOf(".");
                    if (cursor != -1) {
                        String prefix = fileName.substring(cursor, fileName.length());
                        //重命名后文件名
                        input += prefix;
                    }
                }
                // The edited item counts as shared-cloud content if either it or its parent folder
                // is in the share cloud; such items need the share id that renameSharedFile looks
                // up.
                if (CloudUtils.isInShareCloud(folder) || CloudUtils.isInShareCloud(editItem)) {
                    //校内共享资源重命名
                    renameSharedFile(input);
                } else {
                    //个人直接重命名
                    renamePersonalFile(input);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 个人云盘创建文件夹
     */
    private void createPersonalFolder(String fileName) throws UnsupportedEncodingException {
        // Inside a share-cloud folder the create request must also carry the share id from the
        // folder's read-write share info, so a separate endpoint is used.
        if (CloudUtils.isInShareCloud(folder)) {
            // Every request in this class builds a fresh client the same way: the header
            // interceptor, a parser for the expected response type, the base URL, then create()
            // for the Retrofit-style CloudDiskApi.
            CloudDiskApi cloudDiskApi = ApiClient.getInstance().addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()}).setParser(
                    new ResponseBodyParser<CloudCreateFolderResponse>() {
                        @Override
                        public CloudCreateFolderResponse parse(ResponseBody response) throws IOException {
                            Gson gson = GsonProvider.get();
                            // ResponseBody.string() reads and consumes the whole body, so the
                            // parser must read it exactly once before deserializing.
                            String json = response.string();
                            // A non-null Gson from GsonProvider always satisfies the instanceof
                            // test, so parsing goes through NBSGsonInstrumentation.fromJson.
                            return !(gson instanceof Gson) ? gson.fromJson(json, CloudCreateFolderResponse.class)
                                    : NBSGsonInstrumentation.fromJson(gson, json, CloudCreateFolderResponse.class);
                        }
                    }).setBaseUrl("https://cloud-disk.example/").create(CloudDiskApi.class);
            // Observing with this activity as lifecycle owner means callbacks arrive only while
            // the activity is active and stop once it is destroyed.
            cloudDiskApi.newFolderInShare(AccountManager.getInstance().getAccount().getPuid(), fileName, folder != null ? folder.getResid() : "0",
                    folder.getShareInfo().getRw().getShareid()).observe(this, new Observer<ApiResult<CloudCreateFolderResponse>>() {
                @Override
                public void onChanged(@Nullable ApiResult<CloudCreateFolderResponse> createFolderResultApiResult) {
                    // Loading shows the progress view, success hides it and hands the parsed body
                    // on, and error only hides it, so failures produce no message.
                    if (createFolderResultApiResult.isLoading()) { //开始请求-加载网络进度框
                        loadingView.setVisibility(View.VISIBLE);
                    } else if (createFolderResultApiResult.isSuccess()) { //加载完成
                        loadingView.setVisibility(View.GONE);
                        handleCreateResultInstance(createFolderResultApiResult.data);
                    } else if (createFolderResultApiResult.isError()) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            CloudDiskApi cloudDiskApi = ApiClient.getInstance().addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()}).setParser(
                    new ResponseBodyParser<CloudCreateFolderResponse>() {
                        @Override
                        public CloudCreateFolderResponse parse(ResponseBody response) throws IOException {
                            Gson gson = GsonProvider.get();
                            String json = response.string();
                            return !(gson instanceof Gson) ? gson.fromJson(json, CloudCreateFolderResponse.class)
                                    : NBSGsonInstrumentation.fromJson(gson, json, CloudCreateFolderResponse.class);
                        }
                    }).setBaseUrl("https://cloud-disk.example/").create(CloudDiskApi.class);
            // Without a parent folder the resid "0" is sent, so the new folder is placed at the
            // top level.
            cloudDiskApi.newFolder(AccountManager.getInstance().getAccount().getPuid(), fileName, folder != null ? folder.getResid() : "0")
                    .observe(this, new Observer<ApiResult<CloudCreateFolderResponse>>() {
                @Override
                public void onChanged(@Nullable ApiResult<CloudCreateFolderResponse> CreateFolderResultApiResult) {
                    if (CreateFolderResultApiResult.isLoading()) {
                        loadingView.setVisibility(View.VISIBLE);
                    } else if (CreateFolderResultApiResult.isSuccess()) { //加载完成
                        loadingView.setVisibility(View.GONE);
                        handleCreateResultInstance(CreateFolderResultApiResult.data);
                    } else if (CreateFolderResultApiResult.isError()) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 个人云盘创建共享文件夹
     */
    private void createSharedFolder(String fileName) throws UnsupportedEncodingException {
        CloudDiskApi cloudDiskApi = ApiClient.getInstance().addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()}).setParser(
                new ResponseBodyParser<CloudCreateFolderResponse>() {
                    @Override
                    public CloudCreateFolderResponse parse(ResponseBody response) throws IOException {
                        Gson gson = GsonProvider.get();
                        String json = response.string();
                        return !(gson instanceof Gson) ? gson.fromJson(json, CloudCreateFolderResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, json, CloudCreateFolderResponse.class);
                    }
                }
        ).setBaseUrl("https://cloud-disk.example/").create(CloudDiskApi.class);
        // The literal share type and validity strings are sent exactly as addShare in createShare
        // sends them, so the folder is created already in a shared state.
        cloudDiskApi.newSharedFolder(AccountManager.getInstance().getAccount().getPuid(),
                fileName,
                folder == null ? "0" : folder.getResid(),
                "SHARE_FOLDER_RW", "VT_FOREVER")
                .observe(this, new Observer<ApiResult<CloudCreateFolderResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CloudCreateFolderResponse> CreateFolderResultApiResult) {
                        if (CreateFolderResultApiResult.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (CreateFolderResultApiResult.isSuccess()) { //加载完成
                            loadingView.setVisibility(View.GONE);
                            handleCreateResultInstance(CreateFolderResultApiResult.data);
                        } else if (CreateFolderResultApiResult.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }
    
    /**
     * 单位云盘创建或重命名
     */
    private void createUnitFolder(String fileName) {
        // Handles both create and rename for the non-personal cloud, choosing by mode; every
        // request here passes fid, which comes from the intent and may be null.
        hideKeyboard();
        // The progress view is shown before the request starts, and the observer below keeps it in
        // sync afterwards.
        loadingView.setVisibility(View.VISIBLE);
        //新建文件夹
        if (mode == MODE_CREATE) {
            CloudDiskApi cloudDiskApi = ApiClient.getInstance().addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()}).setParser(
                    new ResponseBodyParser<CloudCreateFolderResponse>() {
                        @Override
                        public CloudCreateFolderResponse parse(ResponseBody response) throws IOException {
                            Gson gson = GsonProvider.get();
                            String json = response.string();
                            return !(gson instanceof Gson) ? gson.fromJson(json, CloudCreateFolderResponse.class)
                                    : NBSGsonInstrumentation.fromJson(gson, json, CloudCreateFolderResponse.class);
                        }
                    }
            ).setBaseUrl("https://cloud-disk.example/").create(CloudDiskApi.class);
            cloudDiskApi.newUnitFolder(AccountManager.getInstance().getAccount().getPuid(),
                    fileName,
                    folder != null ? folder.getResid() : "0",
                    fid).observe(this,
                    new Observer<ApiResult<CloudCreateFolderResponse>>() {
                        @Override
                        public void onChanged(@Nullable ApiResult<CloudCreateFolderResponse> createFolderResultApiResult) {
                            if (createFolderResultApiResult.isLoading()) {
                                loadingView.setVisibility(View.VISIBLE);
                            } else if (createFolderResultApiResult.isSuccess()) { //加载完成
                                loadingView.setVisibility(View.GONE);
                                handleCreateResultInstance(createFolderResultApiResult.data);
                            } else if (createFolderResultApiResult.isError()) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    });

        } else {
            // Same suffix rule as submitInput: a file keeps the extension after its last dot,
            // while a folder name is sent as typed.
            String name = editItem.getName();
            String newName = fileName;
            if (editItem.isIsfile()) {
                int cursor = name.lastIndexOf(".");
                if (cursor != -1) {
                    String prefix = name.substring(cursor, name.length());
                    // 文件添加原后缀
                    newName += prefix;
                }
            }
            CloudDiskApi cloudDiskApi = ApiClient.getInstance().addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()}).setParser(
                    new ResponseBodyParser<CloudCreateFolderResponse>() {
                        @Override
                        public CloudCreateFolderResponse parse(ResponseBody response) throws IOException {
                            Gson gson = GsonProvider.get();
                            String json = response.string();
                            return !(gson instanceof Gson) ? gson.fromJson(json, CloudCreateFolderResponse.class)
                                    : NBSGsonInstrumentation.fromJson(gson, json, CloudCreateFolderResponse.class);
                        }
                    }
            ).setBaseUrl("https://cloud-disk.example/").create(CloudDiskApi.class);
            // The request targets the edited item's resid, with "0" as the fallback value.
            String resid = editItem != null ? editItem.getResid() : "0";

            // newName is reassigned above, so the anonymous Observer needs this effectively final
            // copy in order to capture it.
            String finalNewName = newName;
            cloudDiskApi.renameUnitResource(AccountManager.getInstance().getAccount().getPuid(),
                    newName,
                    resid,
                    fid)
                    .observe(this, new Observer<ApiResult<CloudCreateFolderResponse>>() {
                        @Override
                        public void onChanged(@Nullable ApiResult<CloudCreateFolderResponse> CreateFolderResultApiResult) {
                            if (CreateFolderResultApiResult.isLoading()) {
                                loadingView.setVisibility(View.VISIBLE);
                            } else if (CreateFolderResultApiResult.isSuccess()) { //加载完成
                                loadingView.setVisibility(View.GONE);
                                // The rename result is applied to the local editItem with the name
                                // computed here, not taken from the response data.
                                handleRenameResult(CreateFolderResultApiResult.data, finalNewName);
                            } else if (CreateFolderResultApiResult.isError()) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * 个人资源重命名
     */
    private void renamePersonalFile(String fileName) throws Exception {
          CloudDiskApi cloudDiskApi = ApiClient.getInstance().addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()}).setParser(
                new ResponseBodyParser<CloudCreateFolderResponse>() {
                    @Override
                    public CloudCreateFolderResponse parse(ResponseBody response) throws IOException {
                        Gson gson = GsonProvider.get();
                        String json = response.string();
                        return !(gson instanceof Gson) ? gson.fromJson(json, CloudCreateFolderResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, json, CloudCreateFolderResponse.class);
                    }
                }).setBaseUrl("https://cloud-disk.example/").create(CloudDiskApi.class);

          // A personal rename needs only the account puid, the new name and the item's resid;
          // success is handled by handleFolderResult, which may chain a share change.
          cloudDiskApi.renameResource(AccountManager.getInstance().getAccount().getPuid(), fileName, editItem.getResid()).observe(this,
                        new Observer<ApiResult<CloudCreateFolderResponse>>() {
                            @Override
                            public void onChanged(@Nullable ApiResult<CloudCreateFolderResponse> createFolderResultApiResult) {
                                if (createFolderResultApiResult.isLoading()) {
                                    loadingView.setVisibility(View.VISIBLE);
                                } else if (createFolderResultApiResult.isSuccess()) { //加载完成
                                    loadingView.setVisibility(View.GONE);
                                    handleFolderResult(createFolderResultApiResult.data);
                                } else if (createFolderResultApiResult.isError()) {
                                    loadingView.setVisibility(View.GONE);
                                }
                            }
                        });
    }

    /**
     * 共享资源重命名
     */
    private void renameSharedFile(String fileName) throws Exception {
        /**
         * 校内云盘重命名接口
         */
        if (editItem.isIsfile()) {
            // For a file the share id always comes from the parent folder's read-write share info,
            // so a parent folder must be present on this path.
            CloudDiskApi api = ApiClient.getInstance().addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()}).setParser(
                    new ResponseBodyParser<CloudCreateFolderResponse>() {
                        @Override
                        public CloudCreateFolderResponse parse(ResponseBody response) throws IOException {
                            Gson gson = GsonProvider.get();
                            String json = response.string();
                            return !(gson instanceof Gson) ? gson.fromJson(json, CloudCreateFolderResponse.class)
                                    : NBSGsonInstrumentation.fromJson(gson, json, CloudCreateFolderResponse.class);
                        }
                    }).setBaseUrl("https://cloud-disk.example/").create(CloudDiskApi.class);

            api.renameShareResource(AccountManager.getInstance().getAccount().getPuid(), fileName, editItem.getResid(), folder.getShareInfo().getRw().getShareid()).observe(this,
                    new Observer<ApiResult<CloudCreateFolderResponse>>() {
                        @Override
                        public void onChanged(@Nullable ApiResult<CloudCreateFolderResponse> createFolderResultApiResult) {
                            if (createFolderResultApiResult.isLoading()) {
                                loadingView.setVisibility(View.VISIBLE);
                            } else if (createFolderResultApiResult.isSuccess()) { //加载完成
                                loadingView.setVisibility(View.GONE);
                                handleFolderResult(createFolderResultApiResult.data);
                            } else if (createFolderResultApiResult.isError()) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {
            String resid;
            String sharedId;
            // With no parent, the folder being renamed is itself a top-level share, so both its
            // resid and share id come from its own read-write share info; inside a folder the
            // item's own resid is used with the parent's share id.
            if (folder == null) {
                resid = editItem.getShareInfo().getRw().getResid();
                sharedId = editItem.getShareInfo().getRw().getShareid();
            } else {
                resid = editItem.getResid();
                sharedId = folder.getShareInfo().getRw().getShareid();
            }
            CloudDiskApi api = ApiClient.getInstance().addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()}).setParser(
                    new ResponseBodyParser<CloudCreateFolderResponse>() {
                        @Override
                        public CloudCreateFolderResponse parse(ResponseBody response) throws IOException {
                            Gson gson = GsonProvider.get();
                            String json = response.string();
                            return !(gson instanceof Gson) ? gson.fromJson(json, CloudCreateFolderResponse.class)
                                    : NBSGsonInstrumentation.fromJson(gson, json, CloudCreateFolderResponse.class);
                        }
                    }).setBaseUrl("https://cloud-disk.example/").create(CloudDiskApi.class);

            api.renameShareResource(AccountManager.getInstance().getAccount().getPuid(), fileName, resid, sharedId).observe(this,
                    new Observer<ApiResult<CloudCreateFolderResponse>>() {
                        @Override
                        public void onChanged(@Nullable ApiResult<CloudCreateFolderResponse> subResult) {
                            if (subResult.isLoading()) {
                                loadingView.setVisibility(View.VISIBLE);
                            } else if (subResult.isSuccess()) { //加载完成
                                loadingView.setVisibility(View.GONE);
                                handleFolderResult(subResult.data);
                            } else if (subResult.isError()) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * 文件夹和文件分享或取消分享
     */
    private void shareOrSaveFile() {
        // Called only when publicState differs from initialPublicState, so SHARE_PUBLIC here means
        // a private folder is becoming shared and any other value means a shared one is being
        // unshared.
        if (publicState == SHARE_PUBLIC) {
            createShare(editItem);
        } else {
            cancelShare(editItem);
        }
    }

 /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // inputMethodManager is assigned only at the end of onCreate, after initViews, so this
        // must not run before onCreate finishes.
        inputMethodManager.hideSoftInputFromWindow(fileNameEdit.getWindowToken(), 0);
    }

    /**
     * 初始化
     */
    private void initViews() {
        // The lookups must run after setContentView in onCreate, and the mode, folder, editItem
        // and yunPanType fields must already hold the intent values because the branches below
        // read them.
        toolbar = (CToolbar) findViewById(R.id.top);
        toolbar.setOnActionClickListener(toolbarListener);
        fileNameEdit = (EditText) findViewById(R.id.editFileName);
        fileNameEdit.addTextChangedListener(textWatcher);
        loadingView = findViewById(R.id.pbWait);
        loadingView.setVisibility(View.GONE);

        ((ImageView)findViewById(R.id.iv_delete)).setOnClickListener(this);
        radioGroup = (RadioGroup)findViewById(R.id.rg_public_state);
        privateStateView = findViewById(R.id.private_state);
        shareStateView = findViewById(R.id.share_state);
        // Both rows route to this activity's onClick through method references, the same handler
        // that the clear button uses.
        shareStateView.setOnClickListener(this::onClick);
        privateStateView.setOnClickListener(this::onClick);
        // In create mode the sharing choice appears only at the top level of the personal cloud,
        // preselected as private to match the default publicState.
        if(mode==MODE_CREATE){
            toolbar.getTitleView().setText(getResources().getString(R.string.create_folder));
            if (folder == null) {
                if (isPersonalCloud()) { //个人云盘默认显示为仅自己可见状态,单位云盘不显示单选组件
                    radioGroup.setVisibility(View.VISIBLE);
                    radioGroup.check(R.id.rb_private);
                } else {
                    radioGroup.setVisibility(View.GONE);
                }
            } else { //在文件夹内创建时不显示单选
                radioGroup.setVisibility(View.GONE);
            }
        }else {
            //单位云盘不显示单选组件,个人云盘文件夹重命名时才显示单选按钮(只是文件夹重命名个人资源能显示共享状态)
            if (isPersonalCloud()) {
                // When renaming, the choice appears only for top-level folders, not files: those
                // shared by this user start as SHARE_PUBLIC, and those owned by the current
                // account's puid start as SHARE_PRIVATE.
                if (folder == null && CloudUtils.isSharedByMe(editItem) && !editItem.isIsfile()) { //已共享的个人文件夹
                    radioGroup.setVisibility(View.VISIBLE);
                    radioGroup.check(R.id.rb_share);
                    // Both fields get the same starting value, so a save with no new selection
                    // sends no share or unshare call.
                    initialPublicState = SHARE_PUBLIC;
                    publicState = SHARE_PUBLIC;
                } else if (folder == null && editItem != null && StringUtils2.isEqual(AccountManager.getInstance().getAccount().getPuid(), editItem.getPuid()) && !editItem.isIsfile()) { // 自己的未共享文件夹
                    radioGroup.setVisibility(View.VISIBLE);
                    radioGroup.check(R.id.rb_private);
                    initialPublicState = SHARE_PRIVATE;
                    publicState = SHARE_PRIVATE;
                } else { //其他情况不显示单选按钮
                    radioGroup.setVisibility(View.GONE);
                }
            } else { //单位云盘
                radioGroup.setVisibility(View.GONE);
            }
            toolbar.getTitleView().setText(getResources().getString(R.string.topic_rename_folder));
        }
        // fillNameField runs first so updateSaveButton sees the prefilled name; in create mode the
        // field stays empty and the button starts grey.
        fillNameField();
        updateSaveButton();
    }

    /**
     *是否是个人云盘
     * */
    private boolean isPersonalCloud() {
         // Any type other than TYPE_UNIT_CLOUD, including the default TYPE_PERSONAL_CLOUD, counts
         // as personal.
         return yunPanType != CloudFragment.CLOUD_TYPE.TYPE_UNIT_CLOUD.ordinal();
    }

    /**
     * 控制保存按钮状态
     */
    private void updateSaveButton() {
        // The button is visible in both branches; only its colour reflects whether the field has
        // text, and whitespace-only text counts as text here although onSaveClicked trims it away.
        toolbar.getRightAction().setText(R.string.save);
        if (fileNameEdit.getText().length() > 0) {
            toolbar.getRightAction().setTextColor(Color.parseColor("#0099FF"));
            toolbar.getRightAction().setVisibility(View.VISIBLE);
        } else {
            toolbar.getRightAction().setTextColor(Color.parseColor("#999999"));
            toolbar.getRightAction().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 文件重命名时填入之前的名字
     */
    private void fillNameField() {
        if (mode == MODE_CREATE) {
            fileNameEdit.setHint(getResources().getString(R.string.rename_cloud_folder));
        } else {
            String fileName;
            // Example: "notes.txt" is shown as "notes", a name with no dot is shown in full, and
            // ".bashrc" is shown as an empty field because cursor is 0.
            if (editItem.isIsfile()) { //重命名文件时，name不带文件后缀
                fileName = editItem.getName();
                int cursor = fileName.lastIndexOf(".");
                if (cursor != -1) {
                    fileName = fileName.substring(0, cursor);
                }
                fileNameEdit.setText(fileName);
                fileNameEdit.setHint(getResources().getString(R.string.rename_cloud_file));
            } else { //重命名文件夹时，显示完整名字
                fileName = editItem.getName();
                fileNameEdit.setText(fileName);
                fileNameEdit.setHint(getResources().getString(R.string.rename_cloud_folder));
            }
            //输入光标置于文字末尾
            fileNameEdit.setSelection(fileNameEdit.getText().length());
        }
    }

    /**
     * 保存文件名
     */
    private void onSaveClicked() {
        // Input is trimmed, so leading or trailing spaces never reach a request and a blank entry
        // is rejected with a hint.
        String text = fileNameEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(text)) {
            ToastUtils2.showHint(CloudEditActivity.this, "请输入内容");
            return;
        }
        // Routing depends only on yunPanType; the personal path uses the share-aware logic in
        // submitInput, and the unit path always passes fid.
        if (isPersonalCloud()) { //个人云盘
            submitInput(text);
        } else { //单位云盘
            createUnitFolder(text);
        }
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket every branch, so a new branch must stay
        // between them.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.btnRight) {
            onSaveClicked();
            MobclickAgent.onEvent(CloudEditActivity.this, "createPersonalCloudFolder");
        } else if (v.getId() == R.id.iv_delete) {
            // Clearing the field triggers the text watcher, which turns the save button grey.
            fileNameEdit.setText("");
        } else if (v.getId() == R.id.btnLeft) {
            hideKeyboard();
            finish();
        } else if (v.getId() == R.id.private_state) { //选择仅自己可见
            radioGroup.check(R.id.rb_private);
            publicState = SHARE_PRIVATE;
        } else if (v.getId() == R.id.share_state) { //选择共享
            radioGroup.check(R.id.rb_share);
            publicState = SHARE_PUBLIC;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns is called as the last
        // step.
        NBSTraceEngine.startTracing(CloudEditActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_create_folder);
        Intent intent = getIntent();
        // With no intent, the fields keep their defaults: create mode, personal cloud, and null
        // items.
        if (intent != null) {
            //当前编辑模式
            mode = intent.getIntExtra("mode", MODE_CREATE);
            // 编辑的文件对象
            editItem = intent.getParcelableExtra("editItem");
            //上级文件夹
            folder = intent.getParcelableExtra("folder");
            //公共文件夹fid
            fid = intent.getStringExtra("fid");
            //云盘类型：个人云盘显示公开状态单选按钮，单位云盘不显示
            yunPanType = intent.getIntExtra("yunPanType", CloudFragment.CLOUD_TYPE.TYPE_PERSONAL_CLOUD.ordinal());

        }
        // initViews runs before inputMethodManager is set, which is fine only because nothing in
        // initViews hides the keyboard.
        initViews();
        // The application context is used for the system service so the manager does not keep this
        // activity alive.
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     *个人云盘点击公共状态实现
     * */
    private void createShare(CloudDiskFile1 item) {
        CloudDiskApi cloudDiskApi = ApiClient.getInstance().addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()}).setParser(
                new ResponseBodyParser<CloudCreateShareResponse>() {
                    @Override
                    public CloudCreateShareResponse parse(ResponseBody response) throws IOException {
                        String json = response.string();
                        Gson gson = GsonProvider.get();
                        return !(gson instanceof Gson) ? gson.fromJson(json, CloudCreateShareResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, json, CloudCreateShareResponse.class);
                    }
                }).setBaseUrl("https://cloud-disk.example/").create(CloudDiskApi.class);
        // Shares the item by its resid with the same type and validity strings that
        // createSharedFolder uses.
        cloudDiskApi.addShare(AccountManager.getInstance().getAccount().getPuid(), item.getResid(), "SHARE_FOLDER_RW", "VT_FOREVER")
                .observe(this, new Observer<ApiResult<CloudCreateShareResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CloudCreateShareResponse> shareResponseApiResult) {
                        if (shareResponseApiResult.isLoading()) { //开始请求-加载网络进度框
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (shareResponseApiResult.isSuccess()) { //加载完成
                            loadingView.setVisibility(View.GONE);
                            // Only a non-null body whose getResult is true updates the item; a
                            // false result is ignored with no message, and the screen stays open.
                            if (shareResponseApiResult.data != null && shareResponseApiResult.data.getResult()) {
                                handleShareCreatedResult(item, shareResponseApiResult.data);
                            }
                        } else if (shareResponseApiResult.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }
/**
 *重命名后服务器返回的数据处理
 * */
    private void handleFolderResult(CloudCreateFolderResponse bean) {
        // A false result shows the server's message and keeps the screen open so the user can
        // retry.
        if (bean.getResult()) {
            CloudDiskFile1 newItem = bean.getData();
            // Example: a top-level personal folder opened as SHARE_PRIVATE and switched to share
            // passes this check, so the rename is followed by createShare, whose handler finishes
            // the screen; otherwise the rename result is returned directly.
            if ((CloudUtils.isSharedByMe(editItem) && initialPublicState != publicState) || (editItem != null && StringUtils2.isEqual(AccountManager.getInstance().getAccount().getPuid(), editItem.getPuid()) && initialPublicState != publicState)) { //只有个人文件夹才对分享状态做更改 在重命名名字后实现文件夹更改分享状态
                shareOrSaveFile();
            } else { //分享状态未变，直接返回重命名结果
                // The returned item comes from the response data, but the event below still
                // carries the edited item as it was before the rename.
                newItem.setIsempty(true);
                CloudFileChangedEvent event = new CloudFileChangedEvent();
                event.setFile(editItem);
                EventBus.getDefault().post(event);
                Intent intent = new Intent();
                intent.putExtra("editItem", newItem);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            ToastUtils2.showError(CloudEditActivity.this, bean.getMsg());
        }
    }

    /**
     * Unlike the rename paths, the share id here comes directly from the item's share info, not
     * from its read-write entry.
     */
    private void cancelShare(CloudDiskFile1 item) {
        CloudDiskApi cloudDiskApi = ApiClient.getInstance().addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()}).setParser(
                new ResponseBodyParser<CloudBaseResponse>() {
                    @Override
                    public CloudBaseResponse parse(ResponseBody response) throws IOException {
                        String json = response.string();
                        Gson gson = GsonProvider.get();
                        return !(gson instanceof Gson) ? gson.fromJson(json, CloudBaseResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, json, CloudBaseResponse.class);
                    }
                }).setBaseUrl("https://cloud-disk.example/").create(CloudDiskApi.class);
        cloudDiskApi.removeShare(AccountManager.getInstance().getAccount().getPuid(),
                item.getShareInfo().getShareid()).observe(this, new Observer<ApiResult<CloudBaseResponse>>() {
            @Override
            public void onChanged(@Nullable ApiResult<CloudBaseResponse> baseResponseApiResult) {
                if (baseResponseApiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (baseResponseApiResult.isSuccess()) { //加载完成
                    loadingView.setVisibility(View.GONE);
                    // A failed or empty response leaves the screen open with no message, matching
                    // createShare.
                    if (baseResponseApiResult.data != null && baseResponseApiResult.data.getResult()) {
                        handleShareCancelledResult(item);
                    }
                } else if (baseResponseApiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The item is updated in place with the new share info, and finish is called without
     * setResult, so the caller receives the default RESULT_CANCELED and no "editItem" extra.
     */
    private void handleShareCreatedResult(CloudDiskFile1 item, CloudCreateShareResponse bean) {
        item.setShareInfo(bean.getData());
        item.setIsempty(true);
        CloudFileChangedEvent event = new CloudFileChangedEvent();
        event.setFile(editItem);
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * The event carries editItem, which in create mode is whatever the intent supplied and may be
     * null, while the result extra is the new folder from the response, marked with
     * setIsempty(true).
     */
    private void handleCreateResultInstance(CloudCreateFolderResponse response) {
        if (response.getResult()) {
            CloudFileChangedEvent event = new CloudFileChangedEvent();
            event.setFile(editItem);
            EventBus.getDefault().post(event);
            Intent intent = new Intent();
            CloudDiskFile1 file = response.getData();
            file.setIsempty(true);
            intent.putExtra("editItem", file);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils2.showError(CloudEditActivity.this, response.getMsg());
        }
    }

    /**
     * Used only by the unit-cloud rename; the local item receives the new name, including any
     * re-added file suffix, and is returned as the result.
     */
    private void handleRenameResult(CloudCreateFolderResponse response, String finalNewName) {
        if (response.getResult()) {
            editItem.setIsempty(true);
            editItem.setName(finalNewName);
            CloudFileChangedEvent event = new CloudFileChangedEvent();
            event.setFile(editItem);
            EventBus.getDefault().post(event);
            Intent intent = new Intent();
            intent.putExtra("editItem", editItem);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils2.showError(CloudEditActivity.this, response.getMsg());
        }
    }

    /**
     * Clears the share info on the item and returns it as the result, so the caller sees the
     * folder as no longer shared.
     */
    private void handleShareCancelledResult(CloudDiskFile1 item) {
        item.setIsempty(true);
        item.setShareInfo(null);
        CloudFileChangedEvent event = new CloudFileChangedEvent();
        event.setFile(editItem);
        EventBus.getDefault().post(event);
        Intent intent = new Intent();
        intent.putExtra("editItem", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the key code before the default handling, which still decides the return value.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CloudEditActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onRestart()
    {
        // The begin and end instrumentation calls wrap super.onRestart so the measured time covers
        // only the framework's own work.
        NBSAppInstrumentation.activityRestartBeginIns(CloudEditActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override public void onResume()
    {
        // Same begin-super-end pattern as onRestart, applied to resume.
        NBSAppInstrumentation.activityResumeBeginIns(CloudEditActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override public void onStart()
    {
        // The monitor is told the activity started before super.onStart runs, and
        // activityStartEndIns after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(CloudEditActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override public void onStop()
    {
        // The monitor is notified before super.onStop; unlike the other lifecycle methods, this
        // one has no end call.
        NBSApplicationStateMonitor.getInstance().activityStopped(CloudEditActivity.class.getName());
        super.onStop();
    }

}
