/*
 * Holds a course chapter's video job as Gson reads it from JSON: the ids that address each service
 * request, the title, whether fast-forward is allowed, the report interval and the video's play
 * lines.
 */
package com.elnoren.mobile.player.course.model;

import com.elnoren.fanya.aphone.ui.video.VideoLineBean;

import java.util.List;

/** A course chapter's video job, as the chapter page hands it over in JSON. */
public class CourseVideo {
    public String objectid;
    public String jobid;
    public String title;
    public String clazzId;
    public String courseid;
    public String knowledgeid;
    public boolean fastforward;
    /**
     * Seconds between progress reports; CourseViewModel uses it only when above 0.
     */
    public int reportTimeInterval;
    public List<VideoLineBean> videoLines;

    public String getObjectid() {
        return objectid;
    }

    public String getJobid() {
        return jobid;
    }

    public String getTitle() {
        return title;
    }

    public String getClazzId() {
        return clazzId;
    }

    public boolean isFastforward() {
        return fastforward;
    }

    public List<VideoLineBean> getVideoLines() {
        return videoLines;
    }
}
