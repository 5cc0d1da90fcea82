/*
 * Reuses the friends screen in choice mode for note sharing, then loads the notebook's current
 * shared persons into ShareFriendsCallback when a "notebookCid" extra is present.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.elnoren.mobile.common.ShareExtras;
import com.elnoren.mobile.contacts.ui.MyFriendsActivity;
import com.elnoren.mobile.note.NoteApi;

public class SelPersonShareToActivity extends MyFriendsActivity {
    private String notebookCid;
    private NoteApi noteApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written before super.onCreate, so the extras are already in the intent when the parent's
        // setup runs.
        getIntent().putExtra("choiceModel", true);
        getIntent().putExtra(ShareExtras.KEY_FROM, ShareExtras.FROM_NOTE_SHARE);
        super.onCreate(savedInstanceState);

        notebookCid = getIntent().getStringExtra("notebookCid");
        noteApi = new NoteApi(this);
        if (!TextUtils.isEmpty(notebookCid)) {
            noteApi.loadSharedPersons(notebookCid, new ShareFriendsCallback(this));
        }
    }
}
