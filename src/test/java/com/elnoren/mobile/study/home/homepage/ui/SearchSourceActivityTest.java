/*
 * Tests the resource search screen. Typing shows etTitle, and the search action opens the web
 * viewer at a URL with the query as kw. The same word is then offered as a suggestion when a
 * prefix is typed, and tapping the suggestion fills the field and opens the same URL again.
 */
package com.elnoren.mobile.study.home.homepage.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchSourceActivityTest {

    /**
     * Takes the next started intent, checks it targets the web viewer and returns the URL in its
     * params. Each call consumes one started intent, so the two calls below read the two searches
     * in order.
     */
    private static String openedUrl(SearchSourceActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), started.getComponent().getClassName());
        WebViewerParams params = started.getParcelableExtra(WebAppViewerActivity.EXTRA_WEB_VIEWER_PARAMS);
        return params.getUrl();
    }

    @Test
    public void aSearchOpensItsResultsAndIsSuggestedAgainWhenTyped() {
        SearchSourceActivity activity = Robolectric.buildActivity(SearchSourceActivity.class).setup().get();
        assertEquals("Search resources", activity.tvSend.getHint().toString());

        activity.tvSend.setText("Algebra");
        // Runs the text-change work posted to the main looper before checking the title view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.etTitle.getVisibility());
        activity.tvSend.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The typed word is placed in the kw query parameter.
        assertEquals("https://home.portal.example/proxy/search?kw=Algebra", openedUrl(activity));

        // The lower-case prefix "alg" brings up the earlier "Algebra" search as the only
        // suggestion.
        activity.tvSend.setText("alg");
        shadowOf(Looper.getMainLooper()).idle();
        ListView suggestions = activity.resultFragment.suggestionList;
        assertEquals(1, suggestions.getAdapter().getCount());
        assertEquals("Algebra", suggestions.getAdapter().getItem(0));

        // Tapping the suggestion both fills the field and runs the search, which starts the viewer
        // a second time.
        shadowOf(suggestions).performItemClick(0);
        assertEquals("Algebra", activity.tvSend.getText().toString());
        assertEquals("https://home.portal.example/proxy/search?kw=Algebra", openedUrl(activity));
    }
}
