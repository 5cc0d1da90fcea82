package com.elnoren.fanya.common.model;

/** A course's knowledge point sent as an attachment: its label, logo and address, and the course's name. */
public class AttCourse {
    /**
     * The getters return these fields as set; nothing here checks them or fills in defaults.
     */
    public String courseName;
    public String knowledgeLabel;
    public String knowledgeLogo;
    public String knowledgeUrl;

    public String getCourseName() {
        return courseName;
    }

    public String getKnowledgeLabel() {
        return knowledgeLabel;
    }

    public String getKnowledgeLogo() {
        return knowledgeLogo;
    }

    public String getKnowledgeUrl() {
        return knowledgeUrl;
    }
}
