package shared.core.reader.epub;

/** A page of an e-pub book by file and page number, as a key. */
public class PageKey {
    public final int fileId;
    public final int pageNumber;

    public PageKey(int fileId, int pageNumber) {
        this.fileId = fileId;
        this.pageNumber = pageNumber;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PageKey && ((PageKey) o).fileId == fileId && ((PageKey) o).pageNumber == pageNumber;
    }

    @Override
    public int hashCode() {
        // Equal keys give equal hashes. For example, file 2, page 7 hashes to 69.
        return fileId * 31 + pageNumber;
    }
}
