/*
 * Loads invite codes from InviteCodeRepository and publishes them through a MediatorLiveData, and
 * restores a single code by its dwcode. loadInviteCodes attaches the repository's result stream as
 * a source and ignores loading states. It detaches the source after the first final result. A
 * successful response with result code 1 replaces the contents of one shared list, and other
 * outcomes show a toast. The same list instance is posted every time, and removeInviteCode edits
 * it in place without posting an update.
 */
package com.elnoren.mobile.study.home.invitecode.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnoren.mobile.study.home.InviteCode;
import com.elnoren.mobile.study.home.InviteCodeData;
import com.elnoren.mobile.study.home.InviteCodeResult;
import com.gartetor.loader.Data1;

import d.g.q.f.ErrorMessageMapper;
import lib.common.arch.result.ApiResult;
import lib.common.util.ToastUtils2;
import shared.app.mobile.study.home.InviteCodeRepository;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InviteCodeRestoreViewModel extends AndroidViewModel {

    /**
     * The value posted here is always the inviteCodeList field itself, so observers and
     * getInviteCodeList share one list object.
     */
    public MediatorLiveData<List<InviteCode>> inviteCodeLiveData = new MediatorLiveData<>();
    /**
     * Cleared and refilled only when a load returns result code 1. Otherwise the previous entries
     * survive.
     */
    public List<InviteCode> inviteCodeList = new ArrayList<>();

    public InviteCodeRestoreViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<InviteCode>> getInviteCodes() {
        return inviteCodeLiveData;
    }

    public void loadInviteCodes() {
        LiveData<ApiResult<Data1<InviteCodeData>>> source = InviteCodeRepository.getInstance().loadInviteCodes();
        inviteCodeLiveData.addSource(source, new Observer<ApiResult<Data1<InviteCodeData>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Data1<InviteCodeData>> result) {
                // Loading emissions are skipped without detaching, so the observer keeps waiting
                // for a final success or error.
                if (result.isLoading()) {
                    return;
                }
                // Once a non-loading result arrives the source is removed, so this observer
                // handles one outcome per call to loadInviteCodes.
                inviteCodeLiveData.removeSource(source);
                if (result.isSuccess()) {
                    Data1<InviteCodeData> response = result.data;
                    if (response != null) {
                        // Only result code 1 replaces the list. Any other code keeps the old
                        // entries and toasts the response's error message.
                        if (response.getResult() == 1) {
                            inviteCodeList.clear();
                            // A null data object or a null inner list leaves the list empty,
                            // because it was already cleared.
                            if (response.getData() != null && response.getData().getList() != null) {
                                inviteCodeList.addAll(response.getData().getList());
                            }
                        } else {
                            ToastUtils2.show(getApplication(), response.getErrorMsg());
                        }
                    }
                } else if (result.isError()) {
                    ToastUtils2.show(getApplication(), ErrorMessageMapper.getMessage(result.error));
                }
                // Runs after success, error or any other non-loading state, so observers always
                // get the list (possibly unchanged) once a load ends.
                inviteCodeLiveData.setValue(inviteCodeList);
            }
        });
    }

    public List<InviteCode> getInviteCodeList() {
        return inviteCodeList;
    }

    /**
     * Removes only the first entry whose dwcode matches. Nothing is posted to inviteCodeLiveData,
     * so a caller that needs the view refreshed must do so itself.
     */
    public void removeInviteCode(String dwcode) {
        Iterator<InviteCode> iterator = inviteCodeList.iterator();
        while (iterator.hasNext()) {
            InviteCode inviteCode = iterator.next();
            if (StringUtils2.isEqual(dwcode, inviteCode.getDwcode())) {
                iterator.remove();
                break;
            }
        }
    }

    public LiveData<ApiResult<InviteCodeResult>> restoreInviteCode(InviteCode inviteCode) {
        return InviteCodeRepository.getInstance().restoreInviteCode(inviteCode.getDwcode());
    }
}
