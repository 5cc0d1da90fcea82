/*
 * Lets the user create a friend group or rename an existing one, and keeps a local notebook tied
 * to that group, queued for sync. onCreate reads an optional parcelable friendGroup extra: null
 * means create mode, and otherwise the name field is prefilled. Both back and the right button end
 * in saveGroup. Creating calls the server, stores the returned group in friendGroup and opens
 * MyFriendsActivity to pick members; this screen finishes with RESULT_OK only when that chooser
 * returns RESULT_OK. Renaming finishes with RESULT_OK as soon as the server answers 200.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.ViewFinder;
import com.elnoren.core.widget.CustomDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ShareExtras;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsLoader;
import com.elnoren.study.contacts.FriendGroup;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSyncManager;
import app.note.db.NoteBookDao;
import com.gartetor.task.DataLoaderTask;
import com.gartetor.task.ResultLoaderTask;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class FriendGroupEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the member chooser; onActivityResult matches on it before finishing this
     * screen.
     */
    public static final int REQUEST_CHOOSE_FRIENDS = 2;

    private EditText nameEdit;

    private Button leftButton, rightButton;
    private TextView titleView;
    /**
     * Hidden in initViews; onBackPressed ignores the back key while it is visible.
     */
    View waitView;
    private NoteBookDao noteBookHelper;
    /**
     * Null in create mode; after a successful create it holds the server's group, so any later
     * save takes the rename path.
     */
    FriendGroup friendGroup;
    boolean saving = false;

    /**
     * Looks up the header and edit views and routes both header buttons and the clear icon to
     * onClick; it needs setContentView to have run first.
     */
    private void initViews() {
        titleView = (TextView) ViewFinder.findView(this, R.id.tvTitle);
        nameEdit = (EditText) ViewFinder.findView(this, R.id.editFolderName);
        waitView = ViewFinder.findView(this, R.id.vgWait);
        waitView.setVisibility(View.GONE);
        leftButton = (Button) ViewFinder.findView(this, R.id.btnLeft);
        rightButton = (Button) ViewFinder.findView(this, R.id.btnRight);
        rightButton.setText("下一步");
        rightButton.setTextColor(getResources().getColor(R.color.user_change_btn));
        rightButton.setTextSize(16);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        nameEdit.setHint("输入分组名称");
        findViewById(R.id.iv_delete).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_folder_name);
        initViews();
        noteBookHelper = NoteBookDao.getInstance(this);
        friendGroup = getIntent().getParcelableExtra("friendGroup");

        // With no group extra the screen stays in create mode and keeps the label set in
        // initViews, since member selection follows creation.
        if (friendGroup == null) {
            titleView.setText("新建分组");
            return;
        }

        titleView.setText("编辑分组");
        nameEdit.setText(friendGroup.getName());
        // Puts the cursor after the prefilled name.
        nameEdit.setSelection(friendGroup.getName().length());
        // Edit mode closes right after the rename, so the button gets a different label than the
        // create flow's next step.
        rightButton.setText("完成");
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            onBackPressed();
        } else if (v == rightButton) {
            submit();
        } else if (v.getId() == R.id.iv_delete) {
            nameEdit.setText("");
        }
    }

    /**
     * Leaves without asking when the trimmed name is empty or equals the current group name;
     * otherwise a dialog asks whether to save, where confirm saves and cancel finishes unsaved.
     * E.g. editing a group named Work to " Work " trims to "Work" and finishes directly.
     */
    @Override
    public void onBackPressed() {
        if (waitView.getVisibility() == View.VISIBLE) {    //提交中
            return;
        }
        // Final so the dialog listener can capture it.
        final String name = nameEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(name)) {
            finish();
        } else if (friendGroup != null && name.equals(friendGroup.getName())) {
            finish();
        } else {
            new CustomDialog(FriendGroupEditActivity.this).setMessage("是否保存该分组?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveGroup(name);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        }
    }

    /**
     * Unlike back, an empty name shows a toast and keeps the screen open, while an unchanged name
     * just finishes.
     */
    private void submit() {
        String name = nameEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(name)) {
            ToastUtils2.show(this, "请输入内容");
        } else if (friendGroup != null && name.equals(friendGroup.getName())) {
            finish();
        } else {
            saveGroup(name);
        }
    }

    /**
     * Picks the server call by whether friendGroup is set.
     */
    final void saveGroup(String groupName) {
        if (friendGroup == null) {
            createGroup(groupName);
        } else {
            updateGroup(groupName);
        }
    }

    /**
     * Only a 200 response moves on; any other code leaves the screen open with no message.
     */
    private void createGroup(final String groupName) {
        String url = ApiUrls.getCreateFriendGroupUrl(this, groupName);
        DataLoaderTask<FriendGroup> task = new DataLoaderTask<FriendGroup>(this, url, FriendGroup.class, new DataLoaderTask.ResultCallBack<FriendGroup>() {
            @Override
            public void onResult(int statusCode, FriendGroup result, String rawJson) {
                if (statusCode == 200) {
                    // Stored before the chooser opens, so a second save from this screen renames
                    // the new group instead of creating another.
                    friendGroup = result;
                    shareNoteBookToGroup(result.getId(), groupName);
                    openFriendChooser(result.getId(), null);
                }
            }
        });
        task.execute();
    }

    /**
     * On 200 the group's notebook is renamed to match and the screen closes with RESULT_OK; other
     * codes leave it open.
     */
    private void updateGroup(final String groupName) {
        String url = ApiUrls.getRenameFriendGroupUrl(this, friendGroup.getId(), groupName);
        ResultLoaderTask<String> task = new ResultLoaderTask<String>(this, url, String.class, new ResultLoaderTask.ResultCallBack<String>() {
            @Override
            public void onResult(int statusCode, String result, String msg, String rawJson) {
                if (statusCode == 200) {
                    if (friendGroup != null) {
                        shareNoteBookToGroup(friendGroup.getId(), groupName);
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        task.execute();
    }

    /**
     * 好友选择器
     */
    private void openFriendChooser(String id, List<ContactPersonInfo> oldPersons) {
        // Starts from this screen's own extras so the chooser also sees whatever the caller passed
        // in, then adds the group id, the friend-group source type and choice mode.
        Intent intent = new Intent(this, MyFriendsActivity.class);
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("friendGroupId", id);
        args.putInt(ShareExtras.KEY_SOURCE_TYPE, ShareExtras.SOURCE_FRIEND_GROUP);    //改组类别
        // Each existing member gets type 0, and the same list is passed under both the old and the
        // current selection keys.
        if (oldPersons != null) {
            ArrayList<Parcelable> datas = new ArrayList<>(oldPersons);
            for (Parcelable p : datas) {
                ((ContactPersonInfo) p).setType(0);
            }
            args.putParcelableArrayList("oldSelectedItems", datas);
            args.putParcelableArrayList("selectedItems", datas);
        }
        args.putBoolean("choiceModel", true);
        intent.putExtras(args);
        startActivityForResult(intent, REQUEST_CHOOSE_FRIENDS);
        overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
    }

    /**
     * Loads the group's current members and opens the chooser with them; in create mode it does
     * nothing.
     */
    private void loadGroupMembers() {
        if (friendGroup != null) {
            ContactsLoader getter = new ContactsLoader(this);
            getter.loadFriendGroupMembers(friendGroup.getId(), new ContactsLoader.OnAttentionListLoadedCallback() {
                @Override
                public void onResult(List<ContactPersonInfo> persons) {
                    openFriendChooser(friendGroup.getId(), persons);
                }
            });
        }
    }

    /**
     * Looks up the notebook tied to this group id or builds a new one, sets opened state 2 and a
     * name built from the group name, saves it locally and requests a notebook commit sync by its
     * cid. When the lookup finds the group's existing notebook, a rename only changes that
     * notebook's name.
     */
    private void shareNoteBookToGroup(String groupId, String groupName) {
        NoteBook noteBook = noteBookHelper.getByFriendsGroupId(groupId);
        if (noteBook == null) {
            noteBook = new NoteBook();
            noteBook.setFriendsGroupId(groupId);
        }
        noteBook.setOpenedState(2);
        noteBook.setName("只共享给" + groupName);
        noteBookHelper.save(noteBook);
        NoteSyncManager.getInstance(this)
                .requestSync("type_commit_notebook", noteBook.getCid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as backing out of the chooser, leaves this screen open.
        if (requestCode == REQUEST_CHOOSE_FRIENDS && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
