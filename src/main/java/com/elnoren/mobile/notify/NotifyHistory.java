package com.elnoren.mobile.notify;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.common.json.GsonProvider;

/**
 * A receiver the user sent to before, kept to pick again: the receiver as JSON (targetType 1 a
 * group, 2 a department, 3 a person, 4 a class, 5 a chat group, 6 a set of such rows), for notices
 * (notifyType 1) or letters (0), pinned as commonly used (useType 1) or recent, and when last used.
 */
public class NotifyHistory {
    public String userId;
    public String id;
    public int targetType;
    public int notifyType;
    public int useType;
    public long updateTime;
    public String json;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /** The person of a person row (targetType 3). */
    public ContactPersonInfo getContactPersonInfo() {
        return json == null ? null : GsonProvider.getGson().fromJson(json, ContactPersonInfo.class);
    }

    /** The rows of a set row (targetType 6), read from its JSON. */
    public List<NotifyHistory> getListReceverGroup() {
        List<NotifyHistory> rows = json == null ? null
                : GsonProvider.getGson().<List<NotifyHistory>>fromJson(json, new TypeToken<List<NotifyHistory>>() {
        }.getType());
        return rows == null ? new ArrayList<NotifyHistory>() : rows;
    }
}
