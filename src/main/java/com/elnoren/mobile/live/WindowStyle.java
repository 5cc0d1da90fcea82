package com.elnoren.mobile.live;

/** The size of a live window: the normal frame or the large one. */
public enum WindowStyle {
    NORMAL, LARGE
}
