/*
 * Saves and renames group folders through the GroupRepository singleton. It fills in ids from the
 * current account, so callers pass only the folder name and folder id. Each method returns the
 * repository's LiveData for the caller to observe.
 */
package com.elnoren.mobile.group.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.elnoren.mobile.group.bean.CreatedGroupFolder;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Data1;
import com.gartetor.loader.SimpleData;

import lib.common.arch.result.ApiResult;
import com.gartetor.util.StringUtil;
import lib.common.module.group.repository.GroupRepository;

public class GroupFolderEditorViewModel extends AndroidViewModel {

    public GroupFolderEditorViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ApiResult<Data1<CreatedGroupFolder>>> saveGroupFolder(String name, String folderId) {
        // The local named puid takes the account's uid, and fid takes its puid. Only the first is
        // replaced by an empty string when StringUtil reports it empty.
        String puid = AccountManager.getInstance().getAccount().getUid();
        String fid = AccountManager.getInstance().getAccount().getPuid();
        puid = StringUtil.isEmpty(puid) ? "" : puid;
        // no folder id yet: create a new folder, otherwise edit the existing one
        if (StringUtil.isEmpty(folderId)) {
            return GroupRepository.getInstance().createFolder(puid, fid, name);
        } else {
            return GroupRepository.getInstance().editFolder(puid, fid, name, folderId);
        }
    }

    public LiveData<ApiResult<SimpleData>> updateFolder(String folderName, String folderId) {
        // Here the account puid is sent, normalised the same way, with no second account id.
        String puid = AccountManager.getInstance().getAccount().getPuid();
        puid = StringUtil.isEmpty(puid) ? "" : puid;
        return GroupRepository.getInstance().updateFolder(puid, folderName, folderId);
    }
}
