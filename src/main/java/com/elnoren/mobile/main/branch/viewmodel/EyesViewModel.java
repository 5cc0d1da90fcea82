package com.elnoren.mobile.main.branch.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.support.annotation.NonNull;

import lib.common.app.feature.study.antiaddiction.AntiAddictionManager;
import support.mobile.app.eyes.timer.EyeProtectTimer;

import java.util.List;

/**
 * The eye-protection screen's state: the switch and the time limit that
 * {@link AntiAddictionManager} keeps.
 */
public class EyesViewModel extends AndroidViewModel {
    public final AntiAddictionManager manager = AntiAddictionManager.getInstance();

    public EyesViewModel(@NonNull Application application) {
        super(application);
    }

    public boolean isEyeProtectOn(Context context) {
        return manager.isEnabled(context);
    }

    /** Turns eye protection over, starting or stopping the timing with it; returns the new state. */
    public boolean toggleEyeProtect(Context context) {
        // The new state is the opposite of the stored one, so two quick toggles end where they
        // began.
        boolean open = !manager.isEnabled(context);
        manager.setEnabled(context, open);
        // The timer restarts on both turning on and turning off.
        EyeProtectTimer.getInstance().restart();
        return open;
    }

    /** The chosen limit in minutes, or 0 when none was chosen. */
    public int getProtectDuration(Context context) {
        int index = manager.getTimeIndex(context);
        // A negative index means no limit was chosen. It reads as 0 minutes rather than being
        // looked up.
        return index < 0 ? 0 : AntiAddictionManager.getMinutes(index);
    }

    public List<String> getTimeList() {
        return manager.getTimeOptions(getApplication());
    }

    public int getSelectedTimeIndex(Context context) {
        // Here no choice shows as the first option selected, while getProtectDuration reports 0.
        return Math.max(manager.getTimeIndex(context), 0);
    }

    public void saveTimeIndex(Context context, int index) {
        // YoungsterViewModel shares this index through the same manager, so saving here changes
        // its choice too.
        manager.saveTimeIndex(context, index);
    }
}
