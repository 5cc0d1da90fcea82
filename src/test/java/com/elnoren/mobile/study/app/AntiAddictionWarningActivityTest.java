/*
 * Tests the anti-addiction warning screen in two cases. In one, eye protection is enabled and its
 * timer restarted, then 25 minutes of looper time pass; the screen stays open with the minutes in
 * its tip, and continue finishes it. In the other nothing is enabled, and the screen finishes
 * during setup.
 */
package com.elnoren.mobile.study.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.common.app.feature.study.antiaddiction.AntiAddictionManager;
import support.mobile.app.eyes.timer.EyeProtectTimer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionWarningActivityTest {
    @Test
    public void showsTheStudyMinutesAndContinueCloses() {
        Application app = RuntimeEnvironment.getApplication();
        AntiAddictionManager.getInstance().setEnabled(app, true);
        EyeProtectTimer.getInstance().restart();
        // Advances the main looper's clock by 25 minutes, running the timer work that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));

        AntiAddictionWarningActivity activity = Robolectric.buildActivity(AntiAddictionWarningActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // The spaces around 25 keep values such as 125 or 250 from matching.
        assertTrue(activity.tipsView.getText().toString().contains(" 25 "));

        activity.continueView.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesAtOnceWhenEyeProtectionIsOff() {
        // Nothing is enabled in this test, and the screen finishes as soon as it is set up.
        AntiAddictionWarningActivity activity = Robolectric.buildActivity(AntiAddictionWarningActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
