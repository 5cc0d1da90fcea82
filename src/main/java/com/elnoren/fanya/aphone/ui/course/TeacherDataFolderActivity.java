/*
 * Lets a teacher name a new course folder or rename an existing item, sends the request to the
 * server and reports the outcome back to the caller. initViews reads the inputs from the launching
 * Intent and wires the widgets. The text watcher keeps folderName trimmed and turns the OK button
 * on only for non-blank text, and the three layout rows set folderType. Tapping OK starts a
 * LoaderManager loader, for create or rename depending on the renaming flag. Its callback toasts
 * the server outcome and, when the result is 1, finishes with RESULT_OK. These steps share the
 * activity's fields, so initViews must run before any click or loader callback.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.gartetor.loader.DataLoader;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import org.json.JSONObject;

import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import com.elnoren.core.BaseActivity;
import app.mobile.course.api.urls.ApiUrls;

/**
 * 教师课程：资料夹 的创建和重命名
 */
@Deprecated
@NBSInstrumented
public class TeacherDataFolderActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    public static final String tag = TeacherDataFolderActivity.class.getSimpleName();
    /**
     * Loader ids. onLoadFinished compares loader.getId() with them to choose the create or the
     * rename toast, and each id is destroyed before it is reused.
     */
    public static final int LOADER_CREATE_FOLDER = 1;
    public static final int LOADER_RENAME_FOLDER = 2;
    public Button leftButton;
    public Button rightButton;
    public TextView titleView;
    public EditText nameEdit;
    public ImageView deleteView;
    public RadioGroup folderTypeGroup;
    public RelativeLayout privateLayout;
    public RelativeLayout publicLayout;
    public RelativeLayout personalLayout;
    public String courseId;
    public String courseName;
    public String rootId;
    public String dataId;
    public Resource currentResource;
    public String folderName;
    public boolean isFolder;
    /**
     * Visibility code sent with both requests: onClick sets "0" for public, "-1" for private and
     * "-2" for personal. It stays null when the item is not a folder, and updateFolderType then
     * treats it as public.
     */
    public String folderType;
    /**
     * When true, OK sends a rename request for dataId. Otherwise it sends a create request built
     * from courseId, courseName and rootId.
     */
    public boolean renaming;
    public View progressBar;
    public NBSTraceUnit traceUnit;
    /**
     * An empty background hook attached to each loader made in onCreateLoader; responses are
     * handled in onLoadFinished instead.
     */
    public DataLoader.OnCompleteListener completeListener = new DataLoader.OnCompleteListener() {
        @Override
        public void onCompleteInBackground(int id, Result result) {

        }
    };


    /**
     * Toasts success only when the response's "result" field equals 1. A parse failure or a
     * missing field is caught, and no toast is shown.
     */
    private void showCreateResult(String result) {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
            if (jsonObject.getInt("result") == 1) {
                ToastUtils2.showText(getContext(), "创建成功");
            } else {
                ToastUtils2.showText(getContext(), "创建失败");
            }
        } catch (Exception e) {

        }
    }

    private void showRenameResult(String result) {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
            if (jsonObject.getInt("result") == 1) {
                ToastUtils2.showText(getContext(), "重命名成功");
            } else {
                ToastUtils2.showText(getContext(), "重命名失败");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same test as the toast helpers but returns false on a parse error or a missing
     * field, so a malformed response never closes the screen.
     */
    private boolean isSuccess(String result) {
        try {
            return NBSJSONObjectInstrumentation.init(result).getInt("result") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getTag() {
        return tag;
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     * The two boolean extras fall back to the fields' current values, which are false on first
     * creation, so a launch without them means create mode and a non-folder item.
     */
    private void initViews() {
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        courseName = intent.getStringExtra("courseName");
        rootId = intent.getStringExtra("rootId");
        dataId = intent.getStringExtra("dataId");
        currentResource = intent.getParcelableExtra("currentResource");
        renaming = intent.getBooleanExtra("isRename", renaming);
        folderName = intent.getStringExtra("name");
        isFolder = intent.getBooleanExtra("isFolder", isFolder);
        // Only folders carry a visibility code; an absent or empty isOpen extra defaults to public
        // ("0").
        if (isFolder) {
            folderType = intent.getStringExtra("isOpen");
            if (StringUtils2.isEmpty(folderType)) {
                folderType = "0";
            }
        }

        leftButton = (Button) findViewById(R.id.btnLeft);
        rightButton = (Button) findViewById(R.id.btnRight);
        titleView = (TextView) findViewById(R.id.tvTitle);
        nameEdit = (EditText) findViewById(R.id.editName);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        folderTypeGroup = (RadioGroup) findViewById(R.id.rgFolderType);
        privateLayout = (RelativeLayout) findViewById(R.id.rl_private);
        publicLayout = (RelativeLayout) findViewById(R.id.rl_public);
        personalLayout = (RelativeLayout) findViewById(R.id.rl_personal);
        progressBar = findViewById(R.id.pbWait);//进度条
        progressBar.setVisibility(View.GONE);
        // The watcher is added before the initial setText below so that afterTextChanged runs for
        // the prefilled name, trimming folderName, showing the clear icon and colouring OK blue.
        nameEdit.addTextChangedListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        publicLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        privateLayout.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        //设置标题
        if (renaming) {
            titleView.setText(getResources().getString(R.string.common_modify));
        } else {
            titleView.setText(getResources().getString(R.string.public_new_folder));
        }

        //设置初始确定按钮的状态
        rightButton.setVisibility(View.VISIBLE);
        // OK starts out unclickable and becomes clickable only when a non-blank name was passed
        // in; later edits toggle it in afterTextChanged.
        rightButton.setClickable(false);
        if (!StringUtils2.isBlank(folderName)) {
            nameEdit.setText(folderName);
            nameEdit.setSelection(folderName.length());
            rightButton.setClickable(true);
        } else {
            rightButton.setClickable(false);
            deleteView.setVisibility(View.GONE);
        }
        rightButton.setText(getResources().getString(R.string.bookCollections_OK));
        updateFolderType();
    }

    private boolean isNameValid() {
        return !StringUtils2.isBlank(folderName);
    }

    /**
     * A rename also sends the resource-change broadcast and returns only the new name. A create
     * returns the name together with the currentResource it was launched with, which is null if
     * none was passed.
     */
    private void returnResult() {
        if (renaming) {
            sendChangeBroadcast();
            // 返回结果
            Intent intent = new Intent();
            intent.putExtra("name", folderName);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("name", folderName);
            intent.putExtra("currentResource", currentResource);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void sendChangeBroadcast() {
        Intent intent = new Intent("com.elnoren.teachercourse.resource.change");
        sendBroadcast(intent);
    }

    /**
     * For example, folderType "-1" checks the private radio button, while null, "0" or any unknown
     * code falls through to public. The whole group is hidden for non-folders.
     */
    private void updateFolderType() {
        folderTypeGroup.setVisibility(isFolder ? View.VISIBLE : View.GONE);
        if (StringUtils2.isEqual("-2", folderType)) {
            folderTypeGroup.check(R.id.rbPersonal);
        } else if (StringUtils2.isEqual("-1", folderType)) {
            folderTypeGroup.check(R.id.rbPrivate);
        } else {
            folderTypeGroup.check(R.id.rbPublic);
        }
    }

    /**
     * The loader must be destroyed first: initLoader reuses an existing loader with the same id
     * and ignores the new args, so a second tap would not send the updated name or type.
     */
    public void createFolder() {
        progressBar.setVisibility(View.VISIBLE);
        getLoaderManager().destroyLoader(LOADER_CREATE_FOLDER);
        String url = ApiUrls.mkdirUrl(courseId, folderName, courseName, rootId, folderType);
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        getLoaderManager().initLoader(LOADER_CREATE_FOLDER, args, new FolderLoaderCallbacks());
    }

    public void renameFolder() {
        progressBar.setVisibility(View.VISIBLE);
        // Destroyed first for the same reason as in createFolder, so the URL built from the
        // current name and type is the one sent.
        getLoaderManager().destroyLoader(LOADER_RENAME_FOLDER);

        String url = ApiUrls.dataReNameUrl(dataId, folderName, folderType, isFolder);
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        getLoaderManager().initLoader(LOADER_RENAME_FOLDER, args, new FolderLoaderCallbacks());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The trimmed text is what gets sent, so "  Notes " is submitted as "Notes". Text made
        // only of spaces counts as blank and disables OK.
        folderName = s.toString().trim();
        if (!StringUtils2.isBlank(folderName)) {
            rightButton.setClickable(true);
            rightButton.setTextColor(getResources().getColor(R.color.elnorenBlue));
            deleteView.setVisibility(View.VISIBLE);
        } else {
            rightButton.setClickable(false);
            rightButton.setTextColor(getResources().getColor(R.color.color_999999));
            deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Views are matched by identity against the fields set in initViews.
        if (v == leftButton) {
            onBackPressed();
        } else if (v == rightButton) {
            // A blank name does nothing here even if OK was reached while clickable.
            if (isNameValid()) {
                if (renaming) {
                    renameFolder();
                } else {
                    createFolder();
                }
            }
        } else if (v == deleteView) {
            // Clearing the text fires afterTextChanged, which blanks folderName, disables OK and
            // hides this icon.
            nameEdit.setText("");
        } else if (v == privateLayout) {
            // Each row sets both the code sent to the server and the matching radio button, which
            // keeps the two in step.
            folderType = "-1";
            folderTypeGroup.check(R.id.rbPrivate);
        } else if (v == publicLayout) {
            folderType = "0";
            folderTypeGroup.check(R.id.rbPublic);
        } else if (v == personalLayout) {
            folderType = "-2";
            folderTypeGroup.check(R.id.rbPersonal);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TeacherDataFolderActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_teacher_data_folder);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        public FolderLoaderCallbacks() {
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            // Destroying the loader as soon as its result arrives stops the same result from being
            // delivered again, for example when the activity restarts.
            getLoaderManager().destroyLoader(loader.getId());
            progressBar.setVisibility(View.GONE);
            // A blank response only hides the progress bar; the screen stays open and no toast is
            // shown.
            if (!StringUtils2.isBlank(result.getRawData())) {
                try {
                    if (loader.getId() == LOADER_CREATE_FOLDER) {
                        showCreateResult(result.getRawData());
                    } else if (loader.getId() == LOADER_RENAME_FOLDER) {
                        showRenameResult(result.getRawData());
                    }
                } catch (Exception e) {
                    getTag();
                }
                // The caller receives RESULT_OK only when the server reports success; otherwise
                // the screen stays open so the user can tap OK again.
                if (isSuccess(result.getRawData())) {
                    returnResult();
                }
            }
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Each loader gets the Bundle holding the apiUrl built in createFolder or
            // renameFolder.
            DataLoader loader = new DataLoader(getContext(), args);
            loader.setOnCompleteListener(completeListener);
            return loader;
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

    }

    /**
     * Returns the activity itself, which serves as the context for toasts and loaders.
     */
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, TeacherDataFolderActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Instrumentation hooks bracket the base lifecycle calls and add no behaviour of their own
        // to this screen.
        NBSAppInstrumentation.activityRestartBeginIns(TeacherDataFolderActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TeacherDataFolderActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TeacherDataFolderActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TeacherDataFolderActivity.class.getName());
        super.onStop();
    }
}
