package com.elnoren.mobile.study.home.homepage.bean;

import java.util.List;

/**
 * The home page's configuration from the server: its ads, the page that the search entry opens
 * (the app's own search screen when empty) and whether the search entry is hidden.
 */
public class RecommendAdsData {
    public String searchUrl;
    /**
     * False when the server leaves it out, so the search entry shows.
     */
    public boolean hideSearch;
    public List<RecommendAds> list;
}
