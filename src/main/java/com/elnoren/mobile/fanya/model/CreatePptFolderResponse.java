package com.elnoren.mobile.fanya.model;

/**
 * The course server's answer to making a courseware folder.
 */
public class CreatePptFolderResponse extends CourseBaseResponse {
}
