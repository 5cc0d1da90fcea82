package lib.core.module.wifi.attendance.statistics;

import common.app.mobile.punch.org.dept.DeptHelper;

/**
 * What the statistics pages of one visit share: the day (and so the month) looked at and the
 * department; reset to today and the user's own department.
 */
public class AttendanceStatisticsHelper {
    /**
     * Until reset, the time is when the class was loaded and the department is empty.
     */
    public static long time = System.currentTimeMillis();
    public static String orgId = "";

    public static synchronized void reset() {
        // reset takes the current time and the user's department from DeptHelper.
        time = System.currentTimeMillis();
        orgId = DeptHelper.getDeptId();
    }

    public static synchronized long getTime() {
        return time;
    }

    /**
     * Moving the day also moves the month that the monthly page counts.
     */
    public static synchronized void setTime(long time) {
        AttendanceStatisticsHelper.time = time;
    }

    public static synchronized String getOrgId() {
        return orgId;
    }
}
