/*
 * Reads one book at a time into memory and turns each file's text into pages. openDocument parses
 * an e-pub's container, package, spine and contents with jsoup, or takes a .txt file whole. The
 * result is files, each a plain text with anchor offsets, and catalogs, each pointing at a file
 * and an offset. layoutFile splits a file's text into {start, end} ranges by estimating character
 * widths and caches the result for one settings key; layoutAll does this for every file and
 * reports progress through the listener. All state sits in the shared INSTANCE, and most methods
 * are synchronized on it.
 */
package com.elnoren.reader.epub.nativeapi;

import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import shared.core.reader.epub.EventListener;
import shared.core.reader.epub.ReaderSettings;

/**
 * The e-pub reader's document engine, one book open at a time. The platform's native engine is
 * not rebuilt: this one reads an e-pub (its package, reading order and contents, with jsoup) or a
 * plain text file, keeps each file's text, and lays pages out plainly, as runs of lines of an
 * estimated width, for the page size and text size of the settings.
 * <p>
 * Events while the whole book is laid out: 0 started, 5 progress (percent as text), 3 done.
 */
public class EpubDocument {
    public static final int EVENT_LAYOUT_START = 0;
    public static final int EVENT_LAYOUT_DONE = 3;
    public static final int EVENT_LAYOUT_PROGRESS = 5;

    /** The page margins and the title and footer lines of a page, in dp: kept free of text. */
    public static final int PAGE_PADDING_DP = 16;
    public static final int PAGE_HEADER_DP = 24;
    public static final float LINE_SPACING = 1.8f;

    /**
     * The single shared engine; get returns it, so every caller sees the same open book.
     */
    private static final EpubDocument INSTANCE = new EpubDocument();

    /**
     * Tags that end the current line both where they open and where they close, so each block's
     * text sits on its own lines.
     */
    private static final Set<String> BLOCKS = new HashSet<>(Arrays.asList("p", "div", "h1", "h2", "h3", "h4", "h5",
            "h6", "li", "ul", "ol", "pre", "blockquote", "section", "article", "table", "tr", "dd", "dt", "hr", "figure"));

    public static class Metadata {
        public String title;
        public String creator;
    }

    /**
     * One spine entry: href is its path in the zip, text is its plain text with a newline between
     * blocks, and anchors maps each element id to the text offset where that element began (the
     * first one, if an id repeats).
     */
    public static class SpineFile {
        public String href;
        public String text = "";
        public final Map<String, Integer> anchors = new HashMap<>();
    }

    public String path;
    public Metadata metadata;
    public final List<SpineFile> files = new ArrayList<>();
    public final List<Catalog> catalogs = new ArrayList<>();
    public EventListener listener;
    /** Page ranges ({start, end} text offsets) of each laid-out file, for layoutKey. */
    public final Map<Integer, List<int[]>> layouts = new HashMap<>();
    /**
     * The settings key the cached layouts were made for; null while nothing is cached.
     */
    public String layoutKey;

    public static EpubDocument get() {
        return INSTANCE;
    }

    public void setOnEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void fireEvent(int type, String data) {
        // Reads the listener once so the null check and the call use the same object even if
        // another thread replaces it.
        EventListener current = listener;
        if (current != null) {
            current.onEvent(type, data);
        }
    }

    public synchronized boolean isOpen() {
        return path != null;
    }

    /** Closes the open book, if any; true once nothing is open. */
    public synchronized boolean closeDocument() {
        path = null;
        metadata = null;
        files.clear();
        catalogs.clear();
        layouts.clear();
        layoutKey = null;
        return true;
    }

    /** Opens an .epub or .txt book; IOException when the file cannot be read as one. */
    public synchronized void openDocument(String bookPath) throws IOException {
        // Clears the previous book first; path is set only after reading succeeds, so isOpen stays
        // false when opening throws.
        closeDocument();
        File file = new File(bookPath);
        if (!file.isFile()) {
            throw new IOException("no such file: " + bookPath);
        }
        // Only the .txt extension, in any case, selects plain text; every other name is read as a
        // zip.
        if (bookPath.toLowerCase().endsWith(".txt")) {
            openText(file);
        } else {
            openEpub(file);
        }
        path = bookPath;
    }

    private void openText(File file) throws IOException {
        SpineFile spine = new SpineFile();
        spine.href = file.getName();
        try (InputStream in = new FileInputStream(file)) {
            // Dropping carriage returns turns CRLF line ends into the single newline that layout
            // counts.
            spine.text = new String(readAll(in), StandardCharsets.UTF_8).replace("\r", "");
        }
        files.add(spine);
        metadata = new Metadata();
        metadata.title = file.getName();
    }

