package com.elnoren.fanya.common.model;

/**
 * How a chapter is shown to a student.
 */
public enum KnowledgeShowStatus {
    /**
     * A Knowledge starts at OPEN until its status is set.
     */
    OPEN, LOCK, JOB_NOT_OVER, ALREADY_READ, CAN_NOT_LOOK
}
