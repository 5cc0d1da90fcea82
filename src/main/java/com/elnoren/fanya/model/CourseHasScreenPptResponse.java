package com.elnoren.fanya.model;

/**
 * Whether a class has PPTs shown on the classroom screen.
 */
public class CourseHasScreenPptResponse {
}