    private void openEpub(File file) throws IOException {
        try (ZipFile zip = new ZipFile(file)) {
            // container.xml names the package file; its full-path is relative to the zip root and
            // is the base for resolving the package's hrefs.
            Document container = xml(zip, "META-INF/container.xml");
            Element rootFile = container.selectFirst("rootfile");
            if (rootFile == null) {
                throw new IOException("no package in " + file.getName());
            }
            String opfPath = rootFile.attr("full-path");
            Document opf = xml(zip, opfPath);
            metadata = new Metadata();
            metadata.title = text(opf.selectFirst("dc|title, title"));
            metadata.creator = text(opf.selectFirst("dc|creator, creator"));

            Map<String, String> manifest = new HashMap<>();
            String navHref = null;
            // Manifest hrefs are resolved against the package path: base OEBPS/content.opf with
            // href Text/ch1.xhtml gives OEBPS/Text/ch1.xhtml, the name of the zip entry.
            for (Element item : opf.select("manifest > item")) {
                String href = resolve(opfPath, item.attr("href"));
                manifest.put(item.attr("id"), href);
                if (item.attr("properties").contains("nav")) {
                    navHref = href;
                }
            }
            Map<String, Integer> fileIds = new HashMap<>();
            // A file id is the position among readable spine files: an itemref whose manifest
            // entry is missing, or is absent from the zip, is skipped and shifts no id.
            for (Element ref : opf.select("spine > itemref")) {
                String href = manifest.get(ref.attr("idref"));
                if (href != null && zip.getEntry(href) != null) {
                    fileIds.put(href, files.size());
                    files.add(readSpineFile(zip, href));
                }
            }
            if (files.isEmpty()) {
                throw new IOException("no readable files in " + file.getName());
            }
            Element spine = opf.selectFirst("spine");
            String ncxHref = spine == null ? null : manifest.get(spine.attr("toc"));
            // The nav document comes first; the NCX named by the spine's toc attribute is used
            // only when there is no readable nav file.
            if (navHref != null && zip.getEntry(navHref) != null) {
                Document nav = Jsoup.parse(readAll(zip, navHref), "", Parser.xmlParser());
                Element toc = null;
                // Ends with the last nav whose epub:type is toc, or with the first nav when none
                // has that type.
                for (Element element : nav.select("nav")) {
                    if (toc == null || "toc".equals(element.attr("epub:type"))) {
                        toc = element;
                    }
                }
                if (toc != null) {
                    readNavList(toc.selectFirst("ol"), navHref, fileIds, 0);
                }
            } else if (ncxHref != null && zip.getEntry(ncxHref) != null) {
                Document ncx = Jsoup.parse(readAll(zip, ncxHref), "", Parser.xmlParser());
                Element navMap = ncx.selectFirst("navMap");
                if (navMap != null) {
                    readNavPoints(navMap, ncxHref, fileIds, 0);
                }
            }
        }
    }

    private SpineFile readSpineFile(ZipFile zip, String href) throws IOException {
        final SpineFile spine = new SpineFile();
        spine.href = href;
        Document html = Jsoup.parse(readAll(zip, href));
        final StringBuilder text = new StringBuilder();
        NodeTraversor.traverse(new NodeVisitor() {
            @Override
            public void head(Node node, int depth) {
                if (node instanceof TextNode) {
                    // Runs of whitespace become one space, and a space at the start of the text or
                    // of a line is dropped, so block text begins flush.
                    String words = ((TextNode) node).text().replaceAll("\\s+", " ");
                    if (text.length() == 0 || text.charAt(text.length() - 1) == '\n') {
                        words = words.replaceAll("^ ", "");
                    }
                    text.append(words);
                } else if (node instanceof Element) {
                    Element element = (Element) node;
                    if (BLOCKS.contains(element.tagName()) || element.tagName().equals("br")) {
                        breakLine(text);
                    }
                    // An id is recorded at the offset where the element's text will begin; catalog
                    // entries with that fragment jump there.
                    if (element.hasAttr("id") && !spine.anchors.containsKey(element.id())) {
                        spine.anchors.put(element.id(), text.length());
                    }
                }
            }

            @Override
            public void tail(Node node, int depth) {
                if (node instanceof Element && BLOCKS.contains(((Element) node).tagName())) {
                    breakLine(text);
                }
            }
        }, html.body());
        // Trims whitespace left by the last block's closing break.
        spine.text = text.toString().trim();
        return spine;
    }

