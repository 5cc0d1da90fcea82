package com.elnoren.mobile.wifi.apiresponse;

import com.elnoren.mobile.wifi.bean.PunchRecord;

import java.util.List;

/**
 * Today's punches of the user, and whether the user manages the attendance of the department.
 */
public class PunchRecordResponse extends WiFiBaseResponse {
    public static class PunchRecordData {
        public List<PunchRecord> clockinList;
        /**
         * Defaults to false when never set.
         */
        public boolean manager;

        public List<PunchRecord> getClockinList() {
            return clockinList;
        }

        public boolean isManager() {
            return manager;
        }
    }

    public PunchRecordData data;

    public PunchRecordData getData() {
        // May be null, so check it before reading the list or the manager flag.
        return data;
    }
}
