package com.gartetor.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.elnoren.mobile.R;

/**
 * The screen WeChat calls back with the result of a WeChat login or share. WeChat's sign-in and
 * sharing services are not part of this build, so there is never a result to take: the screen
 * says WeChat is not available and closes.
 */
public class BaseWXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.account_weixin_not_available, Toast.LENGTH_SHORT).show();
        // Closes at once. The intent WeChat sent is never read, so nothing is handled.
        finish();
    }
}
