package com.elnoren.mobile.note;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TDataList;

import java.util.List;
import java.util.concurrent.Callable;

import app.base.ThreadPools;
import core.common.task.AsyncCallback;

/**
 * The note APIs the note screens call.
 */
public class NoteApi {

    /** Hears who a notebook is shared with, on the main thread. */
    public interface SharedPersonsCallback {
        void onLoaded(List<ContactPersonInfo> persons);

        void onFailed(String message);
    }

    public final Context context;

    public NoteApi(Context context) {
        this.context = context;
    }

    /** Where note images are uploaded. */
    public static String getImageUploadUrl(Context context) {
        return ApiUrls.getUploadImageUrl();
    }

    /** Loads in the background the people the notebook is shared with. */
    public void loadSharedPersons(final String notebookCid, final SharedPersonsCallback callback) {
        // The request runs on the pool; the answer is handed to the callback.
        ThreadPools.execute(new Callable<Object>() {
            @Override
            public Object call() {
                return DepDataLoader.loadList(ApiUrls.getNoteBookSharersUrl(notebookCid), null, ContactPersonInfo.class);
            }
        }, new AsyncCallback() {
            @Override
            public void onPostExecute(Object result) {
                // The cast relies on loadList returning a TDataList. Result 1 is the only success.
                TDataList<ContactPersonInfo> answer = (TDataList<ContactPersonInfo>) result;
                if (answer.getResult() == 1) {
                    callback.onLoaded(answer.getData().getList());
                } else {
                    // Uses errorMsg when the answer has one, else msg. The message itself may
                    // still be null.
                    callback.onFailed(answer.getErrorMsg() != null ? answer.getErrorMsg() : answer.getMsg());
                }
            }
        });
    }
}
