/* Stand-in for me.kareluo.ui.OptionMenuView (PopupMenuView library, not served by any registry here): the menu click listener. */
package me.kareluo.ui;

public class OptionMenuView {
    public interface OnOptionMenuClickListener {
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }
}
