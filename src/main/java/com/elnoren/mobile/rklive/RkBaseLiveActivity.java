/*
 * Supplies live playback activities with orientation and network handling. onCreate reads the
 * system auto-rotate setting, starts an OrientationSensorListener and registers
 * NetworkChangeReceiver, while onResume and onPause register and unregister
 * RotationSettingObserver, which keeps the shared autoRotate flag current. The sensor listener
 * maps device angles to portrait, landscape or reverse landscape through the apply* methods. Those
 * methods record the request in requestedOrientation and call the matching on*Applied hook only
 * when the requested orientation actually changes. OrientationHistory flags, set through its
 * activate* methods, hold a chosen orientation against the sensor until the device passes through
 * another angle range. Connectivity broadcasts reach subclasses through onConnectivityChanged and
 * onNetworkChanged.
 */
package com.elnoren.mobile.rklive;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.OrientationEventListener;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.common.util.StringUtils2;

/**
 * Base activity for live playback screens: tracks the system auto-rotate setting, turns sensor
 * angles into locked orientations, and reports connectivity broadcasts to subclasses through
 * onConnectivityChanged.
 */
@NBSInstrumented
public class RkBaseLiveActivity extends BaseActivity {

    public static final String KEY_RK_PARAMS = "rk_params";
    public static final String KEY_LIVE_PARAMS = "live_params";
    public static final String KEY_TITLE = "title";

    /**
     * Shared by the sensor listener, the settings observer and OrientationHistory. While it is
     * false, onOrientationChanged ignores every reading, so only the observer, onCreate or an
     * activate* call can turn processing back on.
     */
    public boolean autoRotate = false;

    public RotationSettingObserver rotationObserver;
    public OrientationSensorListener orientationListener;

    public NetworkChangeReceiver connectivityReceiver;

