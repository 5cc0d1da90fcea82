package com.elnoren.mobile.fanya.model;

/**
 * The answer holding a course's score weights.
 */
public class CourseWeightResponse {
}
