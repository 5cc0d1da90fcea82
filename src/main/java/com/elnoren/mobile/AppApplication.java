package com.elnoren.mobile;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import lib.base.common.app.ActivityLifecycleManager;

/**
 * The app's process: follows its activities from the start, for the code that needs the
 * application context or the screen in front.
 */
public class AppApplication extends Application {
    /** Whether the user is asked before a topic with many pictures loads over mobile data. */
    public static boolean mobileDataAlert = true;
    /** Whether that question is still asked (off once the user said to go on). */
    public static boolean needManyPicsPrompt = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up in onCreate, which runs before any activity is created, so the manager sees every
        // activity from the first.
        ActivityLifecycleManager.getInstance().init(this);
        // Routes resolved through ARouter work only after this init.
        ARouter.init(this);
    }
}
