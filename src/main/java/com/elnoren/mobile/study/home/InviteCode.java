package com.elnoren.mobile.study.home;

/**
 * One invite code of the user: the unit's code (dwcode), the name shown for it, and whether the
 * user may delete it (canDel 1) and so also restore it after deleting.
 */
public class InviteCode {
    public String dwcode;
    public String displayname;
    /**
     * 1 lets the user delete the code; other values are kept as they come.
     */
    public int canDel;

    public String getDwcode() {
        return dwcode;
    }

    public String getDisplayname() {
        return displayname;
    }

    public int getCanDel() {
        return canDel;
    }
}
