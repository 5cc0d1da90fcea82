package com.elnoren.mobile.fanya.model;

/**
 * The answer listing a course's teaching team.
 */
public class TeacherCourseManageResponse {
}
