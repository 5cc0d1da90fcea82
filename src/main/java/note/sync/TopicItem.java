package note.sync;

import com.elnoren.mobile.group.TopicImage;

/**
 * A topic being posted, with the image it uploads.
 */
public class TopicItem {
    /**
     * This is null until an image is set.
     */
    public TopicImage topicImage;

    public TopicImage getTopicImage() {
        return topicImage;
    }

    public void setTopicImage(TopicImage topicImage) {
        this.topicImage = topicImage;
    }
}
