package lib.mobile.core.menu;

/**
 * The menus of a toolbar's drop-down, told by their text.
 */
public class ItemMenuHelper {
    public interface MenuItemClickListener {
        /**
         * An item is told by its text, so two items with the same text cannot be told apart.
         */
        void onMenuItemClick(String text);
    }
}
