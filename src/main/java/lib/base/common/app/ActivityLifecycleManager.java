/*
 * A process-wide singleton that receives the application's activity lifecycle callbacks once
 * init() has registered it. It keeps the live activities in creation order, the last resumed
 * activity and a count of started activities. It forwards each event to the registered listeners.
 * From the start count it reports the app coming to the foreground at the first start and going to
 * the background when the last started activity stops.
 */
package lib.base.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.core.common.page.ActivityLifecycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows every activity of the process from the application's lifecycle callbacks: the
 * application context for code that has none, the live activities, and the one in front.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

    /**
     * Null until init(), so getContext() returns null before then.
     */
    public Application application;
    /**
     * Added on create and removed on destroy, so it holds the activities not yet destroyed.
     */
    public final List<Activity> activities = new ArrayList<>();
    /**
     * Set on resume and not cleared on pause, so a paused activity stays current until another one
     * resumes or it is destroyed.
     */
    public Activity currentActivity;
    /** Listeners told of every activity event, and of the app going to the foreground or background. */
    public final List<ActivityLifecycleListener> listeners = new ArrayList<>();
    /**
     * Clamped at 0, so starts missed before init() cannot make it negative.
     */
    public int startedCount;

    public static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    /** Follows the given application; a later Application (one per test under Robolectric) replaces the earlier. */
    public void init(Application application) {
        // Calling init again with the same application changes nothing and does not register a
        // second time. A new application resets the state, including the listeners.
        if (this.application != application) {
            this.application = application;
            activities.clear();
            currentActivity = null;
            startedCount = 0;
            listeners.clear();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Context getContext() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Returns the live list itself, which changes as activities are created and destroyed.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    public void addListener(ActivityLifecycleListener listener) {
        // A listener added twice is kept once, so it is not told twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivityLifecycleListener listener) {
        listeners.remove(listener);
    }

    private List<ActivityLifecycleListener> listeners() {
        // Each event loops over a copy, so a listener may add or remove listeners during its
        // callback without breaking the loop.
        return new ArrayList<>(listeners);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        for (ActivityLifecycleListener listener : listeners()) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        for (ActivityLifecycleListener listener : listeners()) {
            listener.onActivityStarted(activity);
            // Checked inside the loop, so each listener hears onActivityStarted first and then
            // onAppForeground. For example, A starts (count 1) and triggers foreground; B starts
            // (count 2) and triggers nothing.
            if (startedCount == 1) {
                listener.onAppForeground(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        for (ActivityLifecycleListener listener : listeners()) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleListener listener : listeners()) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // For example, with A and B started, B stops (count 1) and triggers nothing; A stops
        // (count 0) and triggers background.
        startedCount = Math.max(0, startedCount - 1);
        for (ActivityLifecycleListener listener : listeners()) {
            listener.onActivityStopped(activity);
            if (startedCount == 0) {
                listener.onAppBackground(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleListener listener : listeners()) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing an activity that is not in the list leaves the list as it is.
        activities.remove(activity);
        // Cleared only when the destroyed activity is the current one, so destroying a background
        // activity keeps the current one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        for (ActivityLifecycleListener listener : listeners()) {
            listener.onActivityDestroyed(activity);
        }
    }
}
