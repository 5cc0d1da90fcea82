package core.attachment;

import com.elnoren.mobile.attachment.Attachment;

import java.util.ArrayList;

/**
 * The screen waiting for attachments picked in a web page; the page's choice goes to its listener.
 */
public class AttachmentManager {
    public interface Listener {
        void onAttachmentsSelected(ArrayList<Attachment> attachments);
    }

    public static final AttachmentManager INSTANCE = new AttachmentManager();

    public Listener listener;

    public static AttachmentManager getInstance() {
        return INSTANCE;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
