/*
 * Opens the cloud disk's screens: the file list, a file's details, or a category list to pick
 * items from. Each opener copies fields of CloudParams or CloudSelectRules into intent extras and
 * starts the screen. Picking returns a LiveData at once, and its value is set only when the picker
 * reports completion through DataSelector, so observers see nothing until then.
 */
package com.elnoren.mobile.clouddisk;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elnoren.library.data.DataSelector;
import com.elnoren.mobile.clouddisk.bean.CloudParams;
import com.elnoren.mobile.clouddisk.bean.CloudSelectRules;
import com.elnoren.mobile.clouddisk.ui.CloudCategoryListActivity;
import com.elnoren.mobile.clouddisk.ui.CloudDetailsActivity;
import com.elnoren.mobile.clouddisk.ui.CloudFileListActivity;
import com.elnoren.router.clouddisk.services.ICloudDiskService;

import java.util.List;

/** The cloud disk's screens behind ICloudDiskService. */
@Route(path = "/clouddisk/services/CloudDiskService")
public class CloudDiskService implements ICloudDiskService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void openCloudDisk(Context context, CloudParams params) {
        Intent intent = new Intent(context, CloudFileListActivity.class);
        // The cloud type travels under the "yunPanType" key, which the details opener uses too.
        intent.putExtra("yunPanType", params.getCloudType());
        intent.putExtra("fid", params.getFid());
        intent.putExtra("folderEnable", params.getFolderEnable());
        intent.putExtra("titleClickAble", params.getTitleClickAble());
        start(context, intent);
    }

    @Override
    public void openCloudFile(Context context, CloudParams params) {
        Intent intent = new Intent(context, CloudDetailsActivity.class);
        intent.putExtra("cloudFile", params.getCloudDiskFile());
        intent.putExtra("yunPanType", params.getCloudType());
        start(context, intent);
    }

    /** Opens the cloud disk's list to pick from; the picked items are set once it is submitted. */
    @Override
    public LiveData<List<Object>> selectFiles(FragmentActivity activity, CloudSelectRules rules) {
        final MutableLiveData<List<Object>> picked = new MutableLiveData<>();
        Intent intent = new Intent(activity, CloudCategoryListActivity.class);
        intent.putExtra("editMode", 1);
        intent.putExtra("folderEnable", rules.getFolderEnable());
        intent.putExtra("titleClickAble", rules.getTitleClickAble());
        final DataSelector<Object> selector = DataSelector.from(intent, Object.class);
        selector.extra = rules;
        // The listener is registered against the activity before the picker starts; onComplete
        // copies the selector's selected items into the LiveData with setValue, which must be
        // called on the main thread.
        DataSelector.setOnCompleteListener(activity, selector, new DataSelector.OnCompleteListener() {
            @Override
            public void onComplete() {
                picked.setValue(selector.getSelected());
            }
        });
        activity.startActivity(intent);
        return picked;
    }

    /**
     * Starting an activity from a context that is not an Activity, such as the application
     * context, needs FLAG_ACTIVITY_NEW_TASK; an Activity starts it in its own task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
