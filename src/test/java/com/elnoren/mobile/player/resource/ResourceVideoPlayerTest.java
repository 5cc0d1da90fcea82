/*
 * Robolectric test of the resource player's end-of-video handling and its side list. A listener
 * decides whether a finished video moves on to the next one, and the VideoCallBack's
 * onAutoComplete is heard only for the last video. Clicking collection shows initViews holding the
 * view set as the right menu.
 */
package com.elnoren.mobile.player.resource;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import media.player.core.event.listener.VideoCallBack;

@RunWith(RobolectricTestRunner.class)
public class ResourceVideoPlayerTest {
    @Test
    public void theEndOfAnEpisodePlaysTheNextAndTheListOpensBeside() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceVideoPlayer player = new ResourceVideoPlayer(activity);
        final List<String> events = new ArrayList<>();
        final boolean[] last = {false};
        player.setPlayerLisener(new ResourceVideoPlayer.PlayerListener() {
            @Override
            public boolean playNext() {
                events.add("next");
                return !last[0];
            }

            @Override
            public boolean isLastVideo() {
                return last[0];
            }
        });
        player.setVideoAllCallBack(new VideoCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                events.add("done");
            }
        });

        // First completion: the video is not the last, so playNext runs and returns true, and no
        // "done" is recorded.
        player.onCompletion();
        last[0] = true;
        // Now it is the last video, so playNext is not called and onAutoComplete adds "done",
        // giving [next, done].
        player.onCompletion();
        assertEquals("[next, done]", events.toString());

        TextView list = new TextView(activity);
        player.setRightMenu(list);
        player.findViewById(R.id.collection).performClick();
        assertEquals(View.VISIBLE, player.initViews.getVisibility());
        // The view given to setRightMenu is placed as the first child of initViews.
        assertEquals(list, player.initViews.getChildAt(0));
    }
}
