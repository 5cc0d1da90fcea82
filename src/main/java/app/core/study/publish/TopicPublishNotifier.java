package app.core.study.publish;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.gartetor.common.AlbumItem;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Announces a topic just sent: the topic, with its group, is posted on the event bus for the
 * screens that show the group's newest topics.
 */
public class TopicPublishNotifier {

    public static void notifyPublished(Group group, Topic topic, List<AlbumItem> media, List<Attachment> attachments) {
        if (topic == null) {
            return;
        }
        // The group is set on the topic itself before posting, so subscribers to Topic get it with
        // the topic. A null topic posts nothing.
        topic.setGroup(group);
        EventBus.getDefault().post(topic);
    }
}
