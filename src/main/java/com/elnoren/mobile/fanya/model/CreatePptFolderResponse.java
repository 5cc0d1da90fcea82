package com.elnoren.mobile.fanya.model;

/**
 * The answer to creating or renaming a PPT folder.
 */
public class CreatePptFolderResponse extends CourseBaseResponse {
}
