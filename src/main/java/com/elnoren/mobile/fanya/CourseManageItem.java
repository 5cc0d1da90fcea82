package com.elnoren.mobile.fanya;

/**
 * A row of the course management list (a teacher or a group of them).
 */
public class CourseManageItem {
}
