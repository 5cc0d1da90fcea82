package com.elnoren.mobile.study.home;

/**
 * The answer to restoring an invite code: {"result": 1, "msg"/"errorMsg": "...", "data": {...}}.
 * result 1 means the server handled the request; data then tells how (see
 * {@link InviteCodeResultData}).
 */
public class InviteCodeResult {
    public int result;
    public String msg;
    public String errorMsg;
    public InviteCodeResultData data;

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        // errorMsg wins when both are set; with neither set this is null.
        return errorMsg != null ? errorMsg : msg;
    }

    public InviteCodeResultData getData() {
        return data;
    }
}
