/*
 * setTop posts a new top sign for one resource on a background thread. Back on the main thread, a
 * status of 1 updates the kept copy and notifies. The callback hears onStart before the request
 * and onResult after it. move hands a one-resource list to ResourceDataManager.moveResources and
 * forwards its start and result to an OperationListener.
 */
package app.resource.list;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.resource.Resource;
import com.gartetor.loader.Result;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.base.ThreadPools;
import core.app.feature.resource.ResourceDataManager;
import lib.core.mobile.ApiUrlProvider;

/** The swipe menu's actions on one resource: pin or unpin it, move it into a folder. */
public class MenuHelper {

    /** Sends the resource's new top sign; once the server takes it, the kept resource gets it too. */
    public void setTop(Context context, String owner, final Resource resource, final int top, final Callback callback) {
        final ResourceDataManager manager = ResourceDataManager.getInstance(context);
        final Map<String, String> params = new HashMap<>();
        params.put("uid", owner);
        params.put("cataid", resource.getCataid());
        params.put("key", resource.getKey());
        params.put("topsign", top + "");
        // onStart fires before any request is sent, with no message.
        callback.onStart(null, resource, top);
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = ResourceDataManager.request(ApiUrlProvider.getSetResourceTopUrl(), params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only status 1 counts as success; any other status leaves the kept
                        // resources as they were.
                        boolean success = result.getStatus() == 1;
                        if (success) {
                            // The kept copy is found by cataid and key rather than by changing the
                            // passed object; when none is kept nothing is saved, yet listeners are
                            // still notified.
                            Resource kept = manager.getResource(resource.getCataid(), resource.getKey());
                            if (kept != null) {
                                kept.setTopsign(top);
                                manager.save();
                            }
                            manager.notifyUpdated();
                        }
                        // onResult always runs, success or not, with the server's message and the
                        // requested top value.
                        callback.onResult(success, result.getMessage(), resource.getCataid(), resource, top);
                    }
                });
            }
        });
    }

    /** Moves the resource into the folder. */
    public void move(Activity activity, Resource resource, Resource folder, final ResourceDataManager.OperationListener listener) {
        // A one-item list is passed, so the move covers only this resource.
        ResourceDataManager.getInstance(activity).moveResources(activity, Collections.singletonList(resource), folder,
                new ResourceDataManager.MoveCallback() {
                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onMoveResult(Result result) {
                        listener.onResult(result);
                    }
                });
    }

    public interface Callback {
        void onStart(String msg, Resource res, int top);

        void onResult(boolean success, String msg, String cataId, Resource resource, int top);
    }
}
