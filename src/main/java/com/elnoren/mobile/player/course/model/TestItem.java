package com.elnoren.mobile.player.course.model;

import java.util.List;

/** A question put in the video at startTime (seconds); shown once a playback. */
public class TestItem {
    public String resourceId;
    public int startTime;
    public String description;
    public List<String> options;
    /**
     * Set when findTestItem hands the question out, so it is asked only once.
     */
    public boolean shown;
}
