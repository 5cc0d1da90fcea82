package d.common.config;

/**
 * Extra keys shared by screens.
 */
public class Constants {
    /** How the album screen picks: its "mode" extra. */
    public static final String mode = "mode";
}
