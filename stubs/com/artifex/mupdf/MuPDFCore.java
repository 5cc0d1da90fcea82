// Stand-in for com.artifex.mupdf.MuPDFCore (MuPDF's PDF engine, native code that no registry here
// serves). The engine is not rebuilt: this one reads no document, so it has no pages and no
// outline.
package com.artifex.mupdf;

public class MuPDFCore {
    public final String fileName;

    public MuPDFCore(String fileName) {
        this.fileName = fileName;
    }

    public int countPages() {
        return 0;
    }

    public boolean hasOutline() {
        return false;
    }

    public OutlineItem[] getOutline() {
        return new OutlineItem[0];
    }
}
