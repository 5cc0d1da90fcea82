package app.reader.pdz.core.data;

import java.util.ArrayList;
import java.util.List;

import app.core.reader.pdz.model.CatalogItem;

/** A PDF book's contents, read from its outline. */
public class CatalogData {
    /**
     * Filled on the loader thread before being posted.
     */
    public final List<CatalogItem> items = new ArrayList<>();
}
