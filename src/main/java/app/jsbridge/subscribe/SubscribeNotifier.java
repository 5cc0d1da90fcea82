package app.jsbridge.subscribe;

import android.arch.lifecycle.MutableLiveData;

/**
 * Tells the screens that watch it that the user's subscriptions changed (the number of new ones).
 */
public class SubscribeNotifier {
    private static final SubscribeNotifier INSTANCE = new SubscribeNotifier();
    public final MutableLiveData<Integer> changes = new MutableLiveData<>();

    public static SubscribeNotifier getInstance() {
        return INSTANCE;
    }

    public void post(int count) {
        // Safe from any thread; if several counts arrive before the main thread runs, observers
        // see only the last.
        changes.postValue(count);
    }
}
