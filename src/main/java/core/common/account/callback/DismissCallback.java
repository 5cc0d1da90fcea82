package core.common.account.callback;

/**
 * Asks a screen of the account flow to close.
 */
public interface DismissCallback {
    /**
     * The implementer does the closing.
     */
    void dismiss();
}
