package com.elnoren.mobile.wifi.apiresponse;

/**
 * The answer to the attendance rules request.
 */
public class AttendanceRulesResponse extends WiFiBaseResponse {
    public AttendanceRulesBean data;

    /**
     * Returns the field as is, null included, with no empty default.
     */
    public AttendanceRulesBean getData() {
        return data;
    }
}
