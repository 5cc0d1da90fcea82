package shared.core.reader.epub;

import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.nativeapi.EpubDocument;

import java.util.ArrayList;
import java.util.List;

/** An open e-pub book as the reader holds it: its metadata, its files with their pages, its contents. */
public class BookDocument {
    public EpubDocument.Metadata metadata;
    /**
     * The list position of each entry is its fileId; setPageCount and resetPageCounts rely on
     * that.
     */
    public List<FilePageInfo> files = new ArrayList<>();
    public List<Catalog> catalogs = new ArrayList<>();

    public EpubDocument.Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(EpubDocument.Metadata metadata) {
        this.metadata = metadata;
    }

    public List<FilePageInfo> getFiles() {
        return files;
    }

    public void setFiles(List<FilePageInfo> files) {
        this.files = files;
    }

    public List<Catalog> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<Catalog> catalogs) {
        this.catalogs = catalogs;
    }

    /** The entry of these contents with the same index as the given one, or null. */
    public Catalog findCatalog(Catalog catalog) {
        for (Catalog item : catalogs) {
            if (item.index == catalog.index) {
                return item;
            }
        }
        return null;
    }

    /** Records a file's page count; a file whose count changes loses its laid-out pages until laid out again. */
    public void setPageCount(int fileId, int pageCount) {
        // Throws when fileId is outside the list.
        FilePageInfo info = files.get(fileId);
        // A file whose count is the same keeps its pages. Otherwise it is put back to its state
        // before layout: count 0 and one FILE page.
        if (info.getPageCount() != pageCount) {
            info = new FilePageInfo(fileId, info.getContentId());
            files.set(fileId, info);
        }
    }

    /** Forgets every file's layout (after the page or text size changed). */
    public void resetPageCounts() {
        for (int i = 0; i < files.size(); i++) {
            files.set(i, new FilePageInfo(i, files.get(i).getContentId()));
        }
    }
}
