/*
 * Lets the user either create a folder under a parent folder or rename and re-share an existing
 * one; the mode comes from the option extra that startCreate or startEdit puts in the launch
 * intent. onCreate reads the extras, wires the views, and fills the name field and share radio
 * from the cached Resource that ResourceDataManager returns for the given key. The toolbar's right
 * action calls submit, which sends a create or an update request through ResourceEditorViewModel.
 * The observer shows or hides the loading view, and on success patches the local resource tree and
 * finishes. A share type is sent only for a folder treated as a root, where the looked-up cfid is
 * -1; other folders omit it.
 */
package com.elnoren.mobile.resource;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.common.utils.CommonUtils;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.viewmodel.ResourceEditorViewModel;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.umeng.analytics.MobclickAgent;

import com.elnoren.core.BaseActivity;
import lib.common.arch.result.ApiResult;
import d.g.q.f.ErrorMessageMapper;
import d.g.q.i.KeyboardUtils;
import core.app.common.message.MessageToast;
import core.app.feature.resource.ResourceDataManager;
import app.common.json.GsonProvider;
import com.elnoren.mobile.app.AppInfo;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class ResourceFolderEditorActivity extends BaseActivity {
    /**
     * Values of the option extra, compared against optionMode by isCreateMode and isEditMode.
     */
    public static final String OPTION_CREATE = "create";
    public static final String OPTION_EDIT = "edit";

    public static final String EXTRA_PARENT_FOLDER_KEY = "parentFolderKey";
    public static final String EXTRA_EDIT_FOLDER_KEY = "editFolderKey";
    public static final String EXTRA_OPTION = "option";

    /**
     * Share codes sent as the "shareType" string parameter and compared with
     * FolderInfo.getShareType(); 0 is also the fallback when no radio matches.
     */
    public static final int SHARE_PUBLIC = 0;
    public static final int SHARE_PRIVATE = 2;
    public static final int SHARE_FRIENDS = 3;

    public CToolbar toolbar;
    public EditText nameInput;
    public ImageView clearButton;
    public RadioGroup shareStateGroup;
    public View publicStateView;
    public RadioButton publicRadio;
    public View privateStateView;
    public RadioButton privateRadio;
    public View friendsStateView;
    public RadioButton friendsRadio;
    public View loadingView;
    /**
     * Starts as create, but onCreate replaces it with the option extra whenever the intent has
     * extras. An intent with extras but no option leaves it null, so neither mode check passes.
     */
    public String optionMode = OPTION_CREATE;
    public String parentFolderKey;
    public String editFolderKey;
    public ResourceEditorViewModel viewModel;
    public NBSTraceUnit traceUnit;

    private boolean isCreateMode() {
        return StringUtils2.isEqual(optionMode, OPTION_CREATE);
    }

    private boolean isEditMode() {
        return StringUtils2.isEqual(optionMode, OPTION_EDIT);
    }

    /**
     * Tells the two toolbar actions apart by identity: the left one goes back, the right one
     * submits.
     */
    public CToolbar.ActionClickListener toolbarActionListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View actionView) {
            if (actionView == ResourceFolderEditorActivity.this.toolbar.getLeftAction()) {
                onBackPressed();
            } else if (actionView == ResourceFolderEditorActivity.this.toolbar.getRightAction()) {
                submit();
            }
        }
    };

    /**
     * Each share row and its radio button select the same entry in shareStateGroup, and the clear
     * icon empties the name field, which in turn runs the text watcher.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);

            // Fast repeated clicks are dropped, but the exit call still runs first so every
            // instrumentation enter is paired with an exit.
            if (CommonUtils.isFastClick()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            switch (v.getId()) {
                case R.id.iv_clear:
                    nameInput.setText("");
                    break;
                case R.id.rb_public:
                case R.id.rb_private:
                case R.id.rb_friends:
                    shareStateGroup.check(v.getId());
                    break;
                case R.id.public_state:
                    shareStateGroup.check(R.id.rb_public);
                    break;
                case R.id.private_state:
                    shareStateGroup.check(R.id.rb_private);
                    break;
                case R.id.friends_state:
                    shareStateGroup.check(R.id.rb_friends);
                    break;
                default:
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();

        }
    };

    /**
     * Uses the trimmed text, so a name of only spaces hides the clear icon and, through
     * refreshFinishButton, disables the finish action.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshFinishButton();
            if (s.toString().trim().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Always resets the label. In either mode it enables the action only for a non-empty trimmed
     * name: "  " trims to length 0 and is disabled, while " A " is enabled. When optionMode
     * matches neither mode, the enabled state is left as it was.
     */
    private void refreshFinishButton() {
        toolbar.getRightAction().setText(R.string.finish);
        if (isCreateMode() || isEditMode()) {
            String currentName = nameInput.getText().toString().trim();
            if (currentName.length() == 0) {
                toolbar.getRightAction().setTextColor(0xFF999999);
                toolbar.getRightAction().setEnabled(false);
            } else {
                toolbar.getRightAction().setTextColor(0xFF0099ff);
                toolbar.getRightAction().setEnabled(true);
            }
        }
    }

    public RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

        }
    };

    /**
     * Checks the trimmed name again even though the finish action is normally disabled for an
     * empty name, then hides the keyboard before any request. In edit mode the checked radio is
     * mapped to a share code, and no match gives SHARE_PUBLIC.
     */
    private void submit() {
        String folderName = nameInput.getText().toString().trim();
        if (StringUtils2.isEmpty(folderName)) {
            ToastUtils2.showToast(this, "请输入内容");
            return;
        }
        // 隐藏键盘
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        if (isCreateMode()) {
            createFolder(folderName);
        } else if (isEditMode()) {
            int checkedId = shareStateGroup.getCheckedRadioButtonId();
            int shareType = SHARE_PUBLIC;
            if (checkedId == R.id.rb_public) {
                shareType = SHARE_PUBLIC;
            } else if (checkedId == R.id.rb_private) {
                shareType = SHARE_PRIVATE;
            } else if (checkedId == R.id.rb_friends) {
                shareType = SHARE_FRIENDS;
            }
            updateFolder(folderName, shareType);
        }
    }

    /**
     * Skips the request and just closes when the cached resource is missing or when both the name
     * and share type equal the stored ones. Because onCreate checks the radio that matches the
     * stored share type, an untouched form compares equal. Example: stored "A" with code 0,
     * submitted "A" with rb_private gives 2, which differs, so the request is sent.
     */
    private void updateFolder(String folderName, int shareType) {
        Resource resource = ResourceDataManager.getInstance(this).getResource("100000017", editFolderKey);
        if (resource == null
                || (StringUtils2.isEqual(folderName, ((FolderInfo) resource.getContents()).getFolderName())
                && ((FolderInfo) resource.getContents()).getShareType() == shareType)) {
            finish();
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", AccountManager.getInstance().getAccount().getUid());
            params.put("cfid", "" + ((FolderInfo) resource.getContents()).getCfid());
            params.put("cfname", folderName);
            if (resource.getCfid() == -1) {
                // 根目录是可以配置公开和私密属性的，其他目录无法自己配置，需要跟随父目录的属性
                params.put("shareType", "" + shareType);
            }
            params.put("version", AppInfo.version);
            // Disables the action and shows the loading view before subscribing, so both are
            // already in place before the LiveData delivers its first state.
            toolbar.getRightAction().setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
            // A loading state keeps the action disabled. Any other state re-enables it and hides
            // the loading view, then either passes the Result to onEditResult or shows the error
            // text from ErrorMessageMapper.
            viewModel.updateResource(params, editFolderKey).observe(this, new Observer<ApiResult<Result<Resource>>>() {
                @Override
                public void onChanged(@Nullable ApiResult<Result<Resource>> apiResult) {
                    if (apiResult.isLoading()) {
                        toolbar.getRightAction().setEnabled(false);
                        loadingView.setVisibility(View.VISIBLE);
                    } else {
                        toolbar.getRightAction().setEnabled(true);
                        loadingView.setVisibility(View.GONE);
                        if (apiResult.isSuccess()) {
                            onEditResult(apiResult.data);
                        } else if (apiResult.isError()) {
                            MessageToast.showError(ResourceFolderEditorActivity.this, ErrorMessageMapper.getMessage(apiResult.error));
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building the parameters or subscribing is only printed, and the
            // screen stays open.
            e.printStackTrace();
        }
    }

    /**
     * Looks up the parent by parentFolderKey and takes its cfid, or -1 if it is not cached. For -1
     * the folder is created as a root, with the share code from the radio. Otherwise only "pid" is
     * sent: a parent with cfid 57 gives pid "57" and no shareType.
     */
    private void createFolder(String name) {
        try {
            Resource node = ResourceDataManager.getInstance(this).getResource("100000017", parentFolderKey);
            long parentId = node != null ? ((FolderInfo) node.getContents()).getCfid() : -1;
            Map<String, String> uFolderParams = new HashMap<>();
            uFolderParams.put("uid", AccountManager.getInstance().getAccount().getUid());
            uFolderParams.put("cfname", name);
            if (parentId == -1) {
                int checkedId = shareStateGroup.getCheckedRadioButtonId();
                int shareType = SHARE_PUBLIC;
                if (checkedId == R.id.rb_public) {
                    shareType = SHARE_PUBLIC;
                } else if (checkedId == R.id.rb_private) {
                    shareType = SHARE_PRIVATE;
                } else if (checkedId == R.id.rb_friends) {
                    shareType = SHARE_FRIENDS;
                }
                // 根目录是可以配置公开和私密属性的，其他目录无法自己配置，需要跟随父目录的属性
                uFolderParams.put("shareType", "" + shareType);
            } else {
                uFolderParams.put("pid", "" + parentId);
            }
            uFolderParams.put("version", AppInfo.version);
            // Same state handling as the update observer, except that success goes to
            // onCreateResult.
            viewModel.submitResource(uFolderParams).observe(this, new Observer<ApiResult<Result<Resource>>>() {
                @Override
                public void onChanged(@Nullable ApiResult<Result<Resource>> apiResult) {
                    if (apiResult.isLoading()) {
                        toolbar.getRightAction().setEnabled(false);
                        loadingView.setVisibility(View.VISIBLE);
                    } else {
                        toolbar.getRightAction().setEnabled(true);
                        loadingView.setVisibility(View.GONE);
                        if (apiResult.isSuccess()) {
                            onCreateResult(apiResult.data);
                        } else if (apiResult.isError()) {
                            MessageToast.showError(ResourceFolderEditorActivity.this, ErrorMessageMapper.getMessage(apiResult.error));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the extras before any view is set up, because the title, the visibility of the share
     * selector and the prefilled values all depend on the mode and keys. refreshFinishButton runs
     * last so the action reflects the prefilled name. For example, editing a folder named "Notes"
     * starts with the action enabled.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ResourceFolderEditorActivity.class.getName());
        // This analytics event is logged on every launch, in edit mode as well as create mode.
        MobclickAgent.onEvent(this, "createFolder");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_folder_editor);
        viewModel = ViewModelProviders.of(this).get(ResourceEditorViewModel.class);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            optionMode = bundle.getString(EXTRA_OPTION);
            parentFolderKey = bundle.getString(EXTRA_PARENT_FOLDER_KEY);
            editFolderKey = bundle.getString(EXTRA_EDIT_FOLDER_KEY);
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setOnActionClickListener(toolbarActionListener);
        if (isEditMode()) {
            toolbar.setTitle(R.string.common_modify);
        } else {
            toolbar.setTitle(R.string.public_new_folder);
        }
        nameInput = findViewById(R.id.et_name);
        nameInput.addTextChangedListener(textWatcher);
        // Caps the name at 16 characters. The base LengthFilter returns null when the input fits,
        // and no tip is shown then. When the input is cut, the result differs from the source and
        // the tip appears. Example: with 14 characters present, pasting 5 keeps 2 and shows the
        // tip; with 16 present, any new character yields "" and also shows the tip.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (result == null) {
                    return null;
                }
                if (!TextUtils.equals(result, source)) {
                    ToastUtils2.showTip(ResourceFolderEditorActivity.this, "最多输入16个字哦");
                }
                return result;
            }
        }});
        clearButton = findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(clickListener);

        shareStateGroup = findViewById(R.id.rg_public_state);
        shareStateGroup.setOnCheckedChangeListener(checkedChangeListener);
        // Hidden by default; only the root cases below make the share selector visible.
        shareStateGroup.setVisibility(View.GONE);
        publicStateView = findViewById(R.id.public_state);
        publicStateView.setOnClickListener(clickListener);
        publicRadio = findViewById(R.id.rb_public);
        publicRadio.setOnClickListener(clickListener);
        privateStateView = findViewById(R.id.private_state);
        privateStateView.setOnClickListener(clickListener);
        privateRadio = findViewById(R.id.rb_private);
        privateRadio.setOnClickListener(clickListener);
        friendsStateView = findViewById(R.id.friends_state);
        friendsStateView.setOnClickListener(clickListener);
        friendsRadio = findViewById(R.id.rb_friends);
        friendsRadio.setOnClickListener(clickListener);

        loadingView = findViewById(R.id.loading_transparent);
        loadingView.setVisibility(View.GONE);

        // 初始化数据
        if (isCreateMode()) {
            // Shows the share selector when the parent is not cached or its cfid is -1. This is
            // the same condition under which createFolder sends a shareType.
            Resource parentResource = ResourceDataManager.getInstance(this).getResource("100000017", parentFolderKey);
            if (parentResource == null ||
                    ((FolderInfo) parentResource.getContents()).getCfid() == -1) {
                // 创建根目录，需要显示公开和私密选项
                shareStateGroup.setVisibility(View.VISIBLE);
            }
            // New folders start as public, which is also what createFolder sends if the selector
            // stays hidden.
            shareStateGroup.check(R.id.rb_public);
            clearButton.setVisibility(View.GONE);
        } else if (isEditMode()) {
            // For an edit, the selector is shown when the resource is missing or its own getCfid()
            // is -1. The cursor goes to the end of the prefilled name, and any stored share code
            // other than 2 or 3 selects public.
            Resource resource = ResourceDataManager.getInstance(this).getResource("100000017", editFolderKey);
            if (resource == null ||
                    resource.getCfid() == -1) {
                // 编辑根目录，需要显示公开和私密选项
                shareStateGroup.setVisibility(View.VISIBLE);
            }
            if (resource != null) {
                nameInput.setText(((FolderInfo) resource.getContents()).getFolderName());
            }
            nameInput.setSelection(nameInput.length());
            int shareType = resource != null ? ((FolderInfo) resource.getContents()).getShareType() : SHARE_PUBLIC;
            if (shareType == SHARE_PRIVATE) {
                shareStateGroup.check(R.id.rb_private);
            } else if (shareType == SHARE_FRIENDS) {
                shareStateGroup.check(R.id.rb_friends);
            } else {
                shareStateGroup.check(R.id.rb_public);
            }
            // Set explicitly after setText, so the clear icon stays visible even when the
            // prefilled name was empty and the watcher hid it.
            clearButton.setVisibility(View.VISIBLE);
        }

        refreshFinishButton();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Only status 1 applies the change. The returned resource goes to
     * ResourceDataManager.updateResource, whose callback copies the name and share type into the
     * matching cached FolderInfo and writes it back as the content JSON. Both callback branches
     * close the screen, returning true only when a target was found. Any other status shows the
     * server message and keeps the form open.
     */
    private void onEditResult(Result result) {
        if (result.getStatus() == 1) {
            Resource editedResource = (Resource) result.getData();
            ResourceDataManager.getInstance(this).updateResource(editedResource, new ResourceDataManager.UpdateCallback() {
                @Override
                public boolean onUpdate(Resource resourceNeedUpdate, Resource targetResource) {
                    if (targetResource != null) {
                        FolderInfo info = (FolderInfo) targetResource.getContents();
                        info.setFolderName(((FolderInfo) resourceNeedUpdate.getContents()).getFolderName());
                        info.setShareType(((FolderInfo) resourceNeedUpdate.getContents()).getShareType());
                        Gson gson = GsonProvider.getGson();
                        targetResource.setContent(!(gson instanceof Gson) ? gson.toJson(info)
                                : NBSGsonInstrumentation.toJson(gson, info));
                        finish();
                        return true;
                    }
                    finish();
                    return false;
                }
            });
        } else {
            MessageToast.showMessage(this, result.getMessage(), true);
        }
    }

    /**
     * On status 1 the new resource is linked to its cached parent, inserted first in the parent's
     * children, and the data is saved. If the parent is not cached, the screen closes without a
     * local insert. Any other status shows the server message.
     */
    private void onCreateResult(Result result) {
        if (result.getStatus() == 1) {
            Resource resource = (Resource) result.getData();
            Resource parentResource = ResourceDataManager.getInstance(this).getResource("100000017", parentFolderKey);
            if (parentResource != null) {
                resource.setParent(parentResource);
                parentResource.getSubResource().add(0, resource);
                ResourceDataManager.getInstance(this).save();
            }
            finish();
        } else {
            MessageToast.showMessage(this, result.getMessage(), true);
        }
    }

    /**
     * Sets only the parent key, which is the one key create mode reads.
     */
    public static void startCreate(Context context, String parentFolderKey) {
        Intent intent = new Intent(context, ResourceFolderEditorActivity.class);
        intent.putExtra(EXTRA_OPTION, OPTION_CREATE);
        intent.putExtra(EXTRA_PARENT_FOLDER_KEY, parentFolderKey);
        context.startActivity(intent);
    }

    /**
     * Sets only the edit key, which is the one key edit mode reads.
     */
    public static void startEdit(Context context, String editFolderKey) {
        Intent intent = new Intent(context, ResourceFolderEditorActivity.class);
        intent.putExtra(EXTRA_OPTION, OPTION_EDIT);
        intent.putExtra(EXTRA_EDIT_FOLDER_KEY, editFolderKey);
        context.startActivity(intent);
    }

    /**
     * This and the lifecycle overrides below wrap the superclass call with network agent tracing
     * calls and otherwise change nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ResourceFolderEditorActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ResourceFolderEditorActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ResourceFolderEditorActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Reports the start to the agent's state monitor before super.onStart, and the matching stop
     * is reported in onStop.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ResourceFolderEditorActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ResourceFolderEditorActivity.class.getName());
        super.onStop();
    }
}
