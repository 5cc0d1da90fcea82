/*
 * Drives AudioPlayerController against a real AudioPlayerService under Robolectric. bound() maps
 * the service's binder so bindService2 connects, and deliverStart hands the service the start
 * intent the controller sent. The first test plays a two-item playlist, pauses after a few seconds
 * so a position is saved, skips to the next item and swaps the float window for the switch view.
 * The second sets a 15-minute timer and expects the controller to unbind and clear its singleton
 * once the timer runs out. Each URL gets a duration in ShadowMediaPlayer so playback can start
 * without real media.
 */
package com.elnoren.mobile.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elnoren.mobile.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.core.media.audio.RecordStore;
import common.core.media.audio.ServiceCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AudioPlayerService service;
    /**
     * Positions saved by the record store, keyed "recordId/playIndex". Record 9 at index 0 gives
     * the key "9/0".
     */
    private final Map<String, Integer> saved = new HashMap<>();

    @After
    public void forgetTheController() {
        // The controller is a static singleton. Clearing it after each test keeps one test's bound
        // instance out of the next.
        AudioPlayerController.instance = null;
    }

    /** Binds the controller to its service, as the platform would, and opens its windows. */
    private AudioPlayerController bound() {
        service = Robolectric.setupService(AudioPlayerService.class);
        // Without this mapping Robolectric has no binder to hand back, and bindService2 would
        // never report a connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlayerService.class),
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        final boolean[] connected = {false};
        AudioPlayerController controller = AudioPlayerController.getInstance();
        controller.bindService2(app, new ServiceCallback() {
            @Override
            public void onConnected() {
                connected[0] = true;
            }

            @Override
            public void onDisconnected() {
            }
        });
        // The connection callback is posted to the main looper. Idling runs it before connected[0]
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connected[0]);
        controller.applyTheme(AudioPlayerFloatWindow.Theme.NORMAL);
        return controller;
    }

    /** The service gets the item the controller started it with. */
    private void deliverStart() {
        Intent started;
        // Started intents are taken in order, and any without EXTRA_AUDIO are skipped, so the
        // intent that carries the item is the one delivered.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.hasExtra(AudioPlayerService.EXTRA_AUDIO));
        // Robolectric does not run onStartCommand for started intents on its own, so it is called
        // here directly.
        service.onStartCommand(started, 0, 1);
    }

    private static Audio audio(String title, String url, int ms) {
        // Gives the URL a duration in ShadowMediaPlayer so a player set to it can prepare. For
        // example, 60000 ms makes a one-minute track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return new Audio(title, url);
    }

    @Test
    public void playsATopicsAudioInTheFloatWindowAndMovesOnToTheNext() {
        AudioPlayerController controller = bound();
        List<Audio> list = new ArrayList<>();
        list.add(audio("Lecture 1", "https://files.example/a1.mp3", 60000));
        list.add(audio("Lecture 2", "https://files.example/a2.mp3", 90000));
        controller.setRecordStore(new RecordStore() {
            @Override
            public void savePosition(long recordId, int playIndex, int position) {
                saved.put(recordId + "/" + playIndex, position);
            }

            @Override
            public int getPosition(long recordId, int playIndex) {
                return -1;
            }

            @Override
            public void removeRecord(long recordId) {
                saved.clear();
            }
        });
        controller.playPlaylist(9, "Topic audio", list, 0);
        deliverStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioPlayerController.STATE_PLAYING, controller.getState());
        assertEquals("Lecture 1", controller.floatWindow.titleView.getText().toString());
        assertEquals(app.getString(R.string.audio_pause), controller.floatWindow.playButton.getText().toString());
        assertEquals("\u25B6 Lecture 1", controller.playlistWindow.adapter.getItem(0));

        // Three simulated seconds of playback, so the pause that follows has a position above zero
        // to save under "9/0".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.floatWindow.playButton.performClick();
        assertEquals(AudioPlayerController.STATE_PAUSED, controller.getState());
        assertTrue(saved.get("9/0") > 0);

        // The next button sits inside the float window's root view. Pressing it starts the service
        // again for index 1, which is why deliverStart is called a second time.
        controller.floatWindow.rootView.findViewById(R.id.btn_audio_next).performClick();
        deliverStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.getCurrentIndex());
        assertEquals("Lecture 2", controller.floatWindow.titleView.getText().toString());

        controller.showWindow(AudioPlayerController.WindowId.SWITCH_WINDOW);
        assertEquals(View.GONE, controller.floatWindow.rootView.getVisibility());
        assertEquals(View.VISIBLE, controller.floatSwitch.switchView.getVisibility());
    }

    @Test
    public void theTimerQuitsThePlayerWhenItRunsOut() {
        AudioPlayerController controller = bound();
        List<Audio> list = new ArrayList<>();
        list.add(audio("Lecture 1", "https://files.example/a1.mp3", 3600000));
        controller.playPlaylist(9, "Topic audio", list, 0);
        deliverStart();
        shadowOf(Looper.getMainLooper()).idle();
        // The 15-minute option. After it is chosen, the float window's timer reads "15:00".
        controller.timerWindow.rootView.findViewById(R.id.tv_timer_15).performClick();
        assertEquals("15:00", controller.floatWindow.timerView.getText().toString());
        // After 14 minutes the timer has not yet run out, so the controller is still bound. Two
        // more minutes go past the 15-minute mark, and by then the controller must have unbound
        // and set instance to null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue(controller.isBound());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(!controller.isBound());
        assertTrue(AudioPlayerController.instance == null);
    }
}
