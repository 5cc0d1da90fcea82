/*
 * Checks ScreenRecordService when no media projection exists: it reports none ready and
 * stopRecording returns false. Its recordHelper timer still sends one time string per second to
 * listeners registered on the ScreenRecordNotifier singleton.
 */
package com.elnoren.mobile.course.screenRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import app.common.mobile.course.record.ScreenRecordNotifier;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordServiceTest {
    @Test
    public void withoutAProjectionNothingIsRecordedAndTheTimerTellsTheSeconds() {
        // Binding with a null intent returns the LocalBinder, which hands back the running service
        // instance.
        ScreenRecordService service = ((ScreenRecordService.LocalBinder) Robolectric.buildService(ScreenRecordService.class)
                .create().get().onBind(null)).getService();
        assertFalse(service.isProjectionReady());
        assertFalse(service.stopRecording());

        final List<String> times = new ArrayList<>();
        // Only onRecordTime records anything; the other callbacks are left empty.
        ScreenRecordNotifier.RecordListener listener = new ScreenRecordNotifier.RecordListener() {
            public void onRecordStart() {
            }

            public void onRecordTime(String time) {
                times.add(time);
            }

            public void onRecordError(String message) {
            }

            public void onRecordFinish(String path) {
            }
        };
        ScreenRecordNotifier.getInstance().addListener(listener);
        service.recordHelper.start();
        // Advances the main looper's clock by 65 seconds, running every tick due in that span
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        service.recordHelper.stop();
        // Removed right after stopping so the singleton notifier keeps no listener from this test.
        ScreenRecordNotifier.getInstance().removeListener(listener);
        // One tick per second gives 65 strings. The last, at 65 seconds, is one minute and five
        // seconds, shown as 01:05.
        assertEquals(65, times.size());
        assertEquals("01:05", times.get(64));
    }
}
