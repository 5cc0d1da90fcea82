/*
 * Shows a small overlay switch that the audio player shrinks to; a tap calls the registered
 * OnSwitchListener. setup creates the view that show, hide, showPlaying, showIdle and destroy all
 * use, so it must run before any of them. It adds that view through
 * AudioPlayerFloatWindow.addOverlay.
 */
package com.elnoren.mobile.audioplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The small floating switch the audio player shrinks to; tapping it opens the player window again.
 */
public class AudioPlayerFloatSwitch {

    public interface OnSwitchListener {
        void onSwitch();
    }

    public final Context context;
    public TextView switchView;
    public OnSwitchListener switchListener;
    public boolean switching;

    public AudioPlayerFloatSwitch(Context context) {
        this.context = context;
    }

    public void setup(boolean showSwitch) {
        // The view is inflated with no parent because it goes straight to the window manager.
        switchView = (TextView) LayoutInflater.from(context).inflate(R.layout.float_audio_switch, null);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnSwitchListener may be called before
                // or after setup.
                if (switchListener != null) {
                    switchListener.onSwitch();
                }
            }
        });
        // showSwitch only sets the first visibility; the overlay is added at the screen's end
        // edge, centred vertically, either way.
        switchView.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
        AudioPlayerFloatWindow.addOverlay(context, switchView, Gravity.END | Gravity.CENTER_VERTICAL);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.switchListener = listener;
    }

    public void show() {
        switchView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        switchView.setVisibility(View.GONE);
    }

    public boolean isSwitching() {
        return switching;
    }

    public void showPlaying() {
        switchView.setText(R.string.audio_switch_playing);
    }

    public void showIdle() {
        switchView.setText(R.string.audio_switch_idle);
    }

    public void destroy() {
        // removeOverlay skips a view that has no parent, so calling destroy twice does nothing the
        // second time.
        AudioPlayerFloatWindow.removeOverlay(context, switchView);
    }
}
