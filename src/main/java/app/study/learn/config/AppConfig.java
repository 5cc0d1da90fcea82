package app.study.learn.config;

/**
 * Build-wide switches of the app.
 */
public class AppConfig {
    /** Whether the editors offer the alternate set of tools. */
    public static boolean useAlternateTools = false;
}
