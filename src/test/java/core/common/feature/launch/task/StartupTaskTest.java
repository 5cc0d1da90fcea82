/*
 * Checks that starting the startup task arms the anti-addiction timer, which opens the warning
 * screen once enough main-looper time has passed.
 */
package core.common.feature.launch.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elnoren.mobile.study.app.AntiAddictionWarningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.common.app.feature.study.antiaddiction.AntiAddictionManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupTaskTest {
    @Test
    public void startsTheStudyTimerThatShowsTheWarningAfterTheLimit() {
        Application app = RuntimeEnvironment.getApplication();
        AntiAddictionManager.getInstance().setEnabled(app, true);
        // With time index 1, the two idles below expect the warning after more than 49 minutes and
        // by 50 minutes.
        AntiAddictionManager.getInstance().saveTimeIndex(app, 1);

        StartupTask.get(app).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(49));
        // Null here means that no activity was started in the first 49 minutes.
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AntiAddictionWarningActivity.class.getName(), started.getComponent().getClassName());
    }
}
