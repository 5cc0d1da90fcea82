/*
 * A mutable holder filled through setters before a punch is made. The place comes as a Baidu SDK
 * type, either a BDLocation fix or a PoiInfo picked place, and the slot is named by seq and duty
 * as in PunchRecord.
 */
package com.elnoren.mobile.wifi.bean;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;

/**
 * One punch to send: where (the location fix or the place picked), the slot (seq from 1, duty),
 * an abnormal punch's remark and picture id, and for a punch that updates a slot, its record.
 */
public class PunchParams {
    public boolean abnormalPunch;
    public BDLocation bdLocation;
    public PoiInfo poiInfo;
    public String remark;
    /**
     * updatePunchPosition and shouldPunchPosition have setters but no getters, so they are read as
     * public fields.
     */
    public int updatePunchPosition;
    public int shouldPunchPosition;
    public String objectId;
    public boolean showIcon;
    /**
     * Uses PunchRecord's coding: 1 on duty, 2 off work.
     */
    public int duty;
    /**
     * Order of the slot in the day, counted from 1, so the first slot is seq 1 and not 0.
     */
    public int seq;
    /**
     * PunchRecord keeps clockinDate at 0 while its slot is not punched, so this record's
     * clockinDate shows whether the slot has a punch yet.
     */
    public PunchRecord punchRecord;

    public boolean isAbnormalPunch() {
        return abnormalPunch;
    }

    public void setAbnormalPunch(boolean abnormalPunch) {
        this.abnormalPunch = abnormalPunch;
    }

    public BDLocation getBdLocation() {
        return bdLocation;
    }

    public void setBdLocation(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUpdatePunchPosition(int updatePunchPosition) {
        this.updatePunchPosition = updatePunchPosition;
    }

    public void setShouldPunchPosition(int shouldPunchPosition) {
        this.shouldPunchPosition = shouldPunchPosition;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public int getDuty() {
        return duty;
    }

    public void setDuty(int duty) {
        this.duty = duty;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public PunchRecord getPunchRecord() {
        return punchRecord;
    }

    public void setPunchRecord(PunchRecord punchRecord) {
        this.punchRecord = punchRecord;
    }
}
