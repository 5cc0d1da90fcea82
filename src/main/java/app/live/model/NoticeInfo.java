/*
 * Holds one notice's title, label, url and timestamp. The constructor takes them in that order,
 * title before label. The fields are public, so they can also be written directly.
 */
package app.live.model;

public class NoticeInfo {
    public long timestamp;
    public CharSequence title;
    public String label;
    public String url;

    public NoticeInfo(CharSequence title, String label, String url, long timestamp) {
        this.title = title;
        this.url = url;
        this.label = label;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
