package app.core.mobile.clazz.model;

/** A row's menu entry: its title and background colour (a colour resource). */
public class MenuOption {
    public String title;
    /**
     * A colour resource id, not a colour value; it needs resolving before use.
     */
    public int color;

    public static MenuOption create(String title, int color) {
        MenuOption option = new MenuOption();
        option.title = title;
        option.color = color;
        return option;
    }
}
