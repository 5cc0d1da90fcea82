package com.elnoren.mobile.resource.ui;

import lib.common.util.StringUtils2;

/**
 * One entry of the reading records: a resource the user opened (or one recommended to them), with
 * whether it is pinned among the commonly used ones and in which order.
 */
public class ResourceLog {
    /** topSign of a record pinned among the commonly used ones. */
    public static final int TOP = 1;
    /** recommendType of a record that the server recommends rather than one the user opened. */
    public static final int RECOMMEND = 1;

    public long id;
    public String owner;
    public String cataid;
    public String cataName;
    public String key;
    public String title;
    public String logo;
    public String url;
    public String content;
    /**
     * TOP marks a pinned record; a new record starts at 0, which is not pinned.
     */
    public int topSign;
    public int topOrder;
    /**
     * Compare with RECOMMEND here and with TOP for topSign; both are 1, so mixing them up still
     * compiles and seems to work.
     */
    public int recommendType;
    public long updateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getCataName() {
        return cataName;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTopSign() {
        return topSign;
    }

    public void setTopSign(int topSign) {
        this.topSign = topSign;
    }

    public int getTopOrder() {
        return topOrder;
    }

    public void setTopOrder(int topOrder) {
        this.topOrder = topOrder;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** Same resource: same category and key. */
    public boolean isSameResource(ResourceLog other) {
        // id, title, url and the other fields play no part: two records with different ids but
        // equal cataid and key are the same resource. A null other is never the same.
        return other != null && StringUtils2.isEqual(cataid, other.cataid) && StringUtils2.isEqual(key, other.key);
    }
}
