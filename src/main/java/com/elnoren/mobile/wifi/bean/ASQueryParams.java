package com.elnoren.mobile.wifi.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query of an attendance request, signed by enc: the fields the server checks the signature
 * against, sent with the request as they were signed.
 */
public class ASQueryParams {
    public String dateTime;
    public String deptId;
    public int uid;
    public String enc;
    public String month;
    public String date;
    public String orgId;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getEnc() {
        return enc;
    }

    public void setEnc(String enc) {
        this.enc = enc;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /** The fields that are set, as query parameters, with the signature field "enc". */
    public Map<String, String> toQueryMap() {
        // The map keeps the order the fields are put in, so the parameters always go out with enc
        // last.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("datetime", dateTime);
        map.put("deptId", deptId);
        // uid is a primitive, so "uid" is always sent, as "0" when it was never set.
        map.put("uid", String.valueOf(uid));
        // "sign" is always "officeApp"; no field or setter changes it.
        map.put("sign", "officeApp");
        // month, date and orgId are left out when null, while datetime, deptId and enc are put
        // even when null.
        if (month != null) {
            map.put("month", month);
        }
        if (date != null) {
            map.put("date", date);
        }
        if (orgId != null) {
            map.put("orgId", orgId);
        }
        map.put("enc", enc);
        return map;
    }
}
