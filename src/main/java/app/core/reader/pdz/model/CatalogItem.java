package app.core.reader.pdz.model;

/** A row of the page reader's contents list: title, level, the page it starts on, and whether it is the current one. */
public class CatalogItem {
    public String title;
    public int level;
    public int type;
    public int pageNo;
    /**
     * Not set by the constructor, so false until setSelected marks the current row.
     */
    public boolean selected;

    public CatalogItem(String title, int level, int type, int pageNo) {
        this.title = title;
        this.level = level;
        this.type = type;
        this.pageNo = pageNo;
    }

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public int getPageNo() {
        return pageNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
