/*
 * Stand-in for the third-party sign-in screen (another app asks the platform to sign its user in).
 * Sign-in services are not rebuilt here: the screen shows the calling link and that this sign-in
 * is not available, and closes on back.
 */
package com.elnoren.mobile.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ThirdPartyLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("Sign-in for another app is not available here.\n" + getIntent().getData());
        setContentView(text);
    }
}
