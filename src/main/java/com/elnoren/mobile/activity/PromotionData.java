package com.elnoren.mobile.activity;

import java.util.List;

/**
 * The splash promotions of the app configuration: "ad" lists them, the first one shows.
 */
public class PromotionData {
    public List<Ad> ad;

    /**
     * The list itself, not a copy; null when it was never set.
     */
    public List<Ad> getAd() {
        return ad;
    }
}
