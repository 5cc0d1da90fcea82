package com.elnoren.mobile.live.voicelive;

/** What a danmaku carries besides its text: who sent it. */
public class DanmakuTagModel {
    public String sendUid;

    public DanmakuTagModel(String sendUid) {
        this.sendUid = sendUid;
    }

    public String getSendUid() {
        return sendUid;
    }
}
