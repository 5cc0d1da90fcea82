/*
 * Drives the font setting screen under Robolectric with the Backend rule. The first test gives the
 * font list path a reply with one font, then checks the listed rows, the font cache and the result
 * the screen returns when a row is clicked. The second points the HTTP client at a closed port and
 * checks that the loading view is hidden once the fetch fails.
 */
package com.elnoren.reader.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.util.FontUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.app.core.net.Backend;
import lib.app.core.net.HttpClient;

@RunWith(RobolectricTestRunner.class)
public class FontSettingActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void listsThePlatformsFontsAfterTheDefaultAndAnswersTheChosenOne() throws Exception {
        backend.answer("apis/font/list", "{\"msg\":\"success\",\"data\":{\"list\":[{\"downloadLink\":\"https://fonts.example/song.ttf\","
                + "\"name\":\"Song\",\"suffix\":\"ttf\",\"id\":1,\"objectId\":\"o1\",\"fileSize\":1024}]}}");
        FontSettingActivity activity = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Two items means the default entry plus the single font from the reply. The wait covers
        // the fetch finishing after setup has returned.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Measuring and laying out the list gives it child views to read and click; without this,
        // getChildAt finds no rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals("Default font", ((TextView) list.getChildAt(0).findViewById(R.id.tv_font_name)).getText().toString());
        assertTrue(FontUtil.getFontListCache(activity).contains("o1"));
        list.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned fontId is the reply's objectId, o1, not its numeric id 1.
        assertEquals("o1", shadowOf(activity).getResultIntent().getStringExtra("fontId"));
    }

    @Test
    public void aFailedFetchHidesTheLoadingView() throws Exception {
        // Nothing listens there: the fetch fails as it does with no network.
        System.setProperty(HttpClient.HOST_SETTING, "http://127.0.0.1:9");
        FontSettingActivity activity = Robolectric.buildActivity(FontSettingActivity.class).setup().get();

        Backend.waitFor(() -> activity.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
    }
}
