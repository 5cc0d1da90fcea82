package com.elnoren.fanya.common.model;

import java.io.Serializable;

/**
 * A teacher of a course's teaching team.
 */
public class Teacher implements Serializable {
    public String personid;
    public String personname;
}
