package com.elnoren.fanya.common.model;

/**
 * A teacher of a course's teaching team.
 */
public class Teacher extends BaseGearBean {
    public String personid;
    public String personname;
}
