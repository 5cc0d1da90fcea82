/*
 * Gives the youngster-mode screen its time limit by passing each call straight through to the
 * AntiAddictionManager instance. The eye-protection view model gets its manager from the same
 * getInstance() call. Options come as display strings, and their positions are the indexes that
 * are saved and turned into minutes.
 */
package com.elnoren.mobile.main.branch.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.support.annotation.NonNull;

import lib.common.app.feature.study.antiaddiction.AntiAddictionManager;

import java.util.List;

/**
 * The youngster-mode screen's state: the study time limit that {@link AntiAddictionManager} keeps.
 */
public class YoungsterViewModel extends AndroidViewModel {
    public final AntiAddictionManager manager = AntiAddictionManager.getInstance();

    public YoungsterViewModel(@NonNull Application application) {
        super(application);
    }

    public List<String> getTimeOptions() {
        return manager.getTimeOptions(getApplication());
    }

    /**
     * A negative stored index, meaning nothing was chosen, reads as 0, so the first option shows
     * as selected.
     */
    public int getSelectedTimeIndex(Context context) {
        return Math.max(manager.getTimeIndex(context), 0);
    }

    public void saveTimeIndex(Context context, int index) {
        manager.saveTimeIndex(context, index);
    }

    public int getMinutes(int index) {
        return AntiAddictionManager.getMinutes(index);
    }

    public int getSavedMinutes(Context context) {
        return manager.getLimitMinutes(context);
    }
}
