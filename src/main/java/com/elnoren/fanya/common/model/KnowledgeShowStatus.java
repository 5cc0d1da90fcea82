package com.elnoren.fanya.common.model;

/**
 * How a chapter shows in a course's chapter list.
 */
public class KnowledgeShowStatus {
    public static final int OPEN = 0;
    public static final int LOCK = 1;
    public static final int JOB_NOT_OVER = 2;
    public static final int ALREADY_READ = 3;
    public static final int CAN_NOT_LOOK = 4;
}
