/*
 * Keeps one MutableLiveData per name in a process-wide map. Screens asking for the same name post
 * to and observe the same value.
 */
package app.core.mobile.punch.support;

import android.arch.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Named channels between the punch screens: every caller of a name gets the same LiveData.
 */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();

    public final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String name, Class<T> type) {
        MutableLiveData<Object> channel = channels.get(name);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(name, channel);
        }
        // The type only sets T and is not checked. Two callers using one name with different types
        // share a value and may fail when they read it.
        return (MutableLiveData<T>) (MutableLiveData<?>) channel;
    }
}
