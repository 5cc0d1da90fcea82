package com.elnoren.mobile.rklive;

/** The live screens' layout: the normal page, or the large (full screen) one. */
public enum RkWindowStyle {
    /**
     * Anything using ordinal() gets NORMAL 0 and LARGE 1, so the order matters.
     */
    NORMAL, LARGE
}
