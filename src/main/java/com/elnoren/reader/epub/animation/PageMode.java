package com.elnoren.reader.epub.animation;

/** How the e-pub reader turns pages: sliding along a list, or one page over the next (cover, page curl). */
public enum PageMode {
    SLIDE, COVER, SIMULATION
}
