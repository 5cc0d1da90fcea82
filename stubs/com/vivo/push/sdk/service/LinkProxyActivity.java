/*
 * Stand-in for the vivo push SDK's link screen (com.vivo.push, not served by any registry here).
 * Push is a service that is not rebuilt: no push link ever arrives, so the screen has nothing to
 * pass on and closes.
 */
package com.vivo.push.sdk.service;

import android.app.Activity;
import android.os.Bundle;

public class LinkProxyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
