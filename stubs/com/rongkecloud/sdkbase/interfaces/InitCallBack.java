package com.rongkecloud.sdkbase.interfaces;

/** Stand-in for the RongKe SDK's sign-in callback. */
public interface InitCallBack {
    void onSuccess();

    void onFail(int reason);
}
