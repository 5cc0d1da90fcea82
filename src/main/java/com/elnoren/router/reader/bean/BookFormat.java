package com.elnoren.router.reader.bean;

/** A book file's format, told by its suffix. */
public enum BookFormat {
    /**
     * Each constant owns one whole suffix, so the lookup in get does not depend on this order
     * (".pdz" never matches PDZX).
     */
    EPUB(".epub"), TXT(".txt"), PDZX(".pdzx"), PDZ(".pdz"), PDF(".pdf");

    public final String suffix;

    BookFormat(String suffix) {
        this.suffix = suffix;
    }

    /** The format of a suffix such as ".epub" (any case), or null for an unknown one. */
    public static BookFormat get(String suffix) {
        for (BookFormat format : values()) {
            // Whole suffix, case ignored: ".PDF" gives PDF. "pdf" without the dot, or null, gives
            // null.
            if (format.suffix.equalsIgnoreCase(suffix)) {
                return format;
            }
        }
        return null;
    }

    public boolean isEpub() {
        return this == EPUB;
    }

    public boolean isTxt() {
        return this == TXT;
    }

    public boolean isPdzx() {
        return this == PDZX;
    }
}
