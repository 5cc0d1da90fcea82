package app.study.common.contacts;

/**
 * Extras of the contacts pages: the mode a page opens in.
 */
public class ContactsKeys {
    public static final String KEY_MODE = "contactsMode";
    /**
     * The value under KEY_MODE that opens a page for picking.
     */
    public static final int MODE_SELECT = 1;
}
