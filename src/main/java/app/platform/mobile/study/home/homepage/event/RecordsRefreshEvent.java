package app.platform.mobile.study.home.homepage.event;

/**
 * Posted on the EventBus when the reading records changed, so that the screens showing them
 * reload.
 */
public class RecordsRefreshEvent {
    public boolean refresh;

    /**
     * Stored as given; receivers decide what false means.
     */
    public RecordsRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
