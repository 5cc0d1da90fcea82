package com.elnoren.mobile.group.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.AccountManager;
import com.gartetor.to.TData;

import java.util.Map;

import lib.common.arch.result.ApiResult;
import lib.common.module.group.repository.GroupRepository;

/**
 * Loads a group's details for the screens of a group.
 */
public class GroupModel extends AndroidViewModel {

    public GroupModel(@NonNull Application application) {
        super(application);
    }

    /** The group by its forum id and id, with the fields of the mask; extra query values may be given. */
    public LiveData<ApiResult<TData<Group>>> loadGroup(String bbsid, String groupId, int mask, Map<String, String> extra) {
        // Each call starts a new load under the current account's puid. The LiveData is not kept
        // here, so each caller observes its own.
        return GroupRepository.getInstance().loadGroupInfo(bbsid, groupId, AccountManager.getInstance().getAccount().getPuid(), mask, extra);
    }
}
