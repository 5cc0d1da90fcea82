package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.bean.JCameraConfig;

/**
 * The camera screen, for now a plain one showing what it was opened for (the "config"); it
 * gives back no pictures.
 */
public class JCameraActivity extends ExtrasActivity {
    public JCameraActivity() {
        super(R.string.account_camera_title);
    }

    /**
     * Same as startForResult: the answer comes back to the activity's onActivityResult under
     * requestCode.
     */
    public static void start(Activity activity, JCameraConfig config, int requestCode) {
        startForResult(activity, config, requestCode);
    }

    public static void startForResult(Activity activity, JCameraConfig config, int requestCode) {
        Intent intent = new Intent(activity, JCameraActivity.class);
        // The config travels under the key "config", so the camera screen must read it under that
        // same key.
        intent.putExtra("config", config);
        activity.startActivityForResult(intent, requestCode);
    }
}
