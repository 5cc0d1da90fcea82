/*
 * Asks the user for a group name on the folder-creation layout, relabelled for groups, and sends
 * it to CreateGroupViewModel when the action button is tapped. The activity observes the LiveData
 * the view model returns and skips loading states; on status 1 it puts the returned Group into the
 * result Intent and closes. Any other answer shows the server's message, or a generic load-failure
 * text when there is none, and keeps the screen open.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.viewmodel.CreateGroupViewModel;
import com.gartetor.loader.Result;

import lib.common.arch.result.ApiResult;
import lib.common.util.ToastUtils2;

/**
 * Makes a new group, named by the user, in the folder "folderid" ("0" for none), through
 * CreateGroupViewModel; answers RESULT_OK with the new "group".
 */
public class CreateNewGroupActivity extends BaseActivity {
    public EditText nameView;
    public CreateGroupViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_create_folder);
        // Taken through ViewModelProviders so the view model is tied to this activity's lifecycle
        // and survives a configuration change.
        viewModel = ViewModelProviders.of(this).get(CreateGroupViewModel.class);
        nameView = findViewById(R.id.et_folder_name);
        nameView.setHint(R.string.group_new_name_hint);
        ((TextView) findViewById(R.id.tv_group_title)).setText(R.string.web_create_group_title);
        findViewById(R.id.tv_group_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_group_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });
    }

    private void create() {
        // Trimming first makes a name of only spaces count as empty, so it is refused with a toast
        // instead of being sent.
        String name = nameView.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtils2.show(this, R.string.group_new_name_empty);
            return;
        }
        // A missing extra becomes "0", the value the class comment gives for no folder; the other
        // three fixed arguments are always "0".
        String folderId = getIntent().getStringExtra("folderid");
        viewModel.createGroup(name, "0", "0", folderId == null ? "0" : folderId, "0")
                .observe(this, new Observer<ApiResult<Result<Group>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<Result<Group>> result) {
                        if (result.isLoading()) {
                            return;
                        }
                        // Success needs both a non-null Result and status 1; a null Result falls
                        // to the failure toast with the generic text.
                        if (result.data != null && result.data.getStatus() == 1) {
                            Intent data = new Intent();
                            data.putExtra("group", result.data.getData());
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            ToastUtils2.show(CreateNewGroupActivity.this, result.data != null && result.data.getMessage() != null
                                    ? result.data.getMessage() : getString(R.string.group_load_failed));
                        }
                    }
                });
    }
}
