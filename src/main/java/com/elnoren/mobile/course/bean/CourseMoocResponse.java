package com.elnoren.mobile.course.bean;

/**
 * A course's MOOC (open course) state.
 */
public class CourseMoocResponse {
}