    /**
     * Holds the locked orientation that was last requested; the apply* methods leave at most one
     * of its three flags set.
     */
    public final RequestedOrientation requestedOrientation = new RequestedOrientation();
    /**
     * Flags that let a chosen orientation outlast sensor readings; OrientationSensorListener reads
     * and clears them.
     */
    public final OrientationHistory orientationHistory = new OrientationHistory();
    public final RkOrientationHelper orientationHelper = new RkOrientationHelper(this);

    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Built here but registered only in onResume and unregistered in onPause, so setting
        // changes are tracked only while the activity is in the foreground.
        rotationObserver = new RotationSettingObserver(new Handler());
        autoRotate = isAutoRotateSettingOn();
        orientationListener = new OrientationSensorListener(this);
        // The sensor listener keeps running from here until onDestroy disables it, regardless of
        // pause and resume.
        orientationListener.enable();
        if (connectivityReceiver == null) {
            connectivityReceiver = new NetworkChangeReceiver();
        }
        // Both actions are registered, but NetworkChangeReceiver acts only on CONNECTIVITY_ACTION;
        // this registration must be balanced by unregisterReceiver in onDestroy.
        IntentFilter connectivityIntentFilter = new IntentFilter();
        connectivityIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        connectivityIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityIntentFilter);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with register() in onResume so the observer is never registered twice.
        rotationObserver.unregister();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        rotationObserver.register();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Returns true only when the ACCELEROMETER_ROTATION system setting equals 1. If the setting is
     * missing, the exception is printed and false is returned, which makes the sensor listener
     * ignore readings.
     */
    private boolean isAutoRotateSettingOn() {
        boolean autoRotate = false;
        try {
            autoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return autoRotate;
    }

    /**
     * Hook for subclasses, called each time applyLandscape actually changes the requested
     * orientation; empty here, as are the portrait and reverse landscape hooks below.
     */
    public void onLandscapeApplied() {
    }

    public void onPortraitApplied() {
    }

    public void onReverseLandscapeApplied() {
    }

    /**
     * Called from NetworkChangeReceiver on every CONNECTIVITY_ACTION broadcast, just before
     * onNetworkChanged, with the wifi and mobile-data states as StringUtils2 reports them.
     */
    public void onConnectivityChanged(boolean onWifi, boolean onCell) {
    }

    /** The network changed: whether there is any, and whether it is mobile data only. */
    public void onNetworkChanged(boolean connected, boolean metered) {
    }

    /**
     * Clears the other two requests. It calls setRequestedOrientation and onLandscapeApplied only
     * if landscape was not already requested, so repeated readings in the same range cause no
     * further requests or hook calls. applyPortrait and applyReverseLandscape follow the same
     * pattern.
     */
    private void applyLandscape() {
        requestedOrientation.setPortraitRequested(false);
        requestedOrientation.setReverseLandscapeRequested(false);
        if (!requestedOrientation.isLandscapeRequested()) {
            requestedOrientation.setLandscapeRequested(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            onLandscapeApplied();
        }
    }

    private void applyPortrait() {
        requestedOrientation.setLandscapeRequested(false);
        requestedOrientation.setReverseLandscapeRequested(false);
        if (!requestedOrientation.isPortraitRequested()) {
            requestedOrientation.setPortraitRequested(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            onPortraitApplied();
        }
    }

    private void applyReverseLandscape() {
        requestedOrientation.setPortraitRequested(false);
        requestedOrientation.setLandscapeRequested(false);
        if (!requestedOrientation.isReverseLandscapeRequested()) {
            requestedOrientation.setReverseLandscapeRequested(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            onReverseLandscapeApplied();
        }
    }

    public class RequestedOrientation {
        public boolean portraitRequested = false;
        public boolean landscapeRequested = false;
        public boolean reverseLandscapeRequested = false;

        public boolean isPortraitRequested() {
            return portraitRequested;
        }

        public void setPortraitRequested(boolean portraitRequested) {
            this.portraitRequested = portraitRequested;
        }

        public boolean isLandscapeRequested() {
            return landscapeRequested;
        }

        public void setLandscapeRequested(boolean landscapeRequested) {
            this.landscapeRequested = landscapeRequested;
        }

        public boolean isReverseLandscapeRequested() {
            return reverseLandscapeRequested;
        }

        public void setReverseLandscapeRequested(boolean reverseLandscapeRequested) {
            this.reverseLandscapeRequested = reverseLandscapeRequested;
        }
    }

    /**
     * Copies the new ACCELEROMETER_ROTATION value into autoRotate on each change. Callbacks are
     * delivered through the Handler created in onCreate, which is bound to the thread that built
     * it.
     */
    public class RotationSettingObserver extends ContentObserver {

        public ContentResolver resolver;

        public RotationSettingObserver(Handler handler) {
            super(handler);
            resolver = getContentResolver();
        }

        // Register the ContentObserver
        public void register() {
            // notifyForDescendants is false, so only this exact setting URI triggers onChange.
            resolver.registerContentObserver(Settings.System
                            .getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                    this);
        }

        // Unregister observer
        public void unregister() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            autoRotate = isAutoRotateSettingOn();
        }

    }

    /**
     * The activate* methods also force autoRotate to true, so the sensor listener resumes
     * processing readings.
     */
    public class OrientationHistory {

        public boolean portraitActive = false;
        public boolean landscapeActive = false;
        public boolean reverseLandscapeActive = false;
        public boolean reversePortraitActive = false;

        public boolean isPortraitActive() {
            return portraitActive;
        }

        public void setPortraitActive(boolean portraitActive) {
            this.portraitActive = portraitActive;
        }

        public boolean isLandscapeActive() {
            return landscapeActive;
        }

        public void setLandscapeActive(boolean landscapeActive) {
            this.landscapeActive = landscapeActive;
        }

        public boolean isReverseLandscapeActive() {
            return reverseLandscapeActive;
        }

        public void setReverseLandscapeActive(boolean reverseLandscapeActive) {
            this.reverseLandscapeActive = reverseLandscapeActive;
        }

        public boolean isReversePortraitActive() {
            return reversePortraitActive;
        }

        public void setReversePortraitActive(boolean reversePortraitActive) {
            this.reversePortraitActive = reversePortraitActive;
        }

        public boolean isLandscapeFlagged() {
            return landscapeActive;
        }

        public boolean isReverseLandscapeFlagged() {
            return reversePortraitActive;
        }

        /**
         * After this call, the first reading in either landscape range reapplies portrait and sets
         * landscapeActive instead of rotating.
         */
        public void activatePortrait() {
            portraitActive = true;
            reverseLandscapeActive = false;
            autoRotate = true;
        }

        public void activateLandscape() {
            reverseLandscapeActive = false;
            reversePortraitActive = false;
            autoRotate = true;
        }

        /**
         * After this call, the first upright reading applies landscape and sets
         * reversePortraitActive. That keeps later upright readings from applying portrait until a
         * landscape-range reading clears the flag.
         */
        public void activateReverseLandscape() {
            reverseLandscapeActive = true;
            portraitActive = false;
            autoRotate = true;
        }
    }

    public class OrientationSensorListener extends OrientationEventListener {

        public OrientationSensorListener(Context context) {
            super(context);
        }

        /**
         * Readings are in degrees from 0 to 359, or ORIENTATION_UNKNOWN (-1) when the device lies
         * flat. A reading of -1 fails every range check and is ignored, as are exactly 45 and 315
         * and everything from 135 to 225.
         */
        @Override
        public void onOrientationChanged(int rotation) {
            if (!autoRotate) {
                return;
            }
            // Re-reads the setting on every reading, so turning auto-rotate off takes effect on
            // the next sensor event even before the observer fires.
            autoRotate = isAutoRotateSettingOn();

            // Upright range. Example: rotation 10 with no history flags set clears portraitActive
            // and landscapeActive, then calls applyPortrait. With reverseLandscapeActive set, it
            // applies landscape instead, swaps that flag for reversePortraitActive and returns.
            if (rotation >= 0 && rotation < 45 || rotation > 315) {
                orientationHistory.setPortraitActive(false);
                orientationHistory.setLandscapeActive(false);
                if (orientationHistory.isReverseLandscapeActive()) {
                    applyLandscape();
                    orientationHistory.setReverseLandscapeActive(false);
                    orientationHistory.setReversePortraitActive(true);
                }

                if (orientationHistory.isReversePortraitActive()) {
                    return;
                }

                applyPortrait();

            } else if (rotation > 225 && rotation < 315) {
                orientationHistory.setReverseLandscapeActive(false);
                orientationHistory.setReversePortraitActive(false);

                if (orientationHistory.isPortraitActive()) {
                    applyPortrait();
                    orientationHistory.setPortraitActive(false);
                    orientationHistory.setLandscapeActive(true);
                }

                if (orientationHistory.isLandscapeActive()) {
                    return;
                }

                applyLandscape();

            } else if (rotation > 45 && rotation < 135) {
                orientationHistory.setReverseLandscapeActive(false);
                orientationHistory.setReversePortraitActive(false);

                if (orientationHistory.isPortraitActive()) {
                    applyPortrait();
                    orientationHistory.setPortraitActive(false);
                    orientationHistory.setLandscapeActive(true);
                }

                if (orientationHistory.isLandscapeActive()) {
                    return;
                }

                applyReverseLandscape();
            }
        }
    }

    /**
     * Forwards each CONNECTIVITY_ACTION broadcast to onConnectivityChanged with the current wifi and
     * mobile-data state; wifi NETWORK_STATE_CHANGED_ACTION broadcasts are received but ignored.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean onWifi = StringUtils2.isWifiConnected(context);
                boolean onCell = StringUtils2.isMobileNetwork(context);
                onConnectivityChanged(onWifi, onCell);
                // connected is true when either network is up; metered is true only for mobile
                // data without wifi. Example: onWifi=false and onCell=true give connected=true and
                // metered=true, while both true give connected=true and metered=false.
                onNetworkChanged(onWifi || onCell, onCell && !onWifi);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
