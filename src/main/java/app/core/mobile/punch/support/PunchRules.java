package app.core.mobile.punch.support;

import com.elnoren.mobile.wifi.bean.AttendanceRules;
import com.elnoren.mobile.wifi.bean.PunchRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The punch slots of a day under the attendance rules: on duty at startTime and off work at
 * endTime, then, with two shifts (scheduleNum 2), on duty at secondStartTime and off work at
 * secondEndTime. Slot positions count from 0; even slots are on duty (duty 1), odd slots off
 * work (duty 2). A slot can be punched once the slot before it has begun (the first at any
 * time); punching an on-duty slot after its time is late, an off-work slot before its time is
 * leaving early.
 */
public class PunchRules {
    public static final int DUTY_ON = 1;
    public static final int DUTY_OFF = 2;

    /**
     * 4 only when scheduleNum is exactly 2; any other value, or no rules, gives one shift of 2
     * slots.
     */
    public static int slotCount(AttendanceRules rules) {
        return rules != null && rules.getScheduleNum() == 2 ? 4 : 2;
    }

    /** The rule time ("HH:mm") of a slot, null when there is none. */
    public static String slotTime(AttendanceRules rules, int position) {
        if (rules == null) {
            return null;
        }
        switch (position) {
            case 0:
                return rules.getStartTime();
            case 1:
                return rules.getEndTime();
            case 2:
                return rules.getSecondStartTime();
            case 3:
                return rules.getSecondEndTime();
            default:
                return null;
        }
    }

    /** Today's time of a slot, -1 when the slot has no valid time. */
    public static long slotMillis(AttendanceRules rules, int position) {
        String time = slotTime(rules, position);
        if (time == null) {
            return -1;
        }
        // "08:30" gives today at 08:30:00.000, and seconds as in "08:30:15" are ignored. No colon
        // or a part that is not a number gives -1; Calendar is lenient, so "25:00" becomes 01:00
        // of the next day.
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return -1;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The empty slots of the day, seq from 1. */
    public static List<PunchRecord> createRecords(AttendanceRules rules) {
        List<PunchRecord> records = new ArrayList<>();
        for (int i = 0; i < slotCount(rules); i++) {
            PunchRecord record = new PunchRecord();
            // seq is position + 1; updateRecord relies on it to find a punch's slot.
            record.setSeq(i + 1);
            record.setDuty(i % 2 == 0 ? DUTY_ON : DUTY_OFF);
            records.add(record);
        }
        return records;
    }

    /** Puts a punch of the server into its slot (by seq); a punch of no slot is left out. */
    public static void updateRecord(AttendanceRules rules, List<PunchRecord> records, PunchRecord punched) {
        // seq 3 goes to position 2; seq 0 or a seq past the last slot is ignored.
        int position = punched.getSeq() - 1;
        if (position >= 0 && position < records.size()) {
            records.get(position).copyPunch(punched);
        }
    }

    public static void mergeRecords(AttendanceRules rules, List<PunchRecord> records, List<PunchRecord> punched) {
        for (PunchRecord record : punched) {
            updateRecord(rules, records, record);
        }
    }

    /**
     * {duty of the slot to punch next, its position}: the first slot not punched, or the last
     * slot when all are.
     */
    public static int[] getPunchState(AttendanceRules rules, List<PunchRecord> records) {
        // When every slot is punched the last one stays current; an empty list gives position 0.
        int position = records.isEmpty() ? 0 : records.size() - 1;
        for (int i = 0; i < records.size(); i++) {
            // A clockinDate of 0 marks a slot not punched.
            if (records.get(i).getClockinDate() == 0L) {
                position = i;
                break;
            }
        }
        // Duty follows position parity, as in createRecords.
        int duty = position % 2 == 0 ? DUTY_ON : DUTY_OFF;
        return new int[]{duty, position};
    }

    public static boolean isPunchTimeArrived(AttendanceRules rules, int position) {
        // The first slot is open at any time; slot 2 opens at slot 1's time (endTime). A slot
        // before it with no valid time does not hold it back.
        if (position <= 0) {
            return true;
        }
        long begin = slotMillis(rules, position - 1);
        return begin < 0 || System.currentTimeMillis() >= begin;
    }

    public static boolean isLate(AttendanceRules rules, int position) {
        // Only even slots can be late. With startTime "08:30", 08:30:00.001 is already late; a
        // slot with no valid time never is.
        if (position < 0 || position % 2 != 0) {
            return false;
        }
        long time = slotMillis(rules, position);
        return time >= 0 && System.currentTimeMillis() > time;
    }

    public static boolean isEarlyLeave(AttendanceRules rules, int position) {
        // With endTime "18:00", an off-work punch before 18:00:00 is early; a slot with no valid
        // time never is.
        if (position < 0 || position % 2 != 1) {
            return false;
        }
        long time = slotMillis(rules, position);
        return time >= 0 && System.currentTimeMillis() < time;
    }
}
