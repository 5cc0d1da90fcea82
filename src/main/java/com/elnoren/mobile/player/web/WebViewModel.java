/*
 * Fetches a subtitle file's text on one background thread shared by every instance and posts it to
 * the subtitle LiveData for the player to observe.
 */
package com.elnoren.mobile.player.web;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.gartetor.util.NetUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The web video player's subtitle, loaded in the background from its address. */
public class WebViewModel extends ViewModel {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private final MutableLiveData<String> subtitle = new MutableLiveData<>();

    public LiveData<String> getSubtitle() {
        return subtitle;
    }

    public void loadSubtitle(Context context, final String url) {
        LOADER.execute(() -> {
            try {
                // postValue is used because this runs off the main thread; a failed fetch posts
                // nothing.
                subtitle.postValue(NetUtil.get(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
