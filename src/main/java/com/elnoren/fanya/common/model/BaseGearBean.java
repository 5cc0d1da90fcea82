package com.elnoren.fanya.common.model;

import org.json.JSONObject;

/**
 * A record of the course server: its id and the JSON object it was read from, which a subclass
 * reads its nested lists from in {@link #parseJsonData()}.
 */
public class BaseGearBean {
    public String id;
    /**
     * Private to this non-serializable class, so the serializable subclasses never keep it.
     */
    private JSONObject jsonData;

    public JSONObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    /** Extra field selectors this record asks the server for, each starting with a comma. */
    public String appendUrlParms() {
        // Empty by default, which adds no selectors.
        return "";
    }

    /** Reads what plain field copying leaves out (nested lists) from {@link #getJsonData()}. */
    public void parseJsonData() {
    }
}
