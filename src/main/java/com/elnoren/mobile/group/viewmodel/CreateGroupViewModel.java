/*
 * Passes group-creation and department-lookup requests straight to the GroupRepository singleton.
 * It hands back the LiveData the repository returns, which the screen observes for the ApiResult.
 * Unlike the other group view models it reads no account data: every value sent comes from the
 * caller's arguments, in the order received.
 */
package com.elnoren.mobile.group.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.elnoren.mobile.group.Group;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.gartetor.loader.Data1;
import com.gartetor.loader.Result;

import lib.common.arch.result.ApiResult;
import lib.common.module.group.repository.GroupRepository;

public class CreateGroupViewModel extends AndroidViewModel {

    public CreateGroupViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ApiResult<Result<Group>>> createGroup(String topicName, String topicType,
                                                          String topicLabelType, String cataId, String signed) {
        return GroupRepository.getInstance().createGroup(topicName, topicType, topicLabelType, cataId, signed);
    }

    /**
     * businessid and mode are forwarded unchanged, with no empty check.
     */
    public LiveData<ApiResult<Data1<ContactsDepartmentInfo>>> queryDepartment(String businessid, String mode) {
        return GroupRepository.getInstance().queryDepartment(businessid, mode);
    }
}
