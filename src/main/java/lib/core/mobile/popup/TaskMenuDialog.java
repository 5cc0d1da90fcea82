package lib.core.mobile.popup;

/**
 * The menu of a course's task actions: its listener hears the text of the item picked.
 */
public class TaskMenuDialog {
    public interface TaskMenuListener {
        /**
         * Gets the picked item's text, not its position, so callers must match on the text.
         */
        void onItemSelected(String menuText);
    }
}
