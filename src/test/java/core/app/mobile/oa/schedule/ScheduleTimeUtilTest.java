/*
 * Checks that parseTime turns a schedule title into epoch milliseconds and throws for a title in
 * which it finds no time.
 */
package core.app.mobile.oa.schedule;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class ScheduleTimeUtilTest {
    /**
     * Reads a result back in the default time zone, so that its day and hour can be compared with
     * a Calendar taken for now.
     */
    private static Calendar at(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    @Test
    public void readsTheDayAndTheTimeOutOfATitle() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar parsed = at(ScheduleTimeUtil.parseTime("明天下午3点半开会"));
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), parsed.get(Calendar.DAY_OF_YEAR));
        assertEquals(15, parsed.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, parsed.get(Calendar.MINUTE));
        // This title contains no digits and is expected to land at hour 9.
        assertEquals(9, at(ScheduleTimeUtil.parseTime("今天上午交作业")).get(Calendar.HOUR_OF_DAY));
    }

    @Test(expected = Exception.class)
    public void aTitleWithoutATimeIsRefused() throws Exception {
        ScheduleTimeUtil.parseTime("Buy chalk");
    }
}
