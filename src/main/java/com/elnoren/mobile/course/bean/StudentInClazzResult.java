package com.elnoren.mobile.course.bean;

/**
 * Whether the user is a student of a class: the class asked about and the user's person id in it.
 */
public class StudentInClazzResult {
    private boolean inClazz;
    private String clazzId;
    private String personId;

    public boolean isInClazz() {
        return inClazz;
    }

    public void setInClazz(boolean inClazz) {
        this.inClazz = inClazz;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
