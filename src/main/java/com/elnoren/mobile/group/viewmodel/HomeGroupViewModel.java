/*
 * Backs the home group screen. Besides one-shot repository calls like those of GroupListViewModel,
 * it keeps a shared MediatorLiveData that loadHomeGroups feeds. Each loadHomeGroups call attaches
 * the repository's LiveData as a source and copies every value it emits into the mediator. It
 * detaches the source once a value is no longer loading. The same mediator is returned each time,
 * so observers registered once also receive later loads. stopObserving removes a lifecycle owner's
 * observers from it.
 */
package com.elnoren.mobile.group.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Data2;
import com.gartetor.loader.Result;

import lib.common.arch.result.ApiResult;
import com.gartetor.util.StringUtil;
import lib.common.module.group.repository.GroupRepository;

public class HomeGroupViewModel extends AndroidViewModel {

    /**
     * Shared across calls and outlives any single load. Values stay in it after sources detach, so
     * a new observer gets the last result at once.
     */
    public MediatorLiveData<ApiResult<Data2<Group>>> groupLiveData = new MediatorLiveData<>();

    public HomeGroupViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ApiResult<Result>> setGroupTop(String bbsId){
        String puid = AccountManager.getInstance().getAccount().getPuid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        // Pinning calls pass the fixed string "1" as their third argument, as in
        // GroupListViewModel.
        return GroupRepository.getInstance().setGroupTop(puid, bbsId,"1");
    }

    public LiveData<ApiResult<Result>> cancelGroupTop(String bbsId){
        String puid = AccountManager.getInstance().getAccount().getPuid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        return GroupRepository.getInstance().cancelGroupTop(puid, bbsId,"1");
    }

    public LiveData<ApiResult<Data2<Group>>> loadHomeGroups(){
        String puid = AccountManager.getInstance().getAccount().getPuid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        // The arguments "1", 1 and 100 are fixed, so callers cannot change them.
        final LiveData<ApiResult<Data2<Group>>> source = GroupRepository.getInstance().loadHomeGroups(puid,"1",1,100);
        groupLiveData.addSource(source, new Observer<ApiResult<Data2<Group>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Data2<Group>> data2ApiResult) {
                // stop following the source once it has finished loading
                if (!data2ApiResult.isLoading()){
                    groupLiveData.removeSource(source);
                }
                // The value is set after the source is removed, so the final, non-loading result
                // still reaches observers.
                groupLiveData.setValue(data2ApiResult);
            }
        });
        return groupLiveData;
    }

    public LiveData<ApiResult<Result>> updateGroupInfo(String groupId, String info){
        String puid = AccountManager.getInstance().getAccount().getPuid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        return GroupRepository.getInstance().updateGroupInfo(puid, groupId,info);
    }

    /**
     * Only the observers tied to owner are removed; sources added by loadHomeGroups are not
     * removed here.
     */
    public void stopObserving(LifecycleOwner owner){
        groupLiveData.removeObservers(owner);
    }

    /**
     * Same branching as GroupListViewModel.loadGroupList: create sends the puid and tabId,
     * otherwise the uid, tabId and folderId are sent.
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

    public LiveData<ApiResult<Result>> loadGroupDetail(String bbsid){
        String puid = AccountManager.getInstance().getAccount().getPuid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        return GroupRepository.getInstance().loadGroupDetail(puid, bbsid);
    }

    public LiveData<ApiResult<Result>> searchGroups(String kw, String type){
        String puid = AccountManager.getInstance().getAccount().getPuid();
        puid= StringUtil.isEmpty(puid)?"":puid;
        return GroupRepository.getInstance().searchGroups(puid, kw,type);
    }

    public LiveData<ApiResult<Result>> loadGroupsByType(String keyword, int bbsType){
        String uid = AccountManager.getInstance().getAccount().getUid();
        uid= StringUtil.isEmpty(uid)?"":uid;
        // Queries the groups of that type, as GroupListViewModel does.
        return GroupRepository.getInstance().loadGroupsByType(keyword, uid, bbsType);
    }

}
