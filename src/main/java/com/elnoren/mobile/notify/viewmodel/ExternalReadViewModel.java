package com.elnoren.mobile.notify.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeCalls;
import com.elnoren.mobile.notify.bean.ExternalReadDetailsInfo;
import com.elnoren.mobile.notify.bean.TListNewData;
import com.google.gson.reflect.TypeToken;

/**
 * Who read a notice shared outside the app, page by page, from the notice service.
 */
public class ExternalReadViewModel extends ViewModel {

    /**
     * A page of the readings after lastValue ("" for the first page); a failed request gives an
     * answer with result 0 and the reason.
     */
    public LiveData<TListNewData<ExternalReadDetailsInfo>> loadReadDetails(final Context context, String type, String sid,
                                                                           String browserType, String lastValue, String pageSize) {
        // Each call makes a new LiveData, so an observer of one page never sees a later page.
        final MutableLiveData<TListNewData<ExternalReadDetailsInfo>> liveData = new MutableLiveData<>();
        NoticeCalls.enqueue(NoticeCalls.api().loadReadDetails(type, sid, browserType, lastValue, pageSize),
                new TypeToken<TListNewData<ExternalReadDetailsInfo>>() {
                }.getType(), new NoticeCalls.ResultCallback<TListNewData<ExternalReadDetailsInfo>>() {
                    @Override
                    public void onResult(TListNewData<ExternalReadDetailsInfo> result) {
                        // A null result is turned into an answer that holds only the load-failed
                        // message, so observers always get a value.
                        if (result == null) {
                            result = new TListNewData<>();
                            result.setErrorMsg(context.getString(R.string.notice_load_failed));
                        }
                        // setValue works only on the main thread, so this callback must be
                        // delivered there.
                        liveData.setValue(result);
                    }
                });
        return liveData;
    }
}
