package app.core.reader.pdz.model;

import java.util.ArrayList;
import java.util.List;

/** The page reader's contents list. */
public class Catalog {
    /**
     * Starts empty rather than null; rows keep the order they are added in.
     */
    public List<CatalogItem> items = new ArrayList<>();
}
