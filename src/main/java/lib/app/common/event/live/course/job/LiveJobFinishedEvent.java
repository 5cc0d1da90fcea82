package lib.app.common.event.live.course.job;

import com.elnoren.mobile.kslive.LiveParams;

/** Posted on the EventBus once a live room's watching job is finished. */
public class LiveJobFinishedEvent {
    /**
     * The parameters of the room whose watching job finished, so that subscribers can tell which
     * room it was.
     */
    private final LiveParams liveParams;

    public LiveJobFinishedEvent(LiveParams liveParams) {
        this.liveParams = liveParams;
    }

    public LiveParams getLiveParams() {
        return liveParams;
    }
}
