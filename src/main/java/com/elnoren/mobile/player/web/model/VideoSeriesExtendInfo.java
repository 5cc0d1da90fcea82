package com.elnoren.mobile.player.web.model;

/** A series whose page also names where its viewing reports go ("reportUrl"). */
public class VideoSeriesExtendInfo extends VideoSeriesInfo {
    /**
     * Null or empty means DotViewModel sends no reports for the series.
     */
    public String reportUrl;

    public String getReportUrl() {
        return reportUrl;
    }
}
