/*
 * Builds a bottom-anchored overlay that lists a playlist's titles, marks the current one while
 * playing, and offers loop, play-mode and close controls. init must run first, because it inflates
 * every view the other methods touch. It wires item taps to the PlayCallbacks and loop and mode
 * taps to the AudioPlayerController, syncs both labels from the controller, and adds the overlay.
 * The labels show the controller's state again only when setPlayMode and updateLoopView are
 * called. destroy removes the overlay, while hide only sets it GONE.
 */
package com.elnoren.mobile.audioplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

import common.core.media.audio.PlayCallbacks;

/**
 * The audio player's playlist over the app: its name, its items (the one playing marked), the loop
 * and play mode switches; tapping an item plays it.
 */
public class PlaylistFloatWindow {
    public final Context context;
    public AudioPlayerController controller;
    public View rootView;
    public TextView nameView;
    public ListView listView;
    public TextView loopView;
    public TextView modeView;
    public ArrayAdapter<String> adapter;
    /**
     * Starts empty so refreshList works before setPlaylist; setPlaylist replaces it with the
     * caller's own list, not a copy.
     */
    public List<Audio> playlist = new ArrayList<>();
    /**
     * Only while this is true does refreshList mark the row at the controller's current index.
     */
    public boolean playing;
    /**
     * May stay null; item taps are then ignored.
     */
    public PlayCallbacks playCallbacks;

    public PlaylistFloatWindow(Context context) {
        this.context = context;
    }

    public void init(final AudioPlayerController controller, boolean visible) {
        this.controller = controller;
        // Inflated with no parent; it is handed to AudioPlayerFloatWindow.addOverlay at the end of
        // init.
        rootView = LayoutInflater.from(context).inflate(R.layout.float_audio_playlist, null);
        nameView = rootView.findViewById(R.id.tv_playlist_name);
        listView = rootView.findViewById(R.id.lv_playlist);
        loopView = rootView.findViewById(R.id.tv_playlist_loop);
        modeView = rootView.findViewById(R.id.tv_playlist_mode);
        // Backed by its own list of title strings, which refreshList rebuilds, rather than bound
        // to playlist.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (playCallbacks != null) {
                    // position is the adapter row, which equals the playlist index because
                    // refreshList adds one title per item in order.
                    playCallbacks.onPlayItem(position);
                }
            }
        });
        loopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the controller; nothing in this listener updates the loop label.
                controller.toggleLoop();
            }
        });
        modeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.cyclePlayMode();
            }
        });
        rootView.findViewById(R.id.tv_playlist_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // visible decides whether the playlist starts shown; later show and hide only switch
        // visibility.
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        setPlayMode(controller.playMode);
        updateLoopView();
        AudioPlayerFloatWindow.addOverlay(context, rootView, Gravity.BOTTOM);
    }

    public void setPlayCallbacks(PlayCallbacks playCallbacks) {
        this.playCallbacks = playCallbacks;
    }

    /**
     * The title is set and the rows are rebuilt at once; a null list would fail in refreshList.
     */
    public void setPlaylist(String name, List<Audio> list) {
        nameView.setText(name);
        playlist = list;
        refreshList();
    }

    /** The items' titles, the one playing marked. */
    public void refreshList() {
        // Clearing first keeps the rows in step with playlist. Example: items A, B, C with playing
        // true and current index 1 give rows A, ▶ B, C; with playing false no row is marked.
        adapter.clear();
        for (int i = 0; i < playlist.size(); i++) {
            String title = playlist.get(i).getTitle();
            adapter.add(playing && i == controller.getCurrentIndex() ? "\u25B6 " + title : title);
        }
    }

    /**
     * Same effect as setPlaying(false): the mark is dropped and the rows are redrawn.
     */
    public void resetList() {
        playing = false;
        refreshList();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        refreshList();
    }

    /**
     * Sets the selected state from the controller's loop flag, while updateLoopView sets the
     * on/off text; init calls only the latter.
     */
    public void toggleLoopView() {
        loopView.setSelected(controller.isLoopEnabled());
    }

    public void updateLoopView() {
        loopView.setText(controller.isLoopEnabled() ? R.string.audio_loop_on : R.string.audio_loop_off);
    }

    /**
     * Any mode other than repeat-one or shuffle is labelled sequential.
     */
    public void setPlayMode(int mode) {
        modeView.setText(mode == AudioPlayerController.MODE_REPEAT_ONE ? R.string.audio_mode_repeat_one
                : mode == AudioPlayerController.MODE_SHUFFLE ? R.string.audio_mode_shuffle : R.string.audio_mode_sequential);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * The view stays in the overlay; only destroy removes it.
     */
    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public void destroy() {
        AudioPlayerFloatWindow.removeOverlay(context, rootView);
    }
}
