package lib.app.study.notify;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The status bar notifications that tell of a notice draft left unsent, one per draft (tagged
 * with its uu_id).
 */
public class NoticeDraftNotifier {
    /**
     * Every draft's notification uses this id, and the uu_id tag tells them apart, so cancelling
     * needs the tag and this id together.
     */
    public static final int NOTIFICATION_ID = 0x4e44;
    private static NoticeDraftNotifier instance;
    private final NotificationManager notificationManager;

    public static synchronized NoticeDraftNotifier getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no screen alive.
            instance = new NoticeDraftNotifier(context.getApplicationContext());
        }
        return instance;
    }

    private NoticeDraftNotifier(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Takes down the notification of the draft, if one is up. */
    public void cancel(String uuId) {
        // getSystemService may return null. A null uuId is skipped rather than passed as the tag.
        if (notificationManager != null && uuId != null) {
            notificationManager.cancel(uuId, NOTIFICATION_ID);
        }
    }
}
