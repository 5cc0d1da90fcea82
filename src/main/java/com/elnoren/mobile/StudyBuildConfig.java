package com.elnoren.mobile;

/**
 * How this build of the app is made: a beta build leaves out features not yet released.
 */
public class StudyBuildConfig {
    /**
     * A compile-time constant, so branches on it are settled when the app is built.
     */
    public static final boolean IS_BETA = false;
    /** A debug build trusts test certificates in its web pages. */
    public static final boolean DEBUG = false;
    /** The RTSP player's licence key; this build has none. */
    public static final String EASY_PLAYER_KEY = "";
}
