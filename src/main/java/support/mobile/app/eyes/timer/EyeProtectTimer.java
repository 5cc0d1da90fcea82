package support.mobile.app.eyes.timer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.elnoren.mobile.study.app.AntiAddictionWarningActivity;

import lib.base.common.app.ActivityLifecycleManager;
import lib.common.app.feature.study.antiaddiction.AntiAddictionManager;

import java.util.concurrent.TimeUnit;

/**
 * Times the current study stretch, app-wide. While eye protection is on, the study-time warning
 * comes up each time another limit's worth of minutes has passed in the stretch.
 */
public class EyeProtectTimer {
    private static final EyeProtectTimer INSTANCE = new EyeProtectTimer();

    public final Handler handler = new Handler(Looper.getMainLooper());
    /** SystemClock.elapsedRealtime() at the stretch's start; 0 before the first start. */
    public long startTime;
    public final Runnable warningTask = new Runnable() {
        @Override
        public void run() {
            showWarning();
        }
    };

    public static EyeProtectTimer getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return ActivityLifecycleManager.getInstance().getContext();
    }

    /** Starts a new stretch now, and times its warning if eye protection is on. */
    public void restart() {
        // Drops any warning still pending, so a restart never leaves two warnings queued.
        handler.removeCallbacks(warningTask);
        startTime = SystemClock.elapsedRealtime();
        scheduleWarning();
    }

    public long getElapsedTime() {
        // Before the first restart this reads 0, not the time since boot.
        return startTime == 0 ? 0 : SystemClock.elapsedRealtime() - startTime;
    }

    private void scheduleWarning() {
        AntiAddictionManager manager = AntiAddictionManager.getInstance();
        if (manager.isEnabled(context())) {
            // The delay is the limit in milliseconds, e.g. 45 minutes gives 2,700,000 ms. When eye
            // protection is off, nothing is queued until the next restart.
            handler.postDelayed(warningTask, TimeUnit.MINUTES.toMillis(manager.getLimitMinutes(context())));
        }
    }

    private void showWarning() {
        Intent intent = new Intent(context(), AntiAddictionWarningActivity.class);
        // Needed to start an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
        // Queues the next warning a full limit after this one, so warnings repeat until the next
        // restart or until eye protection is turned off.
        scheduleWarning();
    }
}
