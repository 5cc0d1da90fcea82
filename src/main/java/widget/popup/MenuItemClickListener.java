package widget.popup;

/** A tap on an item of a popup menu, given by its text. */
public interface MenuItemClickListener {
    /**
     * Items are told apart by text only, so two items with equal text look the same.
     */
    void onMenuItemClick(String item);
}
