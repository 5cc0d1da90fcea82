/* Stand-in for me.kareluo.ui.OptionMenu (PopupMenuView library, not served by any registry here): one entry of a popup menu. */
package me.kareluo.ui;

public class OptionMenu {
    private final int id;
    private final CharSequence title;

    public OptionMenu(int id, CharSequence title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }
}
