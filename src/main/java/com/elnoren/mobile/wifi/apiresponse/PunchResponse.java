package com.elnoren.mobile.wifi.apiresponse;

import com.elnoren.mobile.wifi.bean.PunchBean;

/**
 * The answer to a punch.
 */
public class PunchResponse extends WiFiBaseResponse {
    public PunchBean data;

    /**
     * Returned as is, so it may be null.
     */
    public PunchBean getData() {
        return data;
    }
}
