package com.elnoren.mobile.group;

/** A class's QR code sent as an attachment: its course, teacher, logo and the class's address. */
public class AttClassQRCodeInfo {
    public String courseName;
    public String courseTeacher;
    public String courseLogo;
    /**
     * There are no setters, so these fields are filled by direct assignment or by reflection.
     */
    public String url;

    public String getCourseName() {
        return courseName;
    }

    public String getCourseTeacher() {
        return courseTeacher;
    }

    public String getCourseLogo() {
        return courseLogo;
    }

    public String getUrl() {
        return url;
    }
}
