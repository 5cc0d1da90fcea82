/*
 * Checks that the scan middle screen finishes during setup when its codeUrl extra is empty.
 */
package com.elnoren.mobile.main.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeMiddleActivityTest {

    @Test
    public void closesWithoutACodeUrl() {
        // The case under test is an empty string, not a missing extra. isFinishing is already true
        // once setup returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanQrCodeMiddleActivity.class)
                .putExtra("codeUrl", "");
        ScanQrCodeMiddleActivity activity =
                Robolectric.buildActivity(ScanQrCodeMiddleActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
