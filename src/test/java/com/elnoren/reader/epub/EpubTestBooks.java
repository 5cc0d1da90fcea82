/*
 * Builds a minimal e-pub zip for the reader tests. It holds a mimetype entry, a container file
 * that points at the package document, and a package with title, creator, manifest and a two-item
 * spine. It also holds an NCX with two contents entries and two XHTML chapters. The second
 * chapter's 60 generated paragraphs make it span several pages, and its Waves heading carries the
 * id that the second contents entry targets.
 */
package com.elnoren.reader.epub;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes small e-pub books for the reader's tests. */
public class EpubTestBooks {
    /** Two chapters, the second one long enough for several pages; contents in an NCX. */
    public static File write(File file) throws Exception {
        StringBuilder longText = new StringBuilder();
        // Sixty paragraphs, numbered 1 to 60, each a short sentence of the same length.
        for (int i = 1; i <= 60; i++) {
            longText.append("<p>Paragraph ").append(i).append(" of the second chapter tells about waves and light.</p>");
        }
        // try-with-resources closes the zip, which writes its central directory, before the file
        // is returned.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // mimetype is the first entry, which is where the e-pub container format places it.
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<metadata><dc:title>Physics</dc:title><dc:creator>Ada Lane</dc:creator></metadata>"
                    + "<manifest><item id=\"c1\" href=\"text/one.xhtml\"/><item id=\"c2\" href=\"text/two.xhtml\"/>"
                    + "<item id=\"ncx\" href=\"toc.ncx\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx><navMap>"
                    + "<navPoint><navLabel><text>Motion</text></navLabel><content src=\"text/one.xhtml\"/></navPoint>"
                    + "<navPoint><navLabel><text>Waves</text></navLabel><content src=\"text/two.xhtml#waves\"/></navPoint>"
                    + "</navMap></ncx>");
            put(zip, "OEBPS/text/one.xhtml", "<html><body><h1>Motion</h1><p>Things move when pushed.</p></body></html>");
            // Text placed before the heading shows that the waves fragment points inside the file
            // rather than at its start.
            put(zip, "OEBPS/text/two.xhtml", "<html><body><p>Before the waves.</p><h1 id=\"waves\">Waves</h1>" + longText + "</body></html>");
        }
        return file;
    }

    /**
     * Writes one entry as UTF-8 text and closes only that entry, leaving the zip stream open for
     * the next one.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
