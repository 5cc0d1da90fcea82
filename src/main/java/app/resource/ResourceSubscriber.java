/*
 * Sends a resource's JSON and a target folder id to the server on a background thread. Back on the
 * main thread, a reply with status 1 parses the JSON into a Resource and places it under the
 * folder, or at the top, in ResourceDataManager, then saves and notifies. The callback hears
 * onLoading at once and onComplete with the result, whatever the status.
 */
package app.resource;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Result;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.base.ThreadPools;
import app.common.json.GsonProvider;
import core.app.feature.resource.ResourceDataManager;
import lib.core.mobile.ApiUrlProvider;

/**
 * Subscribes a resource (its JSON as a page gives it) into a folder of the user's resources on the
 * server; once the server takes it, the resource is kept in that folder on the device.
 */
public class ResourceSubscriber {
    public static final String SUBSCRIBE_URL = ApiUrlProvider.MOBILE_API + "apis/resource/subscribe";

    public static void subscribe(Activity activity, final String config, final Resource folder, final Callback callback) {
        // A fresh job id ties onLoading and onComplete of this one call together.
        final String jobid = UUID.randomUUID().toString();
        final ResourceDataManager manager = ResourceDataManager.getInstance(activity);
        // Without a folder, or with one whose contents is not FolderInfo, cfid is -1, the top.
        final long cfid = folder != null && folder.getContents() instanceof FolderInfo
                ? ((FolderInfo) folder.getContents()).getCfid() : -1;
        final Map<String, String> params = new HashMap<>();
        params.put("uid", AccountManager.getInstance().getAccount().getUid());
        params.put("cfid", cfid + "");
        params.put("resource", config);
        callback.onLoading(jobid, null);
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = ResourceDataManager.request(SUBSCRIBE_URL, params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status 1 is the only status that changes the kept resources; any other
                        // reply reaches the callback untouched.
                        if (result.getStatus() == 1) {
                            Resource resource = GsonProvider.getGson().fromJson(config, Resource.class);
                            // For cfid -1 the resource goes to roots; otherwise the folder is
                            // looked up afresh by cataid and key, and if it is no longer kept the
                            // resource goes to roots too.
                            Resource target = cfid == -1 ? null : manager.getResource(folder.getCataid(), folder.getKey());
                            manager.remove(resource);
                            resource.setParent(target);
                            (target == null ? manager.roots : target.getSubResource()).add(resource);
                            manager.save();
                            manager.notifyUpdated();
                            // The placed Resource is handed back as the result's data.
                            result.setData(resource);
                        }
                        callback.onComplete(jobid, result);
                    }
                });
            }
        });
    }

    public interface Callback {
        void onLoading(String jobid, String message);

        void onComplete(String jobid, Result result);
    }
}
