// Stand-in for com.artifex.mupdf.MuPDFCore (MuPDF's PDF engine, native code that no registry here
// serves). The engine is not rebuilt: this one reads no document, so it has no
// outline.
package com.artifex.mupdf;

public class MuPDFCore {
    public OutlineItem[] getOutline() {
        return new OutlineItem[0];
    }
}
