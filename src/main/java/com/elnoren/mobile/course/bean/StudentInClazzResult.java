package com.elnoren.mobile.course.bean;

/**
 * Whether the user is a student of a class: the class asked about and the user's person id in it.
 */
public class StudentInClazzResult {
    /**
     * inClazz defaults to false, so an answer that never sets it reads as "not a student".
     */
    private boolean inClazz;
    private String clazzId;
    private String personId;

    /** Whether the user must agree to the class's user agreement first (1). */
    public int popupagreement;

    /** 1 for a student of the class, 0 for someone who is not. */
    public int getWhetherStudentInClazz() {
        // A false or never-set inClazz gives 0, never any other value.
        return inClazz ? 1 : 0;
    }

    /**
     * Only 1 asks for the agreement first; 0, the default, does not.
     */
    public int getPopupagreement() {
        return popupagreement;
    }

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
