package core.app.mobile.oa.schedule;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the schedule screens that the user's schedule items changed.
 */
public class ScheduleNotifier {

    /** Posted on the event bus when schedule items were added or changed. */
    public static class ScheduleChangedEvent {
    }

    public static void notifyChanged(Context context) {
        // Only subscribers of the default EventBus hear it; each post is a new event.
        EventBus.getDefault().post(new ScheduleChangedEvent());
    }
}
