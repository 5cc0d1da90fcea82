/*
 * Wraps the forwarder's attachment upload behind a single shared instance created on first use,
 * and relays the server's code and message to its own SaveCallback type.
 */
package lib.main.study.cloud;

import android.content.Context;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;

import lib.app.mobile.clouddisk.CloudDiskForwarder;

/**
 * The sub-list's name for {@link CloudDiskForwarder}: saves an attachment into a cloud disk folder
 * and tells the server's code and message.
 */
public class CloudDiskSaver {

    public interface SaveCallback {
        void onResult(int code, String message);
    }

    private static CloudDiskSaver instance;
    private final CloudDiskForwarder forwarder;

    /**
     * The forwarder is fetched with the context passed to the first getInstance call; contexts
     * passed later do not change it.
     */
    private CloudDiskSaver(Context context) {
        forwarder = CloudDiskForwarder.getInstance(context);
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized CloudDiskSaver getInstance(Context context) {
        if (instance == null) {
            instance = new CloudDiskSaver(context);
        }
        return instance;
    }

    public void save(Context context, Attachment attachment, CloudDiskFile1 folder, CloudDiskFile1 parent,
                     final SaveCallback callback) {
        // The forwarder takes parent before folder, the reverse of this method's parameter order.
        forwarder.uploadAttachment(context, attachment, parent, folder, new CloudDiskForwarder.ForwardCallback() {
            @Override
            public void onResult(int code, String message) {
                callback.onResult(code, message);
            }
        });
    }
}
