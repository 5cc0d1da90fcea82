package app.jsbridge.client;

/**
 * A screen whose back press a page may take over: while an interceptor is set, back asks it
 * first, and an allowed interception consumes the press.
 */
public interface BackInterceptible {
    void setInterceptor(ActionGuard interceptor);
}
