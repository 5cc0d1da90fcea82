package com.elnoren.fanya.aphone.ui.course;

/**
 * The label of a course's discussion group, with how many topics are new since it was last read.
 */
public class CourseTopicLabel {
    /** The group's latest activity: how many topics are unread and the newest one's title. */
    public static class GroupRecentData {
        /**
         * How many topics are new since the group was last read; 0 when there are none.
         */
        public int unReadCount;
        public String title;

        public int getUnReadCount() {
            return unReadCount;
        }

        public String getTitle() {
            return title;
        }
    }
}
