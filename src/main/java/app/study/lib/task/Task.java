package app.study.lib.task;

/** A piece of work that may throw; run by TaskRunner. */
public interface Task {
    /**
     * May throw anything, checked or not; TaskRunner catches and logs it.
     */
    void run() throws Throwable;
}
