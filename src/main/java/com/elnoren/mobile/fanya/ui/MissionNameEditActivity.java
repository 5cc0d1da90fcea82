/*
 * Lets the user rename one ClassPPT item passed in as the "task" extra, then hands the renamed
 * item back to the caller. The edit box starts with the item's current title, and a text watcher
 * recolors the save button after every change. Saving trims the text and rejects an empty name
 * with a toast. Otherwise it runs a DataLoader under RENAME_LOADER_ID that posts the item's aid
 * and the new name to the rename URL. A background listener parses the response status. Back on
 * the main thread, status 1 updates the title, returns the item with RESULT_OK and closes the
 * screen, while any other status shows the server message.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.Service;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ClassPPT;
import com.gartetor.loader.DataLoader;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import android.text.TextUtils;
import com.elnoren.core.BaseActivity;
import lib.core.mobile.ApiUrlProvider;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.HashMap;

@NBSInstrumented
public class MissionNameEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Loader id used both to start the rename request and to recognize its result in
     * RenameCompleteListener and onRenameLoaded; a result under any other id is ignored by both.
     */
    public static final int RENAME_LOADER_ID = 38802;

    public Button saveButton;
    public EditText nameEdit;
    /**
     * Item being renamed, read from the "task" extra in onCreate; its title fills the edit box,
     * its aid identifies it in the request, and after a successful save it is returned carrying
     * the new title.
     */
    public ClassPPT task;
    public View waitView;
    public TextView titleView;
    /**
     * Obtained in onCreate after initViews; only hideKeyboard uses it, and that runs from click
     * handlers, so it is already set when needed.
     */
    public InputMethodManager inputMethodManager;
    /**
     * 用来接收sdk插桩传递的TraceUnit对象。
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * Fires on user typing and also on programmatic setText calls, such as the one in
     * showCurrentName and the one from the clear button.
     */
    public TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSaveButton();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MissionNameEditActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_edit_name);

        Intent intent = getIntent();
        if (intent != null) {
            task = intent.getParcelableExtra("task");
        }
        initViews();

        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        nameEdit = (EditText) findViewById(R.id.editFileName);
        nameEdit.addTextChangedListener(nameWatcher);

        waitView = findViewById(R.id.pbWait);
        waitView.setVisibility(View.GONE);

        saveButton = (Button) findViewById(R.id.btnRight);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);

        Button leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);

        ImageView deleteBtn = (ImageView) findViewById(R.id.iv_delete);
        deleteBtn.setOnClickListener(this);

        titleView.setText(getResources().getString(R.string.topic_rename_folder));
        // Must stay after saveButton is assigned above: setting the text fires nameWatcher, which
        // calls updateSaveButton and uses saveButton.
        showCurrentName();
        updateSaveButton();
    }

    /**
     * The button stays visible in both branches and only its text color changes; an empty name is
     * turned away later by validateAndSubmit, not by hiding the button.
     */
    private void updateSaveButton() {
        saveButton.setText(R.string.save);
        if (nameEdit.getText().length() > 0) {
            saveButton.setTextColor(Color.parseColor("#0099FF"));
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setTextColor(Color.parseColor("#999999"));
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    private void showCurrentName() {
        nameEdit.setHint(getResources().getString(R.string.rename_ppt_task));
        nameEdit.setText(task.getTitle());
        // Puts the cursor after the last character so typing appends to the existing title.
        nameEdit.setSelection(nameEdit.getText().length());
    }

    private void validateAndSubmit() {
        // Trimming turns a name of only spaces, e.g. "   ", into an empty string, which is refused
        // with the hint text shown as a toast.
        String name = nameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastUtils2.show(this, getResources().getString(R.string.rename_ppt_task));
            return;
        }

        submitRename(name);
    }

    private void submitRename(String name) {
        hideKeyboard();
        waitView.setVisibility(View.VISIBLE);

        Bundle dataBundle = new Bundle();
        HashMap<String, String> fieldsMap = new HashMap<String, String>();
        // Destroying any earlier loader with this id makes initLoader below build a fresh one;
        // with a loader already present, initLoader would reuse it and skip onCreateLoader, so the
        // new fields and callbacks would not be used.
        getLoaderManager().destroyLoader(RENAME_LOADER_ID);
        fieldsMap.put("activeId", task.getAid() + "");
        fieldsMap.put("newName", name);
        dataBundle.putString("apiUrl", ApiUrlProvider.getRenameTaskUrl());
        // The callbacks keep the fields map for onCreateLoader and the submitted name for the
        // success path.
        getLoaderManager().initLoader(RENAME_LOADER_ID, dataBundle, new RenameLoaderCallbacks(fieldsMap, name));
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    private void reportResultStatus(Result result) {
        DataParser.parseResultStatus(this, result);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.btnRight) {
            validateAndSubmit();
        } else if (v.getId() == R.id.iv_delete) {
            // 删除输入框数据
            nameEdit.setText("");
        } else if (v.getId() == R.id.btnLeft) {
            hideKeyboard();
            this.finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Connects LoaderManager to a DataLoader for one rename request; the field named oldName holds
     * the trimmed name just submitted, and that value becomes the task's title on success.
     */
    public class RenameLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        public HashMap<String, String> fieldsMap;
        public String oldName;

        public RenameLoaderCallbacks(HashMap<String, String> fieldsMap, String oldName) {
            this.fieldsMap = fieldsMap;
            this.oldName = oldName;
        }

        @Override
        public android.content.Loader<Result> onCreateLoader(int id, Bundle args) {
            // The fields map is carried in the loader args next to the apiUrl that submitRename
            // put there.
            args.putSerializable("fieldsMap", fieldsMap);
            DataLoader loader = new DataLoader(MissionNameEditActivity.this, args);
            loader.setOnCompleteListener(new RenameCompleteListener());
            return loader;
        }

        @Override
        public void onLoadFinished(android.content.Loader<Result> loader, Result result) {
            // The loader is destroyed as soon as its result arrives so it is not delivered again,
            // and the spinner is hidden whatever the outcome.
            getLoaderManager().destroyLoader(loader.getId());
            waitView.setVisibility(View.GONE);
            onRenameLoaded(loader.getId(), result, oldName);
        }

        @Override
        public void onLoaderReset(android.content.Loader<Result> loader) {
        }

    }

    /**
     * Called by the DataLoader with the loader id and result; a result with empty raw data is
     * passed over, and only a result for the rename id has its status parsed by DataParser.
     */
    public class RenameCompleteListener implements DataLoader.OnCompleteListener {

        @Override
        public void onCompleteInBackground(int id, Result result) {
            if (StringUtils2.isEmpty(result.getRawData()))
                return;

            if (id == RENAME_LOADER_ID) {
                reportResultStatus(result);
            }
        }
    }

    private void onRenameLoaded(int id, Result loadResult, String oldName) {
        if (id == RENAME_LOADER_ID) {
            renameFolder(loadResult, oldName);
        }
    }

    private void renameFolder(Result loadResult, String oldName) {
        // Status 1 is the only success case: the task takes the submitted name as its title and
        // goes back under the "task" key; any other status keeps the screen open and shows the
        // result's message.
        if (loadResult.getStatus() == 1) {
            task.setTitle(oldName);
            Intent data = new Intent();
            data.putExtra("task", task);
            setResult(Activity.RESULT_OK, data);
            this.finish();
        } else {
            ToastUtils2.show(this, loadResult.getMessage());
        }
    }


    /**
     * These lifecycle and key overrides only wrap the superclass calls with tracing calls and add
     * no behavior of their own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MissionNameEditActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MissionNameEditActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MissionNameEditActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MissionNameEditActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MissionNameEditActivity.class.getName());
        super.onStop();
    }
}
