package lib.app.core.net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.standin.BackendStandIn;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * A test's backend: the backend stand-in serving a data folder the test fills, as the app's host
 * setting points every request there.
 */
public class Backend extends TemporaryFolder {
    public BackendStandIn standIn;

    @Override
    protected void before() throws Throwable {
        super.before();
        // This also points the app's host setting at the server, so the rule has to run before the
        // activity is built.
        standIn = new BackendStandIn(getRoot()).start();
    }

    @Override
    protected void after() {
        // Stopping first restores the host setting before the data folder is deleted.
        standIn.stop();
        super.after();
    }

    /** Stores the answer for a path, whatever host the app names. */
    public void answer(String path, String json) throws IOException {
        // The path is relative to the data folder; a ".json" suffix is optional.
        File file = new File(getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until done, while the app's requests are answered. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of 20 ms each, about ten seconds of sleep in all; idle() runs only
        // the main looper, and the sleep gives the server time to answer.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
