package app.core.feature.live;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.intelligentclassroom.PushParams;

import common.core.mobile.screen.PushStatusEvent;
import common.core.mobile.screen.ScreenStateManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The push of this device's screen to a classroom screen: what is pushed where, and whether it
 * runs. The streaming engine that sends the picture is not part of the app; the push state is
 * what the screens show and change.
 */
public class PushParamsManager {
    /**
     * One per process. The context passed to getInstance is not kept.
     */
    private static PushParamsManager instance;

    public PushParams pushParams;
    public Intent captureData;
    public int captureResultCode;

    public static synchronized PushParamsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushParamsManager();
        }
        return instance;
    }

    public PushParams getPushParams() {
        return pushParams;
    }

    /** Starts the push of the screen capture granted (data, resultCode) to the params' screen. */
    public void startPush(Context context, Intent data, int resultCode, PushParams params) {
        captureData = data;
        captureResultCode = resultCode;
        pushParams = params;
        // Null params turn screening off and post a stopped status.
        ScreenStateManager.getInstance().setScreening(params != null);
        EventBus.getDefault().post(new PushStatusEvent(params != null));
    }

    public void resumePush() {
        // Only restores the screening state from the kept params. No status event is posted.
        ScreenStateManager.getInstance().setScreening(pushParams != null);
    }

    public void stopPush() {
        // Params and capture are kept, so resumePush can restore the state. reset forgets them.
        ScreenStateManager.getInstance().setScreening(false);
        EventBus.getDefault().post(new PushStatusEvent(false));
    }

    /** Stops the push and forgets its target and capture. */
    public void reset() {
        stopPush();
        pushParams = null;
        captureData = null;
        captureResultCode = 0;
    }
}
