package com.elnoren.mobile.note;

/**
 * The answer to attaching red packets to a notice: result 1 on success, else the reason.
 */
public class RedpacketAttchResult {
    public int result;
    /**
     * Set when result is not 1; stays null if the answer gives no reason.
     */
    public String errorMsg;

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
