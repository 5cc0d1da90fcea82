package com.elnoren.mobile.group;

/**
 * A subject (topic, newspaper, web reading or journal) or one of its chapters sent as an
 * attachment: category 0 the subject itself, else a chapter of it.
 */
public class AttSubject {
    /**
     * For 0, read the subject fields; for any other value, read the chapter fields.
     */
    public int category;
    public String subjectTitle;
    public String subjectLogo;
    public String subjectDescription;
    public String subjectLink;
    public String chapterTitle;
    public String chapterLogo;
    public String chapterDescription;
    public String chapterLink;
    /**
     * Nothing here creates settings or its sourceConfig, so either level stays null unless it is
     * set. Check both before calling getPageType().
     */
    public Settings settings;

    public int getCategory() {
        return category;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public String getSubjectLogo() {
        return subjectLogo;
    }

    public String getSubjectDescription() {
        return subjectDescription;
    }

    public String getSubjectLink() {
        return subjectLink;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getChapterLogo() {
        return chapterLogo;
    }

    public String getChapterDescription() {
        return chapterDescription;
    }

    public String getChapterLink() {
        return chapterLink;
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        public SourceConfig sourceConfig;

        public SourceConfig getSourceConfig() {
            return sourceConfig;
        }
    }

    /** pageType 0: the subject's page, else a chapter's. */
    public static class SourceConfig {
        /**
         * This is an int, so it reads 0 (the subject's page) when the value is never set.
         */
        public int pageType;

        public int getPageType() {
            return pageType;
        }
    }
}
