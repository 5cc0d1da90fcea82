package app.core.main.video.event;

/** Posted on the EventBus when a course video's progress report was accepted. */
public class VideoStatusEvent {
    /**
     * Both strings are stored as given; nothing here parses them.
     */
    public String videoJson;
    public String rawData;

    public void setVideoJson(String videoJson) {
        this.videoJson = videoJson;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
