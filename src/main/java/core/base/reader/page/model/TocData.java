package core.base.reader.page.model;

import java.util.ArrayList;
import java.util.List;

/** The contents of a page-image book. */
public class TocData {
    /**
     * Entries in the order they are added; empty until filled.
     */
    public final List<TocItem> items = new ArrayList<>();

    public List<TocItem> getItems() {
        return items;
    }
}
