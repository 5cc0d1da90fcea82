package app.common.data;

/** Names of extras that several screens read. */
public class ExtraKeys {
    /** How a picker picks: 1, several items. */
    public static final String SELECT_MODE = "selectMode";
}
