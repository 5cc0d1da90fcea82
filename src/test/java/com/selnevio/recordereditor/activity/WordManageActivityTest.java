/*
 * Tests WordManageActivity for the stored login user id u7. It lists the quick phrases from
 * newnote/selectquickphrase. After a phrase is selected, submitted and confirmed in the dialog,
 * the activity calls newnote/deletequickphrase, drops that phrase from phrases and sets RESULT_OK.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.selnevio.recordereditor.R;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WordManageActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void deletesTheSelectedPhrases() throws Exception {
        // commit writes synchronously, unlike apply, so the user id is stored before the activity
        // is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE)
                .edit().putString("login_user_id", "u7").commit();
        backend.answer("newnote/selectquickphrase", "{\"statu\":true,\"data\":[{\"phraseid\":\"p1\",\"content\":\"Well done\"},"
                + "{\"phraseid\":\"p2\",\"content\":\"Check again\"}]}");
        backend.answer("newnote/deletequickphrase", "{\"statu\":true}");
        final WordManageActivity activity = Robolectric.buildActivity(WordManageActivity.class).setup().get();
        // phrases fills only when the list answer arrives, so it is polled.
        Backend.waitFor(() -> activity.phrases.size() == 2);
        assertEquals(View.VISIBLE, activity.submitBtn.getVisibility());

        // The RecyclerView has no view holders until it is measured and laid out, so the test
        // forces a 1000 by 2000 layout first.
        activity.recyclerView.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 1000, 2000);
        // Position 0 holds p1 (Well done), so Check again is the phrase that should remain.
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.submitBtn.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.dialog_ok_btn).performClick();

        // The list goes from 2 entries to 1, keeping only p2.
        assertEquals(1, activity.phrases.size());
        assertEquals("Check again", activity.phrases.get(0).getContent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
