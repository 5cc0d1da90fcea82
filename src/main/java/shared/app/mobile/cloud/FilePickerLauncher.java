package shared.app.mobile.cloud;

import android.app.Activity;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;

import java.util.List;

import lib.common.util.StringUtils2;
import lib.mobile.course.web.WebLauncher;

/** Opens a cloud file of a list for reading: a downloaded one with an app, else its address in the web viewer. */
public class FilePickerLauncher {
    private static final FilePickerLauncher INSTANCE = new FilePickerLauncher();

    public static FilePickerLauncher getInstance() {
        return INSTANCE;
    }

    /**
     * position must be within files. A local path wins over the download address, so a downloaded
     * file opens from the device.
     */
    public void open(Activity activity, List<CloudDiskFile1> files, int position) {
        CloudDiskFile1 file = files.get(position);
        if (!StringUtils2.isEmpty(file.getLocal_path())) {
            // The suffix is passed as ext so a viewer for that kind is chosen.
            CloudUtils.openWithApp(activity, file.getLocal_path(), CloudUtils.suffixOf(file));
        } else {
            WebLauncher.open(activity, file.getName(), file.getDownUrl());
        }
    }
}
