// Stand-in for com.artifex.mupdf.OutlineItem (MuPDF's Android library, not served by any
// registry here): an entry of a PDF's outline.
package com.artifex.mupdf;

public class OutlineItem {
    public final int level;
    public final String title;
    public final int page;

    public OutlineItem(int level, String title, int page) {
        this.level = level;
        this.title = title;
        this.page = page;
    }
}
