/*
 * Fetches a user's basic profile as LiveData through UserProfileRepository for the screens that
 * observe it.
 */
package com.elnoren.mobile.login.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.elnoren.mobile.group.UserProfile;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.gartetor.to.TMsg;

import lib.common.arch.result.ApiResult;
import support.mobile.app.login.repository.UserProfileRepository;

/**
 * 代表用户的ViewModel
 */
public class UserViewModel extends AndroidViewModel {

    public UserProfileRepository repository = new UserProfileRepository();

    public UserViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 获取用户基本资料
     */
    public LiveData<ApiResult<TMsg<UserProfile>>> getUserProfile(String userId, String token) {
        // The current account's puid is read from AccountManager on every call and passed along
        // with the requested userId and token.
        Account account = AccountManager.getInstance().getAccount();
        return repository.getUserProfile(account.getPuid(), userId, token);
    }

}
