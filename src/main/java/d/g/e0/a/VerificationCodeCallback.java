package d.g.e0.a;

/**
 * Result of asking the platform to send a login verification code.
 */
public interface VerificationCodeCallback {
    void onStart();

    void onError(String errMsg);

    void onSuccess(String msg);
}
