/* Stand-in for me.kareluo.ui.OptionMenu (PopupMenuView library, not served by any registry here): one entry of a popup menu. */
package me.kareluo.ui;

public class OptionMenu {
    private final int id;
    private CharSequence title;

    private boolean visible = true;

    public OptionMenu(int id, CharSequence title) {
        this.id = id;
        this.title = title;
    }

    public OptionMenu(android.view.MenuItem item) {
        this(item.getItemId(), item.getTitle());
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getId() {
        return id;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }
}
