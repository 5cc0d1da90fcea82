package com.elnoren.mobile.player.course.model;

/** What the course player is opened with, left for it in CacheHolder under "CoursePlayer". */
public class CoursePlayerData {
    public String videoJson;
    public String videoTitle;
    public String comeFrom;

    /**
     * Nothing is checked or parsed here; the video JSON stays a string until the player reads it.
     */
    public CoursePlayerData(String videoJson, String videoTitle, String comeFrom) {
        this.videoJson = videoJson;
        this.videoTitle = videoTitle;
        this.comeFrom = comeFrom;
    }

    public String getVideoJson() {
        return videoJson;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getComeFrom() {
        return comeFrom;
    }
}