    /**
     * Removes trailing spaces, then adds one newline unless the text is empty or already ends in
     * one, so nested blocks such as div > p give a single break, not several.
     */
    private static void breakLine(StringBuilder text) {
        while (text.length() > 0 && text.charAt(text.length() - 1) == ' ') {
            text.setLength(text.length() - 1);
        }
        if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
            text.append('\n');
        }
    }

    private void readNavList(Element list, String navHref, Map<String, Integer> fileIds, int level) {
        if (list == null) {
            return;
        }
        for (Element item : list.children()) {
            if (!item.tagName().equals("li")) {
                continue;
            }
            // A span entry has no href, so addCatalog resolves it to the nav file's folder, finds
            // no file and drops it; its nested list is still read one level deeper.
            Element link = item.selectFirst("a, span");
            if (link != null) {
                addCatalog(text(link), link.attr("href"), navHref, fileIds, level);
            }
            readNavList(item.selectFirst("ol"), navHref, fileIds, level + 1);
        }
    }

    private void readNavPoints(Element parent, String ncxHref, Map<String, Integer> fileIds, int level) {
        for (Element point : parent.children()) {
            if (!point.tagName().equals("navPoint")) {
                continue;
            }
            Element content = point.selectFirst("content");
            addCatalog(text(point.selectFirst("navLabel")), content == null ? "" : content.attr("src"), ncxHref, fileIds, level);
            // Recurses into the same navPoint, whose child navPoints are the nested entries.
            readNavPoints(point, ncxHref, fileIds, level + 1);
        }
    }

    private void addCatalog(String title, String href, String base, Map<String, Integer> fileIds, int level) {
        String anchor = null;
        int hash = href.indexOf('#');
        if (hash >= 0) {
            anchor = href.substring(hash + 1);
            href = href.substring(0, hash);
        }
        // Entries pointing at files outside the spine are dropped, so index counts only kept
        // entries.
        Integer fileId = fileIds.get(resolve(base, href));
        if (fileId == null) {
            return;
        }
        Catalog catalog = new Catalog();
        catalog.index = catalogs.size();
        catalog.level = level;
        catalog.title = title;
        catalog.fileId = fileId;
        // A fragment that is unknown or missing points at the start of the file.
        Integer offset = anchor == null ? null : files.get(fileId).anchors.get(anchor);
        catalog.offset = offset == null ? 0 : offset;
        catalogs.add(catalog);
    }

    public synchronized Metadata getMetadata() {
        return metadata;
    }

    public synchronized int getFileCount() {
        return files.size();
    }

    /** The file's content id: its path in the book. */
    public synchronized String getContentId(int fileId) {
        return files.get(fileId).href;
    }

    /** Fresh copies of the contents' entries, in book order. */
    public synchronized List<Catalog> getCatalogs() {
        // The copies leave bookmark null, so callers can resolve their own without changing the
        // stored entries.
        List<Catalog> copies = new ArrayList<>();
        for (Catalog catalog : catalogs) {
            Catalog copy = new Catalog();
            copy.index = catalog.index;
            copy.level = catalog.level;
            copy.title = catalog.title;
            copy.fileId = catalog.fileId;
            copy.offset = catalog.offset;
            copies.add(copy);
        }
        return copies;
    }

    public synchronized String getText(int fileId, int start, int end) {
        String text = files.get(fileId).text;
        // Both ends are clamped to the text length: (10, 500) on a 100-character text returns
        // characters 10 to 100.
        return text.substring(Math.min(start, text.length()), Math.min(end, text.length()));
    }

    /** The page ranges of a file already laid out for these settings, or null. */
    public synchronized List<int[]> getCachedLayout(int fileId, ReaderSettings settings) {
        return keyOf(settings).equals(layoutKey) ? layouts.get(fileId) : null;
    }

    /** Lays a file out for the settings' page and text size: its pages' {start, end} offsets. */
    public synchronized List<int[]> layoutFile(int fileId, ReaderSettings settings) {
        String key = keyOf(settings);
        // Any change of width, height, text level or font family drops every cached file, because
        // the key holds these four values.
        if (!key.equals(layoutKey)) {
            layouts.clear();
            layoutKey = key;
        }
        List<int[]> pages = layouts.get(fileId);
        if (pages == null) {
            pages = layout(files.get(fileId).text, settings);
            layouts.put(fileId, pages);
        }
        return pages;
    }

    /** Lays out every file, telling the listener as it goes; the page count of each file. */
    public int[] layoutAll(ReaderSettings settings) {
        // Not synchronized as a whole: each layoutFile call takes the lock on its own, and events
        // are fired outside it. With 4 files the progress texts are 25.0, 50.0, 75.0 and 100.0.
        fireEvent(EVENT_LAYOUT_START, path);
        int count = getFileCount();
        int[] counts = new int[count];
        for (int i = 0; i < count; i++) {
            counts[i] = layoutFile(i, settings).size();
            fireEvent(EVENT_LAYOUT_PROGRESS, String.valueOf((i + 1) * 100f / count));
        }
        fireEvent(EVENT_LAYOUT_DONE, path);
        return counts;
    }

    private static String keyOf(ReaderSettings settings) {
        return settings.getWidth() + "x" + settings.getHeight() + ":" + settings.getTextLevel() + ":" + settings.getFontFamily();
    }

    /** Text size of the settings' level in pixels. */
    public static float textSizePx(ReaderSettings settings) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ReaderSettings.getTextSizeSp(settings.getTextLevel()),
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Estimates pages without measuring glyphs. For density 2, a 1080x1920 page and 36 px text:
     * maxWidth = 1080 - 64 = 1016, height = 1920 - 160 = 1760, linesPerPage = 1760 / (36 x 1.8) =
     * 27. Characters below 0x2E80 count as 0.55 of the text size (19.8 px, so 51 per line) and
     * others as a full size (36 px, so 28 per line).
     */
    static List<int[]> layout(String text, ReaderSettings settings) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        float textSize = textSizePx(settings);
        // maxWidth never drops below one text size, so a line always holds at least one character.
        float maxWidth = Math.max(textSize, settings.getWidth() - 2 * PAGE_PADDING_DP * density);
        float height = settings.getHeight() - 2 * (PAGE_PADDING_DP + PAGE_HEADER_DP) * density;
        // At least one line per page, even when the padding leaves no height.
        int linesPerPage = Math.max(1, (int) (height / (textSize * LINE_SPACING)));
        List<int[]> pages = new ArrayList<>();
        int pageStart = 0;
        int lines = 0;
        float lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A newline ends a line, and the page ends after it; with 3 lines per page, a\nb\nc\nd
            // gives {0, 6} and then {6, 7}.
            if (c == '\n') {
                lineWidth = 0;
                if (++lines >= linesPerPage) {
                    pages.add(new int[]{pageStart, i + 1});
                    pageStart = i + 1;
                    lines = 0;
                }
                continue;
            }
            float width = (c < 0x2E80 ? 0.55f : 1f) * textSize;
            // The character that does not fit starts the next line; if that line would fall past
            // the page, the page ends just before the character.
            if (lineWidth + width > maxWidth) {
                lineWidth = 0;
                if (++lines >= linesPerPage) {
                    pages.add(new int[]{pageStart, i});
                    pageStart = i;
                    lines = 0;
                }
            }
            lineWidth += width;
        }
        // Adds the rest as a last page, or {0, 0} for empty text, so each file has at least one
        // page; text that ends right on a page break adds no empty page.
        if (pageStart < text.length() || pages.isEmpty()) {
            pages.add(new int[]{pageStart, text.length()});
        }
        return pages;
    }

    private static Document xml(ZipFile zip, String name) throws IOException {
        // Checked first so that a missing entry fails as an IOException naming it.
        if (zip.getEntry(name) == null) {
            throw new IOException("missing " + name);
        }
        return Jsoup.parse(readAll(zip, name), "", Parser.xmlParser());
    }

    private static String readAll(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        try (InputStream in = zip.getInputStream(entry)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String text(Element element) {
        return element == null ? null : element.text().trim();
    }

    /** A path relative to the file at base, as a path in the book ("a/b/../c" made "a/c"). */
    static String resolve(String base, String href) {
        // Percent escapes are decoded first, so My%20File.xhtml becomes My File.xhtml and matches
        // the zip entry name.
        href = Uri.decode(href);
        int slash = base.lastIndexOf('/');
        String joined = (slash >= 0 ? base.substring(0, slash + 1) : "") + href;
        List<String> parts = new ArrayList<>();
        // Drops empty and . parts and lets .. remove the previous part, ignoring a .. at the top:
        // base OEBPS/Text/ch1.xhtml with ../Images/a.png gives OEBPS/Images/a.png.
        for (String part : joined.split("/")) {
            if (part.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else if (!part.isEmpty() && !part.equals(".")) {
                parts.add(part);
            }
        }
        return android.text.TextUtils.join("/", parts);
    }
}
