package core.base.reader.page.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The page-image book engine (PDG pages in a .pdz) is not rebuilt; this plain stand-in reads a
 * .pdz as a zip archive whose entries are the pages, named as PDG pages are: cov001 cover, bok001
 * title page, leg001 copyright, fow001 foreword, !00001 contents, 000001 body, att001 appendix,
 * bac001 back cover (any suffix). A page that is an ordinary image (PNG, JPEG) is drawn from it,
 * any other as a blank page; level 0 draws at a quarter of the size, 1 at half, 2 in full.
 */
public class PdgBook {
    public static final int BLANK_WIDTH = 600;
    public static final int BLANK_HEIGHT = 800;
    /**
     * Indexed by pageType, so the order must follow the part numbers. Index 0 is unused, and index
     * 6 (body) has no prefix.
     */
    private static final String[] PREFIXES = {null, "cov", "bok", "leg", "fow", "!", null, "att", "bac"};

    public final ZipFile zip;
    public final List<Page> pages = new ArrayList<>();

    public static class Page implements Comparable<Page> {
        public final int pageType;
        public final int pageNo;
        public final String entry;

        public Page(int pageType, int pageNo, String entry) {
            this.pageType = pageType;
            this.pageNo = pageNo;
            this.entry = entry;
        }

        @Override
        public int compareTo(Page other) {
            // Orders by part first, then by number: every cover page before any body page, and
            // body 2 before body 10.
            return pageType != other.pageType ? pageType - other.pageType : pageNo - other.pageNo;
        }
    }

    public PdgBook(String path) throws IOException {
        zip = new ZipFile(path);
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            Page page = parse(entry.getName());
            // Directory entries are skipped even when their name would parse.
            if (page != null && !entry.isDirectory()) {
                pages.add(page);
            }
        }
        // Entry order in the zip is not page order, so sorting gives reading order.
        Collections.sort(pages);
        // The constructor fails here, so the caller never gets an object to close the zip through.
        if (pages.isEmpty()) {
            zip.close();
            throw new IOException("no pages in " + path);
        }
    }

    /** The page a PDG page's file name stands for, or null. */
    public static Page parse(String name) {
        String base = name.substring(name.lastIndexOf('/') + 1);
        // Cut at the first dot: "000012.pdg.png" becomes "000012".
        int dot = base.indexOf('.');
        if (dot >= 0) {
            base = base.substring(0, dot);
        }
        for (int type = 1; type < PREFIXES.length; type++) {
            // The body's empty prefix matches every name, so only an all-digit name becomes a body
            // page: "000012" is body 12, while "!00003" is already taken as contents 3.
            String prefix = type == 6 ? "" : PREFIXES[type];
            String number = base.startsWith(prefix) ? base.substring(prefix.length()) : null;
            // At least one digit must follow the prefix, so a bare "cov" is not a page.
            if (number != null && !number.isEmpty() && number.matches("\\d+")) {
                return new Page(type, Integer.parseInt(number), name);
            }
        }
        return null;
    }

    public Bitmap render(int pageType, int pageNo, int level) throws IOException {
        // Level 0 samples 1 in 4, level 1 samples 1 in 2, and level 2 or above draws in full. A
        // negative level is treated as 0.
        int sample = level >= 2 ? 1 : level == 1 ? 2 : 4;
        for (Page page : pages) {
            if (page.pageType == pageType && page.pageNo == pageNo) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                byte[] bytes = read(page.entry);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                if (bitmap == null) {
                    // A page that isn't a decodable image becomes a white page scaled like an
                    // image would be: 150×200 at level 0.
                    bitmap = Bitmap.createBitmap(BLANK_WIDTH / sample, BLANK_HEIGHT / sample, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                }
                return bitmap;
            }
        }
        // Thrown when no entry of the archive had this part and number.
        throw new IOException("no page " + pageType + "/" + pageNo);
    }

    private byte[] read(String name) throws IOException {
        try (InputStream in = zip.getInputStream(zip.getEntry(name))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Errors on closing are ignored, so close can be called more than once.
     */
    public void close() {
        try {
            zip.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
