/*
 * Checks PunchRules with two schedules: the first spans 00:00 to 23:59, and the second starts at
 * 00:00 with an end time that is not a valid time. It tests isLate, isEarlyLeave and
 * isPunchTimeArrived for the given indexes. It then checks that merging a clock-in for seq 1 into
 * the created records makes getPunchState return DUTY_OFF with 1.
 */
package app.core.mobile.punch.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnoren.mobile.wifi.bean.AttendanceRules;
import com.elnoren.mobile.wifi.bean.PunchRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PunchRulesTest {
    @Test
    public void lateEarlyAndTheNextSlotFollowTheRules() {
        AttendanceRules rules = new AttendanceRules();
        rules.scheduleNum = 2;
        rules.startTime = "00:00";
        rules.endTime = "23:59";
        rules.secondStartTime = "00:00";
        // The unparseable end time is deliberate; the asserts below fix how the rules answer with
        // it.
        rules.secondEndTime = "bad";

        assertTrue(PunchRules.isLate(rules, 0));
        assertTrue(PunchRules.isEarlyLeave(rules, 1));
        assertFalse(PunchRules.isEarlyLeave(rules, 3));
        assertFalse(PunchRules.isPunchTimeArrived(rules, 2));

        List<PunchRecord> records = PunchRules.createRecords(rules);
        PunchRecord punched = new PunchRecord();
        punched.setSeq(1);
        // A clock-in date is set on the seq 1 record before updateRecord merges it into the list.
        punched.clockinDate = 1L;
        PunchRules.updateRecord(rules, records, punched);
        assertArrayEquals(new int[]{PunchRules.DUTY_OFF, 1}, PunchRules.getPunchState(rules, records));
    }
}
