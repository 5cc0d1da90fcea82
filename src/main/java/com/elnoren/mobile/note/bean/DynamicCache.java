/*
 * Holds one row of cached feed data: the fields that pick the page and the cached text itself in
 * cacheContent, each with a plain getter and setter and no checks.
 */
package com.elnoren.mobile.note.bean;

/**
 * One cached page of dynamics (the feed), by type, group, preference and page.
 */
public class DynamicCache {
    public int dynamicType;
    public String groupId;
    public int page;
    /**
     * puids is kept as one string, not a list; this class does not split it.
     */
    public String puids;
    public String cacheContent;

    public int getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getPuids() {
        return puids;
    }

    public void setPuids(String puids) {
        this.puids = puids;
    }

    public String getCacheContent() {
        return cacheContent;
    }

    public void setCacheContent(String cacheContent) {
        this.cacheContent = cacheContent;
    }
}
