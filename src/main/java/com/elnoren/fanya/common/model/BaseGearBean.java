package com.elnoren.fanya.common.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A bean read from the platform's JSON: the answer's object is kept in jsonData, and a bean that
 * holds lists reads them in parseJsonData; appendUrlParms names the fields that a request asks for.
 */
public class BaseGearBean implements Serializable {
    public String id;
    public transient JSONObject jsonData;

    public JSONObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    public String appendUrlParms() {
        return "";
    }

    public void parseJsonData() {
    }
}
