/*
 * Robolectric test that the OCR warp switch starts off, saves its state when clicked, and is read
 * back as on by OcrSettings.
 */
package com.elnoren.mobile.ocr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.mobile.ocr.OcrSettings;

@RunWith(RobolectricTestRunner.class)
public class OcrSettingsActivityTest {

    @Test
    public void switchSavesTheWarpSetting() {
        OcrSettingsActivity activity = Robolectric.buildActivity(OcrSettingsActivity.class).setup().get();
        assertFalse(activity.switchWarp.isChecked());
        activity.switchWarp.performClick();
        assertTrue(OcrSettings.isWarpEnabled(activity));
        // A second, freshly built activity shows the switch on, so the value is stored and not
        // only held in the first view.
        assertTrue(Robolectric.buildActivity(OcrSettingsActivity.class).setup().get().switchWarp.isChecked());
    }
}
