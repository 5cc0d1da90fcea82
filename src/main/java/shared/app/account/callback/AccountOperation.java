package shared.app.account.callback;

/** Work that needs a signed-in user. */
public interface AccountOperation {
    /**
     * This takes no arguments, so the implementation must hold any data it needs.
     */
    void operate();
}
