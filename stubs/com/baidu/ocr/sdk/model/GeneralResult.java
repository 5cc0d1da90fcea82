// Stand-in for com.baidu.ocr.sdk.model.GeneralResult (Baidu's text recognition SDK, not served by
// any registry here): a recognition's answer as the service's JSON.
package com.baidu.ocr.sdk.model;

public class GeneralResult {
    public String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }
}
