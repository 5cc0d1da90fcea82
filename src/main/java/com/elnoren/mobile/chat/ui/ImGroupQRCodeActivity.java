/*
 * Hosts a group QR-code fragment that fills the whole screen, using the bundle stored under the
 * "args" extra as the fragment's arguments.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;

import com.elnoren.mobile.group.ui.GroupBaseActivity;

public class ImGroupQRCodeActivity extends GroupBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment added earlier, so returning
        // here keeps a second copy from being stacked on top.
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = getIntent().getBundleExtra("args");
        ImGroupQRCodeFragment imGroupQRCodeFragment = new ImGroupQRCodeFragment();
        imGroupQRCodeFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, imGroupQRCodeFragment).commitAllowingStateLoss();
    }
}
