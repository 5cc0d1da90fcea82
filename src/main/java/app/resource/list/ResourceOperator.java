/*
 * Wraps two resource operations, subscribing a resource into a folder and deleting a resource,
 * behind one Callback that has a start step and a result step. shareResource turns the shared
 * resource into JSON with the app's Gson and hands it to ResourceSubscriber with the target
 * folder. removeResource passes a one-item list to ResourceDeleter. In both, an inner callback
 * passes the library's start and completion events on to the caller's Callback.
 */
package app.resource.list;

import android.app.Activity;

import com.elnoren.mobile.resource.Resource;
import com.gartetor.loader.Result;

import java.util.Collections;

import app.common.json.GsonProvider;
import app.resource.ResourceSubscriber;
import lib.core.mobile.resource.ResourceDeleter;

/** Puts a resource into another folder (subscribes it there) or removes it from the user's resources. */
public class ResourceOperator {
    public static void shareResource(Activity activity, Resource folder, Resource shared, final Callback callback) {
        // The job id and message of the subscriber's events are dropped, so the caller only learns
        // that loading began and what the result was.
        ResourceSubscriber.subscribe(activity, GsonProvider.getGson().toJson(shared), folder, new ResourceSubscriber.Callback() {
            @Override
            public void onLoading(String jobid, String message) {
                callback.onStart();
            }

            @Override
            public void onComplete(String jobid, Result result) {
                callback.onResult(result);
            }
        });
    }

    public static void removeResource(Activity activity, Resource resource, final Callback callback) {
        // Collections.singletonList wraps just this resource, so the batch deleter works on
        // exactly one item.
        ResourceDeleter.delete(activity, Collections.singletonList(resource), new ResourceDeleter.DeleteCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onDeleteResult(Result result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * Both operations use this same callback: onStart when the job begins, and onResult with the
     * library's Result.
     */
    public interface Callback {
        void onStart();

        void onResult(Result result);
    }
}
