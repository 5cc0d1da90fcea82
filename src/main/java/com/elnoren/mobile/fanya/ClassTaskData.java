package com.elnoren.mobile.fanya;

/**
 * A page of a class's activities (tasks, PPT files, folders, plans).
 */
public class ClassTaskData {
}
