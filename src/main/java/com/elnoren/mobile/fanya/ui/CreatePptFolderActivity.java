/*
 * Lets the user either create a new PPT folder inside a course or rename an existing one and
 * change its share state, chosen by the "mode" intent extra. onCreate reads the mode, parent
 * folder, edited item and course from the intent before initViews builds the toolbar, name field
 * and share-state radio group. The name watcher caps the input and keeps the toolbar's finish
 * action in step with it. The finish action goes to createFolder or renameFolder, which send the
 * trimmed name, the shared shareType field and the parent id to the course API and observe the
 * result. A successful create posts a refresh event, while a successful rename returns the updated
 * item as the activity result.
 */
package com.elnoren.mobile.fanya.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ClassPPT;
import com.elnoren.mobile.fanya.model.CreatePptFolderResponse;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.common.arch.result.ApiResult;
import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import app.course.api.CourseApi;
import app.core.mobile.folder.event.FolderRefreshEvent;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class CreatePptFolderActivity extends BaseActivity {
    /**
     * Values of the "mode" extra; any value other than MODE_CREATE is handled as a rename by
     * initViews and onToolbarRightAction.
     */
    public static final int MODE_CREATE = 0;
    public static final int MODE_RENAME = 1;
    /**
     * Share-type codes sent to the server and compared with ClassPPT.getShareType(); private is 2
     * and shared is 0.
     */
    public static final int SHARE_TYPE_PRIVATE = 2;

    public static final int SHARE_TYPE_SHARED = 0;

    public CToolbar toolbar;
    public EditText nameInput;

    /**
     * Starts as shared. initViews may replace it from editItem or force it to private under a
     * private parent, and stateClickListener changes it; both request methods send whatever value
     * it holds when submitted.
     */
    public int shareType = SHARE_TYPE_SHARED;
    public ImageView clearButton;
    public View loadingView;
    public RadioGroup publicStateGroup;
    public View privateStateView;
    public View shareStateView;

    public int mode;
    /**
     * Parent folder from the "folder" extra; when it is null the requests send "0" as the parent
     * id.
     */
    public ClassPPT folder;
    /**
     * Item being renamed; initViews and renameFolder read it only in rename mode.
     */
    public ClassPPT editItem;
    /**
     * Its id is the course argument of createPptFolder.
     */
    public Course course;
    public NBSTraceUnit _nbs_trace;
    /**
     * Caps the name at 50 characters and keeps the finish action and clear button matched to the
     * text.
     */
    public TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Measured after trimming, so a name made only of spaces counts as 0 and hides the
            // clear button.
            int len = editable.toString().trim().length();
            if (len > 50) {
                String newContent = editable.toString().substring(0, 50);
                // setText runs this watcher again with the shortened text; that pass is within the
                // limit and does not cut again.
                nameInput.setText(newContent);
                // setText resets the cursor, so it is moved back to the end.
                nameInput.setSelection(nameInput.length());
                ToastUtils2.show(CreatePptFolderActivity.this, "最多输入50个字哦");
            }
            // refreshRightAction also sets the clear button from the untrimmed length, so the
            // trimmed check below has to run after it to have the final say.
            refreshRightAction();
            if (len > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * One listener serves the clear button and both share-state rows, keeping the checked radio
     * button and shareType matched.
     */
    public View.OnClickListener stateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // The clear button is matched by reference and the rows by view id.
            if (view == clearButton) {
                // Clearing fires nameWatcher, which disables the finish action and hides this
                // button.
                nameInput.setText("");
            } else if (view.getId() == R.id.private_state) {
                publicStateGroup.check(R.id.rb_private);
                shareType = SHARE_TYPE_PRIVATE;
            } else if (view.getId() == R.id.share_state) {
                publicStateGroup.check(R.id.rb_share);
                shareType = SHARE_TYPE_SHARED;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * The left action leaves without saving; the right action submits according to mode.
     */
    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View view) {
            if (view == CreatePptFolderActivity.this.toolbar.getLeftAction()) {
                onBackPressed();
            } else if (view == CreatePptFolderActivity.this.toolbar.getRightAction()) {
                onToolbarRightAction();
            }
        }
    };

    /**
     * create folder in ppt list
     */
    private void createFolder() {
        // The name is trimmed, and an empty result stops here with a prompt toast before any
        // request is made.
        String title = nameInput.getText().toString().trim();
        if (StringUtils2.isEmpty(title)) {
            ToastUtils2.show(this, "请输入文件夹名称");
            return;
        }
        // Sets a parser on the shared ApiClient that reads the body as a string and maps the JSON
        // to CreatePptFolderResponse, then builds CourseApi against the fixed base URL.
        ApiClient.getInstance().setResponseParser(new ResponseBodyParser<CreatePptFolderResponse>() {
            @Override
            public CreatePptFolderResponse parse(ResponseBody body) throws IOException {
                String content = body.string();
                Gson parser = app.common.json.GsonProvider.get();
                return !(parser instanceof Gson)
                        ? parser.fromJson(content, CreatePptFolderResponse.class)
                        : NBSGsonInstrumentation.fromJson(parser, content, CreatePptFolderResponse.class);
            }
        }).setBaseUrl("https://mobilelearn.elnoren.com/").create(CourseApi.class)
                .createPptFolder(course.id,
                        title
                        , shareType
                        , folder == null ? "0" : "" + folder.getAid())
                .observe(this, new Observer<ApiResult<CreatePptFolderResponse>>() {
                    // While loading, the spinner is shown. On success onCreateResult runs before
                    // the spinner is hidden. On error only the spinner is hidden and no message
                    // appears.
                    @Override
                    public void onChanged(@Nullable ApiResult<CreatePptFolderResponse> response) {
                        if (response.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (response.isSuccess()) {
                            onCreateResult(response);
                            loadingView.setVisibility(View.GONE);
                        } else if (response.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * rename folder item
     */
    private void renameFolder() {
        // Same empty-name check as createFolder; the trimmed title is also handed to
        // onRenameResult so it can be written back to editItem.
        String title = nameInput.getText().toString().trim();
        if (StringUtils2.isEmpty(title)) {
            ToastUtils2.show(this, "请输入文件夹名称");
            return;
        }
        // Sends editItem's aid, shareType, the parent id or "0", and the new title, parsing the
        // reply the same way as createFolder.
        ApiClient.getInstance().setResponseParser(new ResponseBodyParser<CreatePptFolderResponse>() {
            @Override
            public CreatePptFolderResponse parse(ResponseBody body) throws IOException {
                String content = body.string();
                Gson parser = app.common.json.GsonProvider.get();
                return !(parser instanceof Gson)
                        ? parser.fromJson(content, CreatePptFolderResponse.class)
                        : NBSGsonInstrumentation.fromJson(parser, content, CreatePptFolderResponse.class);
            }
        }).setBaseUrl("https://mobilelearn.elnoren.com/").create(CourseApi.class)
                .updatePptFolderStatus("" + editItem.getAid()
                        , shareType
                        , folder == null ? "0" : "" + folder.getAid()
                        , title)
                .observe(this, new Observer<ApiResult<CreatePptFolderResponse>>() {
                    // The states are handled as in createFolder, except that success goes to
                    // onRenameResult with the submitted title.
                    @Override
                    public void onChanged(@Nullable ApiResult<CreatePptFolderResponse> response) {
                        if (response.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (response.isSuccess()) {
                            onRenameResult(response, title);
                            loadingView.setVisibility(View.GONE);
                        } else if (response.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Must run after onCreate has read the extras, because it branches on mode and reads editItem
     * and folder.
     */
    private void initViews() {
        toolbar = (CToolbar) findViewById(R.id.toolBar);
        toolbar.setOnActionClickListener(toolbarListener);

        nameInput = (EditText) findViewById(R.id.et_name);
        // Create mode only sets the title and hint. Rename mode pre-fills the current name with
        // the cursor at the end and takes shareType from the item.
        if (mode == MODE_CREATE) {
            toolbar.getTitleView().setText(getResources().getString(R.string.create_folder));
            nameInput.setHint(getResources().getString(R.string.rename_cloud_folder));
        } else {
            toolbar.getTitleView().setText(getResources().getString(R.string.topic_rename_folder));
            nameInput.setText(editItem.getTitle());
            nameInput.setSelection(nameInput.getText().length());
            // Read before the private-parent check below, which may still override it.
            shareType = editItem.getShareType();
        }

        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(stateClickListener);

        loadingView = findViewById(R.id.pbWait);
        loadingView.setVisibility(View.GONE);

        publicStateGroup = (RadioGroup) findViewById(R.id.rg_public_state);
        privateStateView = findViewById(R.id.private_state);
        shareStateView = findViewById(R.id.share_state);
        shareStateView.setOnClickListener(stateClickListener);
        privateStateView.setOnClickListener(stateClickListener);

        // a private parent folder only allows private children
        if (folder != null) {
            // A private parent hides the choice and forces private, so the user cannot pick shared
            // there.
            if (folder.getShareType() == SHARE_TYPE_PRIVATE) {
                publicStateGroup.setVisibility(View.GONE);
                shareType = SHARE_TYPE_PRIVATE;
            } else {
                publicStateGroup.setVisibility(View.VISIBLE);
            }
        } else {
            publicStateGroup.setVisibility(View.VISIBLE);
        }

        // The radio group shows the final shareType; any value other than SHARE_TYPE_SHARED checks
        // the private button.
        if (shareType == SHARE_TYPE_SHARED) {
            publicStateGroup.check(R.id.rb_share);
        } else {
            publicStateGroup.check(R.id.rb_private);
        }
        // Added after the rename pre-fill, so that setText does not trigger the watcher;
        // refreshRightAction is called directly instead.
        nameInput.addTextChangedListener(nameWatcher);
        refreshRightAction();
    }

    /**
     * The finish action stays visible. It is enabled and highlighted only while the untrimmed text
     * is non-empty, so a name of spaces enables it and is then rejected by the trim check in the
     * request methods.
     */
    private void refreshRightAction() {
        toolbar.getRightAction().setText(R.string.finish);
        if (nameInput.getText().length() > 0) {
            toolbar.getRightAction().setTextColor(Color.parseColor("#0099FF"));
            toolbar.getRightAction().setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            toolbar.getRightAction().setEnabled(true);
        } else {
            toolbar.getRightAction().setTextColor(Color.parseColor("#999999"));
            toolbar.getRightAction().setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
            toolbar.getRightAction().setEnabled(false);
        }
    }

    /**
     * Mode decides the request: MODE_CREATE creates, anything else renames.
     */
    private void onToolbarRightAction() {
        if (mode == MODE_CREATE) {
            createFolder();
        } else {
            renameFolder();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CreatePptFolderActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_ppt_folder);
        // A missing "mode" extra means create.
        mode = getIntent().getIntExtra("mode", MODE_CREATE);
        folder = getIntent().getParcelableExtra("folder");
        editItem = getIntent().getParcelableExtra("editItem");
        course = getIntent().getParcelableExtra("course");
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * A result of 1 means success: a FolderRefreshEvent carrying the parent folder (null at top
     * level) is posted for listeners and the screen closes with the server message. Any other
     * result shows the error message and keeps the screen open for another try.
     */
    private void onCreateResult(ApiResult<CreatePptFolderResponse> response) {

        if (response.data.getResult() == 1) {
            EventBus.getDefault().post(new FolderRefreshEvent(folder));
            finish();
            ToastUtils2.show(this, response.data.getMsg());
        } else {
            ToastUtils2.show(this, response.data.getErrorMsg());
        }
    }

    private void onRenameResult(ApiResult<CreatePptFolderResponse> response,
                                String newName) {

        // On success editItem is updated locally with the sent share type and name and returned
        // under the "folder" extra with RESULT_OK, so the caller has the changed item without
        // fetching it again.
        if (response.data.getResult() == 1) {
            editItem.setShareType(shareType);
            editItem.setTitle(newName);
            Intent intent = new Intent();
            intent.putExtra("folder", editItem);
            setResult(RESULT_OK, intent);
            finish();
            ToastUtils2.show(this, response.data.getMsg());
        } else {
            ToastUtils2.show(this, response.data.getErrorMsg());
        }
    }

    /**
     * Each lifecycle and key override from here down only wraps the super call in monitoring
     * callbacks; the behaviour itself comes from BaseActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CreatePptFolderActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CreatePptFolderActivity.class.getName());

        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CreatePptFolderActivity.class.getName());

        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CreatePptFolderActivity.class.getName());

        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CreatePptFolderActivity.class.getName());

        super.onStop();
    }
}
