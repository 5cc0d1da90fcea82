/*
 * Collects Attachment lists into one list, in the order they are added, until release empties it.
 */
package lib.app.mobile.attachment;

import android.app.Activity;

import com.elnoren.mobile.attachment.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the attachments of the topics a list shows while the page lives.
 */
public class TopicAttachmentHelper {
    public interface OnUpdateListener {
        void onUpdate();
    }

    private final List<Attachment> attachments = new ArrayList<>();

    public TopicAttachmentHelper(Activity activity, OnUpdateListener listener) {
    }

    public void addAttachments(List<Attachment> list) {
        // A null list is ignored. Duplicates are not filtered, so adding the same list twice keeps
        // two copies.
        if (list != null) {
            attachments.addAll(list);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void release() {
        attachments.clear();
    }
}
