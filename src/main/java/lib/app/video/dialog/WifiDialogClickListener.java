package lib.app.video.dialog;

/** The answer to the player's notice that it is about to play without Wi-Fi. */
public interface WifiDialogClickListener {
    /**
     * The click forms pass on to onCancel and onConfirm, so implementing those two covers both.
     */
    default void onCancelClick() {
        onCancel();
    }

    default void onCancel() {
    }

    default void onConfirm() {
    }


    default void onConfirmClick() {
        onConfirm();
    }
}
