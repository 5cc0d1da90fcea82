package app.main.common.task;

/**
 * Work handed to {@link AsyncRunner}.
 */
public interface BackgroundTask {
    /**
     * May throw anything; AsyncRunner logs it instead of passing it on.
     */
    void run() throws Throwable;
}
