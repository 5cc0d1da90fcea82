/*
 * Drives CalendarRangeActivity under Robolectric and checks the dates it returns as yyyy-MM-dd
 * strings under the startTime and endTime extras. The first test selects a start three days back
 * and then today, confirms with the OK button, and then checks that a fresh instance answers the
 * no-selection button with an empty startTime. The second test passes a range in the launch intent
 * and expects it back unchanged when OK is pressed at once.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selnevio.recordereditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarRangeActivityTest {

    @Test
    public void returnsTheChosenRangeAndAnEmptyOneForAnyTime() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // Going three days back makes the first selected date precede the second; run on the 10th,
        // start is the 7th and the end is the 10th.
        c.add(Calendar.DATE, -3);
        String start = f.format(c.getTime());
        CalendarRangeActivity activity = Robolectric.buildActivity(CalendarRangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalendarRangeActivity.class)).setup().get();
        // Parsing the formatted string gives midnight of that day, so the date selected matches
        // the yyyy-MM-dd text compared later.
        activity.calendarView.selectDate(f.parse(start));
        activity.calendarView.selectDate(new java.util.Date());
        activity.findViewById(R.id.top_menu_ok).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(start, shadow.getResultIntent().getStringExtra("startTime"));
        assertEquals(f.format(new java.util.Date()), shadow.getResultIntent().getStringExtra("endTime"));

        // This instance is built without an intent; comparing with "" tells an empty string apart
        // from a missing extra, which getStringExtra would return as null.
        CalendarRangeActivity other = Robolectric.buildActivity(CalendarRangeActivity.class).setup().get();
        other.findViewById(R.id.no_select_btn).performClick();
        assertEquals("", shadowOf(other).getResultIntent().getStringExtra("startTime"));
    }

    @Test
    public void aGivenRangeStartsOutSelected() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -5);
        String start = f.format(c.getTime());
        // Minus 5 and then plus 3 gives an end two days back; run on the 10th, the range is the
        // 5th to the 7th.
        c.add(Calendar.DATE, 3);
        String end = f.format(c.getTime());
        CalendarRangeActivity activity = Robolectric.buildActivity(CalendarRangeActivity.class,
                new Intent().putExtra("startTime", start).putExtra("endTime", end)).setup().get();
        activity.findViewById(R.id.top_menu_ok).performClick();
        assertEquals(start, shadowOf(activity).getResultIntent().getStringExtra("startTime"));
        assertEquals(end, shadowOf(activity).getResultIntent().getStringExtra("endTime"));
    }
}
