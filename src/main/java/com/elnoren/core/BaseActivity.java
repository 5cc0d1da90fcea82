package com.elnoren.core;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elnoren.mobile.R;

import app.core.common.base.immersive.ImmersiveHelper;

import java.lang.ref.WeakReference;

/**
 * The app's base screen: a handler bound weakly to the activity that hands its messages to
 * {@link #handleMessage(Message)}, and the status bar colour of {@link #getBaseStatusBarColor()}
 * while the screen's {@link ImmersiveHelper} is enabled.
 */
public class BaseActivity extends AppCompatActivity implements core.mobile.base.ui.ActivityMessenger {
    private WeakHandler weakHandler;

    /**
     * Static with a weak reference, so queued messages cannot keep a closed screen in memory.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<BaseActivity> activity;

        WeakHandler(BaseActivity activity) {
            // Bound to the main looper, so messages are handled on the main thread whichever
            // thread posts them.
            super(Looper.getMainLooper());
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity target = activity.get();
            // Messages arriving after the screen is finishing or collected are dropped.
            if (target != null && !target.isFinishing()) {
                target.handleMessage(msg);
            }
        }
    }

    public Handler getWeakHandler() {
        if (weakHandler == null) {
            weakHandler = new WeakHandler(this);
        }
        return weakHandler;
    }

    public void handleMessage(Message msg) {
    }

    /** A message from another screen (such as 14720 with a page's "value"); true when handled. */
    public boolean onReceiveMessage(int what, Bundle args) {
        return false;
    }

    @Override
    public void sendMessage(int what, Bundle args) {
        // Whether the screen handled the message is not passed back.
        onReceiveMessage(what, args);
    }

    /** The screen opened before this one, or null. */
    public android.app.Activity previousActivity() {
        java.util.List<android.app.Activity> activities = lib.base.common.app.ActivityLifecycleManager.getInstance().getActivities();
        int index = activities.indexOf(this);
        // Null when this screen is first in the list or not in it.
        return index > 0 ? activities.get(index - 1) : null;
    }

    public int getBaseStatusBarColor() {
        return getResources().getColor(R.color.status_bar_color);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ImmersiveHelper immersiveHelper = ImmersiveHelper.with(this);
        // The status bar colour can only be set from API 21 on.
        if (immersiveHelper.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getBaseStatusBarColor());
        }
        // Dark status bar icons are applied even when immersive mode is off, from API 23 on.
        if (immersiveHelper.darkStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // ORed in so the flags already set are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onDestroy() {
        if (weakHandler != null) {
            // A null token removes every pending callback and message.
            weakHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /** Called before the screen closes by a swipe; a screen sets its result here. */
    public void onSwipeToCloseBefore() {
    }
}
