/*
 * Tests ViewSourceWebActivity, which queries the file service's status path for the resource named
 * by resId. On a success answer it loads the address from the http field into its WebView and
 * shows the title extra as its heading. The second test destroys the activity right after create
 * and waits until no call on the shared OkHttp client is running. The late answer must then cause
 * no failure.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import lib.app.core.net.Backend;
import lib.app.core.net.HttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewSourceWebActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void opensTheConvertedPageTheFileServiceNames() throws Exception {
        backend.answer("file-apis/status/r42", "{\"status\":\"success\",\"http\":\"https://view.example/r42.html\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewSourceWebActivity.class)
                .putExtra("url", "https://files.example/r42.doc").putExtra("title", "Lesson plan").putExtra("resId", "r42");
        final ViewSourceWebActivity activity = Robolectric.buildActivity(ViewSourceWebActivity.class, intent).setup().get();
        final WebView web = activity.webView;
        // Loading starts only after the status answer, so the last loaded URL is polled until it
        // is set.
        Backend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page loaded is the one from the status answer, not the url extra.
        assertEquals("https://view.example/r42.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Lesson plan", activity.titleView.getText().toString());
    }

    @Test
    public void closingBeforeTheStatusAnswersLeavesNothingToLoad() throws Exception {
        backend.answer("file-apis/status/r42", "{\"status\":\"success\",\"http\":\"https://view.example/r42.html\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewSourceWebActivity.class)
                .putExtra("url", "https://files.example/r42.doc").putExtra("resId", "r42");
        // Calling create and then destroy, with no start or resume, leaves the status request in
        // flight.
        Robolectric.buildActivity(ViewSourceWebActivity.class, intent).create().destroy();

        // runningCallsCount counts the OkHttp dispatcher's running asynchronous calls; zero means
        // the answer has come back.
        Backend.waitFor(() -> HttpClient.okHttpClient().dispatcher().runningCallsCount() == 0);
        // Idling the main looper runs any callback the answer posted against the destroyed
        // activity; the test passes if that throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
