/*
 * Opens the course activity an attachment carries in the web viewer, with its title and address,
 * through one shared instance that holds no state.
 */
package lib.app.mobile.group.util;

import android.app.Activity;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.AttMission;

import lib.mobile.course.web.WebLauncher;

/**
 * Opens a topic's course activity attachment: its page in the web viewer.
 */
public class AttachmentOpener {
    private static final AttachmentOpener instance = new AttachmentOpener();

    public static AttachmentOpener getInstance() {
        return instance;
    }

    public void open(Activity activity, Attachment attachment) {
        AttMission mission = attachment == null ? null : attachment.getAtt_mission();
        // A null attachment, one without a mission, or a mission without an address opens nothing.
        if (mission != null && mission.url != null) {
            WebLauncher.open(activity, mission.title, mission.url);
        }
    }
}
