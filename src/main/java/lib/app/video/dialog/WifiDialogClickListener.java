package lib.app.video.dialog;

/** The answer to the player's notice that it is about to play without Wi-Fi. */
public interface WifiDialogClickListener {
    void onCancelClick();

    void onConfirmClick();
}
