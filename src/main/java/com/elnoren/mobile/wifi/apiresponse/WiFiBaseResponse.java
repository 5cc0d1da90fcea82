package com.elnoren.mobile.wifi.apiresponse;

/**
 * The frame of every attendance service answer: {"success":true|false,"msg":..,"data":..}.
 */
public class WiFiBaseResponse {
    /**
     * Defaults to false, so an answer that never sets it reads as a failure.
     */
    public boolean success;
    public String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
