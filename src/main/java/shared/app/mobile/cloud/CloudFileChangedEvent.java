package shared.app.mobile.cloud;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;

/** Posted on the event bus when a cloud file or folder was made, renamed or shared. */
public class CloudFileChangedEvent {
    /**
     * Null until setFile; getFile returns it as set.
     */
    public CloudDiskFile1 file;

    public CloudDiskFile1 getFile() {
        return file;
    }

    public void setFile(CloudDiskFile1 file) {
        this.file = file;
    }
}
