package com.elnoren.mobile;

/**
 * How this build of the app is made: a beta build leaves out features not yet released.
 */
public class StudyBuildConfig {
    public static final boolean IS_BETA = false;
}
