package app.study.mobile.course.log.repository;

import android.arch.lifecycle.ViewModelProvider;

import com.elnoren.mobile.resource.ui.ResourceLog;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * For tests over the reading records: each test starts with none on the device, and with view
 * models made for its own application.
 */
public class RecordsTestSupport {
    /**
     * Call before each test. It deletes the records database so the test starts with no records,
     * then clears the factory's static instance so the next view model is built for this test's
     * application.
     */
    public static void reset() throws Exception {
        RuntimeEnvironment.getApplication().deleteDatabase(ResourceLogDatabase.NAME);
        // AndroidViewModelFactory keeps the first application it was given in a static field;
        // Robolectric makes a new application per test.
        Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Builds an unsaved record. Its url is the fixed prefix followed by the key, so each key gets
     * its own url.
     */
    public static ResourceLog record(String cataid, String key, String title) {
        ResourceLog log = new ResourceLog();
        log.setCataid(cataid);
        log.setKey(key);
        log.setTitle(title);
        log.setUrl("https://learn.example/" + key);
        return log;
    }
}
