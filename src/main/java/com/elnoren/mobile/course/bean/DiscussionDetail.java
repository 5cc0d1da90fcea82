package com.elnoren.mobile.course.bean;

import java.util.List;

/**
 * A class topic (discussion) as the server answers it: its name, its images, whether replies are
 * closed and how long it stays open.
 */
public class DiscussionDetail {
    public String name;
    public List<DiscussImage> imagesInfos;
    /** 1 when students may not reply. */
    public int noAllowReply;
    /**
     * detail is null until it is set, and timeLong can be null too, so getDetail().getTimeLong()
     * needs a check at both steps.
     */
    public Detail detail;

    /** The topic's settings: how long it stays open (milliseconds). */
    public static class Detail {
        /**
         * This is a boxed Long. Unboxing it while it is null throws a NullPointerException.
         */
        public Long timeLong;

        public Long getTimeLong() {
            return timeLong;
        }
    }

    public int getNoAllowReply() {
        return noAllowReply;
    }

    public Detail getDetail() {
        return detail;
    }

    public String getName() {
        return name;
    }

    public List<DiscussImage> getImagesInfos() {
        return imagesInfos;
    }
}
