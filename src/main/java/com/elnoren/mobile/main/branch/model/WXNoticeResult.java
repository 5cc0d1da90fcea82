package com.elnoren.mobile.main.branch.model;

/**
 * The user's WeChat official-account reminder setting: remindState 1 is on, 0 off.
 */
public class WXNoticeResult {
    /**
     * An int, not a boolean: compare with 1.
     */
    public int remindState;

    public int getRemindState() {
        return remindState;
    }
}
