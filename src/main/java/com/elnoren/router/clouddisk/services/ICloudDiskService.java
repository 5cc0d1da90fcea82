package com.elnoren.router.clouddisk.services;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.elnoren.mobile.clouddisk.bean.CloudParams;
import com.elnoren.mobile.clouddisk.bean.CloudSelectRules;

import java.util.List;

/** The cloud disk as other parts reach it through ARouter. */
public interface ICloudDiskService extends IProvider {
    /** Opens the cloud disk's file list at the params' folder. */
    void openCloudDisk(Context context, CloudParams params);

    /** Opens the params' file. */
    void openCloudFile(Context context, CloudParams params);

    /** Lets the user pick cloud files by the rules; the picked items arrive once picking ends. */
    LiveData<List<Object>> selectFiles(FragmentActivity activity, CloudSelectRules rules);
}
