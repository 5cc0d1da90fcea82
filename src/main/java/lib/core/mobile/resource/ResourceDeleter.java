/*
 * Deletes resources by sending their JSON and the owner's uid to the delete URL on a pool thread.
 * Then, on the main thread, it reports the result and, only when the status is 1, removes each
 * resource from the data manager, saves it and notifies its listeners.
 */
package lib.core.mobile.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.resource.Resource;
import com.gartetor.loader.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.ThreadPools;
import core.app.feature.resource.ResourceDataManager;
import lib.core.mobile.ApiUrlProvider;

/**
 * Removes the user's resources on the server, then from the resources kept on the device; the
 * callback hears the answer before the kept resources' listeners hear of the change.
 */
public class ResourceDeleter {

    public static void delete(Context context, List<Resource> resources, final DeleteCallback callback) {
        final ResourceDataManager manager = ResourceDataManager.getInstance(context);
        // The copy means later changes to the caller's list alter neither what is sent nor what is
        // removed.
        final List<Resource> deleted = new ArrayList<>(resources);
        final Map<String, String> params = new HashMap<>();
        params.put("uid", manager.owner);
        params.put("resources", ResourceDataManager.toJson(deleted));
        // onStart runs on the calling thread before the request is made.
        callback.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = ResourceDataManager.request(ApiUrlProvider.getDeleteResourceUrl(), params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDeleteResult(result);
                        // Any other status leaves the kept resources unchanged, so the callback
                        // alone hears of the failure.
                        if (result.getStatus() == 1) {
                            for (Resource resource : deleted) {
                                manager.remove(resource);
                            }
                            // Saving and notifying happen once after all removals, not once per
                            // resource.
                            manager.save();
                            manager.notifyUpdated();
                        }
                    }
                });
            }
        });
    }

    public interface DeleteCallback {
        void onStart();

        void onDeleteResult(Result result);
    }
}
