/*
 * Sends the signed-in account's unit requests off the main thread and delivers each answer through
 * a new LiveData. Each public method builds its URL, plus a uid and form fields for the changes,
 * then calls request. request runs the call on the shared executor, parses the JSON with Gson into
 * a ResponseResult of the given type and posts it once. A failed call posts an empty
 * ResponseResult that carries the exception's message instead. The uid is read from the current
 * account on every call, so each request uses whoever is signed in at that moment.
 */
package com.elnoren.mobile.login.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;

import com.elnoren.mobile.login.personalInfo.UnitAccountData;
import com.elnoren.mobile.login.personalInfo.UnitItem;
import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.gartetor.loader.DepDataLoader;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.ThreadPools;
import lib.core.mobile.ApiUrlProvider;

/**
 * The signed-in person's units: those bound to the account, removing one, those removed, and
 * taking one back. Each request answers once, in the LiveData it returns, with the platform's
 * answer (result 0 and the error's message when the request failed).
 */
public class PersonViewModel extends AndroidViewModel {

    public PersonViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A missing account or uid gives an empty string rather than null, so URLs and form fields
     * never carry null.
     */
    private static String uid() {
        Account account = AccountManager.getInstance().getAccount();
        return account == null || account.getUid() == null ? "" : account.getUid();
    }

    /**
     * The Type argument carries ResponseResult's generic parameter through to Gson, which a plain
     * class object cannot do. Callers create it as an anonymous TypeToken subclass.
     */
    private static <T> LiveData<ResponseResult<T>> request(final String url, final Map<String, String> fields, final Type type) {
        final MutableLiveData<ResponseResult<T>> live = new MutableLiveData<>();
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ResponseResult<T> result;
                try {
                    JsonObject json = DepDataLoader.requestJson(url, fields, null);
                    result = new Gson().fromJson(json, type);
                } catch (Exception e) {
                    // On failure, observers find the exception's message in both errorMsg and msg.
                    result = new ResponseResult<>();
                    result.errorMsg = e.getMessage();
                    result.msg = e.getMessage();
                }
                // postValue is used because this runs on a pool thread. Observers receive the
                // value on the main thread.
                live.postValue(result);
            }
        });
        return live;
    }

    /** The units bound to the account: data.fids. */
    public LiveData<ResponseResult<UnitAccountData>> loadUnits() {
        return request(ApiUrlProvider.getUnitListUrl(uid()), null,
                new TypeToken<ResponseResult<UnitAccountData>>() {
                }.getType());
    }

    /** Removes the unit from the account. */
    public LiveData<ResponseResult> deleteUnit(Context context, UnitItem unit) {
        Map<String, String> fields = new HashMap<>();
        fields.put("uid", uid());
        // The unit is identified to the server by its fid together with the account's uid.
        fields.put("fid", unit.getFid());
        LiveData<ResponseResult<Object>> live = request(ApiUrlProvider.getDeleteUnitUrl(), fields,
                new TypeToken<ResponseResult<Object>>() {
                }.getType());
        // The typed LiveData is cast to the raw type the method declares, and the posted value is
        // still a ResponseResult<Object>.
        return (LiveData) live;
    }

    /** The units removed from the account: data, a list of units. */
    public LiveData<ResponseResult> loadDeletedUnits(Context context) {
        // Here data is parsed as a list of UnitItem, whose recoverId values are what recoverUnit
        // sends back.
        LiveData<ResponseResult<List<UnitItem>>> live = request(ApiUrlProvider.getDeletedUnitListUrl(uid()), null,
                new TypeToken<ResponseResult<List<UnitItem>>>() {
                }.getType());
        return (LiveData) live;
    }

    /** Takes the removed unit with this recover id back. */
    public LiveData<ResponseResult> recoverUnit(Context context, String recoverId) {
        Map<String, String> fields = new HashMap<>();
        fields.put("uid", uid());
        fields.put("recoverId", recoverId);
        LiveData<ResponseResult<Object>> live = request(ApiUrlProvider.getRecoverUnitUrl(), fields,
                new TypeToken<ResponseResult<Object>>() {
                }.getType());
        return (LiveData) live;
    }
}
