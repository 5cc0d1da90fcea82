package com.elnoren.fanya.model;

/**
 * A page of a course's resources.
 */
public class CourseResourceDataListResponse {
}
