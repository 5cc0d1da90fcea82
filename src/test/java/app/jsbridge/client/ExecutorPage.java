package app.jsbridge.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.gartetor.ui.WebClient;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import lib.app.core.net.Backend;

/** A page in the web viewer that posts the registry's keywords, as the tests of the bridge's executors use it. */
public abstract class ExecutorPage {
    @Rule
    public Backend backend = new Backend();
    WebAppViewerActivity activity;
    WebAppViewerFragment page;

    @Before
    public void openPage() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl("https://pages.example/app");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAppViewerActivity.class)
                .putExtra("webViewerParams", params);
        activity = Robolectric.buildActivity(WebAppViewerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page = activity.fragment;
    }

    void call(String name, String json) {
        ((WebClient) shadowOf(page.webView).getJavascriptInterface("androidjsbridge")).postNotification(name, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the call started, checked to be the given one. */
    Intent started(String screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen, intent.getComponent().getClassName());
        return intent;
    }

    /** Gives the screen the last call started for a result its answer, as it would when closed. */
    void answer(Intent started, Intent result) {
        answer(started, android.app.Activity.RESULT_OK, result);
    }

    void answer(Intent started, int resultCode, Intent result) {
        shadowOf(activity).receiveResult(started, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String answered() {
        return shadowOf(page.webView).getLastEvaluatedJavascript();
    }
}
