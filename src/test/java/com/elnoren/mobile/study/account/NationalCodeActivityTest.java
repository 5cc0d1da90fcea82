/*
 * Checks the calling-code picker and its search screen. The picker list has one row before the
 * default codes, then letter sections with an indicator bar of letters beside it. Tapping any row
 * finishes the picker with RESULT_OK and the chosen NationalCode. The search screen receives the
 * codes through the intent and filters them by the typed text. It returns the tapped result in the
 * same way.
 */
package com.elnoren.mobile.study.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import d.g.s.p1.account.NationalCodeSearchFragment;

@RunWith(RobolectricTestRunner.class)
public class NationalCodeActivityTest {
    /**
     * The list is laid out 4000 high so rows far down are bound and can be read.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheCommonCodesAndReturnsTheTappedOne() {
        NationalCodeActivity activity = Robolectric.buildActivity(NationalCodeActivity.class).setup().get();
        // One indicator per letter, A to Z.
        assertEquals(26, activity.indicatorLayout.getChildCount());
        // One row comes before the default codes, and the A header follows them. With n default
        // codes, A's header is at n + 1 and its first code at n + 2.
        int firstLetter = 1 + NationalCodeActivity.defaultCodes.size();
        assertEquals("A", ((TextView) row(activity.codeListView, firstLetter).findViewById(R.id.tv_indicator)).getText().toString());
        assertEquals("+93", ((TextView) row(activity.codeListView, firstLetter + 1).findViewById(R.id.tv_code)).getText().toString());

        // Position 11 is the tenth default code, expected here to be +81.
        View japan = row(activity.codeListView, 1 + 10);
        assertEquals("+81", ((TextView) japan.findViewById(R.id.tv_code)).getText().toString());
        japan.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        NationalCode picked = shadowOf(activity).getResultIntent().getParcelableExtra("nationalCode");
        // The returned code has no plus sign; the list shows it with one.
        assertEquals("81", picked.getCode());
    }

    @Test
    public void searchFindsCodesByNameOrNumber() {
        // The defaults are copied into an ArrayList so they can travel as a parcelable list extra.
        ArrayList<NationalCode> codes = new ArrayList<>(NationalCodeActivity.defaultCodes);
        Intent intent = new Intent().putParcelableArrayListExtra("nationalCodes", codes);
        NationalCodeSearchActivity activity = Robolectric.buildActivity(NationalCodeSearchActivity.class, intent).setup().get();
        NationalCodeSearchFragment fragment = activity.fragment;

        activity.tvSend.setText("singa");
        activity.etContent.performClick();
        // The search result arrives later, so this polls up to 50 times, idling the looper and
        // sleeping 20 ms each time, about one second at most. It stops when the result list has
        // items or is gone.
        for (int i = 0; i < 50 && activity.fragment.getView().findViewById(R.id.rv_code_search) != null
                && ((RecyclerView) fragment.getView().findViewById(R.id.rv_code_search)).getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        RecyclerView results = fragment.getView().findViewById(R.id.rv_code_search);
        // "singa" matches exactly one code, 65.
        assertEquals(1, results.getAdapter().getItemCount());
        row(results, 0).performClick();
        NationalCode picked = shadowOf(activity).getResultIntent().getParcelableExtra("nationalCode");
        assertEquals("65", picked.getCode());
    }
}
