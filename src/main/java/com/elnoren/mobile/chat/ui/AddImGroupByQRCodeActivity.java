/*
 * Hosts a QR-code group-joining fragment that fills the whole screen, passing the launching
 * intent's extras through unchanged as the fragment's arguments.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;

import com.elnoren.mobile.group.ui.GroupBaseActivity;

public class AddImGroupByQRCodeActivity extends GroupBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        AddImGroupByQRCodeFragment addImGroupByQRCodeFragment = new AddImGroupByQRCodeFragment();
        addImGroupByQRCodeFragment.setArguments(args);
        // The fragment is added only on a first start. After recreation the fragment manager
        // restores the earlier one, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, addImGroupByQRCodeFragment).commitAllowingStateLoss();
        }
    }
}
