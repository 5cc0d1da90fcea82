/*
 * Adds groups to a folder and deletes a folder through the GroupRepository singleton, supplying
 * the current account id itself.
 */
package com.elnoren.mobile.group.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.SimpleData;

import lib.common.arch.result.ApiResult;
import com.gartetor.util.StringUtil;
import lib.common.module.group.repository.GroupRepository;

public class GroupListEditorViewModel extends AndroidViewModel {

    public GroupListEditorViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ApiResult<SimpleData>> addGroupsToList(String folderId, String bbsIds, String ids){
        // Adding uses the account puid, while deleting below uses the uid. In both, an id that
        // StringUtil reports empty is sent as an empty string.
        String puid = AccountManager.getInstance().getAccount().getPuid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        // bbsIds and ids are forwarded unchanged; they are not checked or split here.
        return GroupRepository.getInstance().addGroupsToList(puid, folderId, bbsIds, ids);
    }

    public LiveData<ApiResult<SimpleData>> deleteGroupList(String folderId){
        String uid = AccountManager.getInstance().getAccount().getUid();
        uid= StringUtil.isEmpty(uid)?"":uid;
        return GroupRepository.getInstance().deleteGroupList(uid, folderId);
    }
}
