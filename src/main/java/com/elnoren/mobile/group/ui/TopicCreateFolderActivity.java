/*
 * Lets the user name a new topic folder or rename an existing one, posts the name to the group
 * server, and closes with RESULT_OK once the server answers with result 1. onCreate reads the mode
 * and the folder from the intent and fills in the current name when editing. Each tap on the
 * action posts again through save, whose observer waits out the loading state before it closes the
 * screen or shows the error.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.SimpleData;

import java.util.HashMap;
import java.util.Map;

import lib.common.arch.result.ApiResult;
import lib.common.module.group.repository.GroupRepository;
import lib.common.util.ToastUtils2;

/**
 * Names a new topic folder ("isCreate", under "rootFolderId" of the group "groupInfo") or renames
 * the "folder"; answers RESULT_OK with "folderType" (2 for a resource folder, "isResFolder").
 */
public class TopicCreateFolderActivity extends BaseActivity {
    public EditText nameView;
    public boolean isCreate;
    public TopicFolder folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_create_folder);
        // Without this extra the screen creates a folder; a rename needs "isCreate" set to false
        // and the "folder" to rename.
        isCreate = getIntent().getBooleanExtra("isCreate", true);
        folder = getIntent().getParcelableExtra("folder");
        nameView = findViewById(R.id.et_folder_name);
        ((TextView) findViewById(R.id.tv_group_title)).setText(isCreate ? R.string.menu_group_list_new_folder : R.string.group_edit_folder);
        // The name is filled in only when renaming and a folder was passed; otherwise the field
        // starts empty.
        if (!isCreate && folder != null) {
            nameView.setText(folder.getName());
        }
        findViewById(R.id.tv_group_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_group_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = nameView.getText().toString().trim();
        // A name made only of spaces trims to empty and is refused before any request is sent.
        if (name.isEmpty()) {
            ToastUtils2.show(this, R.string.group_folder_name_empty);
            return;
        }
        Group group = getIntent().getParcelableExtra("groupInfo");
        Map<String, String> fields = new HashMap<>();
        fields.put("puid", AccountManager.getInstance().getAccount().getPuid());
        fields.put("name", name);
        // bbsid is sent only when the group was passed; otherwise the request goes out without it.
        if (group != null) {
            fields.put("bbsid", group.getBbsid());
        }
        String path;
        if (isCreate) {
            path = "apis/topic/createFolder";
            // The parent of the new folder; 0 when the intent has no "rootFolderId".
            fields.put("pid", String.valueOf(getIntent().getIntExtra("rootFolderId", 0)));
        } else {
            path = "apis/topic/editFolder";
            // Without a folder, the server gets an empty folderId.
            fields.put("folderId", folder == null ? "" : String.valueOf(folder.getId()));
        }
        GroupRepository.getInstance().<SimpleData>post(path, fields, SimpleData.class).observe(this, new Observer<ApiResult<SimpleData>>() {
            @Override
            public void onChanged(@Nullable ApiResult<SimpleData> result) {
                // The observer also sees the loading state first; only the final answer closes the
                // screen or shows a toast.
                if (result.isLoading()) {
                    return;
                }
                if (result.data != null && result.data.getResult() == 1) {
                    Intent data = new Intent();
                    // Example: "isResFolder" set to true answers folderType 2; anything else
                    // answers 1.
                    data.putExtra("folderType", getIntent().getBooleanExtra("isResFolder", false) ? 2 : 1);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    // On failure the screen stays open with the typed name, so the user can try
                    // again.
                    ToastUtils2.show(TopicCreateFolderActivity.this, result.data != null && result.data.getErrorMsg() != null
                            ? result.data.getErrorMsg() : getString(R.string.group_load_failed));
                }
            }
        });
    }
}
