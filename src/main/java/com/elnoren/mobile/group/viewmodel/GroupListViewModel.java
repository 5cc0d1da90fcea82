/*
 * Wraps GroupRepository calls for group lists, group details, search, pinning and per-group
 * updates. Each method reads the needed id from the current account and swaps an id that
 * StringUtil reports empty for an empty string. It then returns the repository's LiveData
 * unchanged. The view model holds no state of its own.
 */
package com.elnoren.mobile.group.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Data2;
import com.gartetor.loader.Result;

import lib.common.arch.result.ApiResult;
import com.gartetor.util.StringUtil;
import lib.common.module.group.repository.GroupRepository;

public class GroupListViewModel extends AndroidViewModel {

    public GroupListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * When create is true, loadCreatedGroupList gets the account puid and tabId, and folderId is
     * not sent. Otherwise loadGroupList gets the account uid, tabId and folderId.
     */
    public LiveData<ApiResult<Result>> loadGroupList(String tabId,boolean create, String folderId){
        if (create){
            String puid = AccountManager.getInstance().getAccount().getPuid();
            puid= StringUtil.isEmpty(puid)?"":puid;
            return GroupRepository.getInstance().loadCreatedGroupList(puid, tabId);
        }else {
            String uid = AccountManager.getInstance().getAccount().getUid();
            uid= StringUtil.isEmpty(uid)?"":uid;
            return GroupRepository.getInstance().loadGroupList(uid, tabId,folderId);
        }
    }

    /**
     * The only call here that sends no account id.
     */
    public LiveData<ApiResult<Data2<DynamicDataInfo>>> loadDynamicData(String names){
        return GroupRepository.getInstance().loadDynamicData(names);
    }

    /**
     * Pinning and unpinning both pass the fixed string "1" as the third argument.
     */
    public LiveData<ApiResult<Result>> setGroupTop(String bbsId){
        String puid = AccountManager.getInstance().getAccount().getPuid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        return GroupRepository.getInstance().setGroupTop(puid, bbsId,"1");
    }

    public LiveData<ApiResult<Result>> cancelGroupTop(String bbsId){
        String puid = AccountManager.getInstance().getAccount().getPuid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        return GroupRepository.getInstance().cancelGroupTop(puid, bbsId,"1");
    }

    public LiveData<ApiResult<Result>> updateGroupInfo(String groupId, String info){
        String puid = AccountManager.getInstance().getAccount().getPuid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        return GroupRepository.getInstance().updateGroupInfo(puid, groupId,info);
    }

    public LiveData<ApiResult<Result>> updateGroupStatus(String groupId,int status){
        // Status and setting updates send the account uid, held in the local named puid.
        String puid = AccountManager.getInstance().getAccount().getUid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        return GroupRepository.getInstance().updateGroupStatus(puid, groupId,status);
    }

    public LiveData<ApiResult<Result>> updateGroupSetting(String groupId,int status){
        String puid = AccountManager.getInstance().getAccount().getUid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        // Argument order differs from updateGroupStatus: groupId comes first and the user id
        // second.
        return GroupRepository.getInstance().updateGroupSetting(groupId, puid,status);
    }

    public LiveData<ApiResult<Result>> loadGroupDetail(String bbsid){
        String puid = AccountManager.getInstance().getAccount().getPuid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        return GroupRepository.getInstance().loadGroupDetail(puid, bbsid);
    }

    /**
     * kw and type are forwarded unchanged; the keyword is not trimmed or checked for emptiness.
     */
    public LiveData<ApiResult<Result>> searchGroups(String kw, String type){
        String puid = AccountManager.getInstance().getAccount().getPuid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        return GroupRepository.getInstance().searchGroups(puid, kw,type);
    }

    /**
     * Three ids go out: the account uid (held in the local named puid), the account fid, and the
     * uid parameter. The uid parameter is passed through separately and unchanged.
     */
    public LiveData<ApiResult<Data2<Group>>> loadGroupPage(String uid, int type, int tabType, int isHiddenList){
        String puid = AccountManager.getInstance().getAccount().getUid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        String fid = AccountManager.getInstance().getAccount().getFid();
        fid= StringUtil.isEmpty(fid)?"":fid;
        return GroupRepository.getInstance().loadGroupPage(puid, fid, uid,type,tabType,isHiddenList);
    }

    public LiveData<ApiResult<Result>> loadGroupsByType(String keyword, int bbsType){
        String uid = AccountManager.getInstance().getAccount().getUid();
        uid= StringUtil.isEmpty(uid)?"":uid;
        // The keyword comes before the uid here, unlike searchGroups, which sends the puid first.
        return GroupRepository.getInstance().loadGroupsByType(keyword, uid, bbsType);
    }

    /**
     * Both branches send the account puid after the folder id; create only chooses
     * loadCreatedFolderGroups over loadFolderGroups.
     */
    public LiveData<ApiResult<Result>> loadFolderGroups(String newFolderId, boolean create){
        String puid = AccountManager.getInstance().getAccount().getPuid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        if (create){
            return GroupRepository.getInstance().loadCreatedFolderGroups(newFolderId, puid);
        }else {
            return GroupRepository.getInstance().loadFolderGroups(newFolderId, puid);
        }
    }
}
