/*
 * Drives the eye-protection screen by clicks alone and reads the results back from the eye_protect
 * preferences. The status text flips from the open string to the close string as eye_protect_on is
 * written. The time picker stores its chosen index as protect_time_index.
 */
package com.elnoren.mobile.main.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EyesProtectActivityTest {
    @Test
    public void togglesProtectionAndSavesTheChosenTime() {
        EyesProtectActivity activity = Robolectric.buildActivity(EyesProtectActivity.class).setup().get();
        assertEquals(activity.getString(R.string.setting_open_eye_protect), activity.eyeProtectStatusText.getText().toString());

        // Before the click the text offers to open protection. After it, protection is on and the
        // text offers to close it.
        activity.eyeProtectStatusText.performClick();
        assertTrue(prefs().getBoolean("eye_protect_on", false));
        assertEquals(activity.getString(R.string.setting_close_eye_protect), activity.eyeProtectStatusText.getText().toString());

        activity.protectTimeLayout.performClick();
        // Index 2 is stored as the bare index and shown as 60 minutes.
        activity.timePickerDialog.setSelectedIndex(2);
        activity.timePickerDialog.confirmButton.performClick();
        assertEquals(2, prefs().getInt("protect_time_index", -1));
        assertEquals("60 minutes", activity.durationText.getText().toString());
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("eye_protect", Context.MODE_PRIVATE);
    }
}
