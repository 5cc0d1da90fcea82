/*
 * Opens the cloud disk screen for a folder id sent by the page. handleParams reads cloudType and
 * fid from the JSON config, and openCloudDisk acts only on cloudType 0. In that case it looks up
 * ICloudDiskService through the router and hands it a CloudParams built around fid.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.mobile.clouddisk.bean.CloudParams;
import com.elnoren.router.clouddisk.services.ICloudDiskService;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

@ClientAction(name = "CLIENT_OPEN_CLOUD_DISK")
public class OpenCloudDiskHandler extends BaseJsHandler {
    public OpenCloudDiskHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String config) {
        handleParams(config);
    }

    private void handleParams(String params) {
        if (StringUtils2.isEmpty(params)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(params);
            if (json == null) {
                return;
            }
            // A missing cloudType counts as 0, so a config holding only fid still opens the disk;
            // any other value does nothing.
            int cloudType = json.optInt("cloudType", 0);
            String fid = json.optString("fid");
            openCloudDisk(cloudType, fid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openCloudDisk(int cloudType, String fid) {
        if (cloudType == 0) {
            CloudParams cloudParams = new CloudParams();
            cloudParams.setFolderEnable(1);
            cloudParams.setTitleClickAble(0);
            // The page's cloudType 0 is sent to the service as cloud type 1.
            cloudParams.setCloudType(1);
            cloudParams.setFid(fid);
            ICloudDiskService service = ARouter.getInstance().navigation(ICloudDiskService.class);
            service.openCloudDisk(activity, cloudParams);
        }
    }
}
