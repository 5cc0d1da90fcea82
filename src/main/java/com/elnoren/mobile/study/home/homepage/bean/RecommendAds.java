package com.elnoren.mobile.study.home.homepage.bean;

/**
 * An advertised entry shown on the home page below the reading records; tapping it opens its page.
 */
public class RecommendAds {
    public String id;
    public String name;
    public String url;
    public String logo;
    /**
     * The category id as the server sends it; the other fields are read directly.
     */
    public String cataid;

    public String getCataid() {
        return cataid;
    }
}
