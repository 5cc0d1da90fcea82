package app.chat.conversation;

import note.image.upload.transfer.TransferListener;

/**
 * Upload progress listener for a recognizer; it ignores progress updates.
 */
public class UploadProgressListener implements TransferListener{

    public final VoiceRecognizer recognizer;

    public UploadProgressListener(VoiceRecognizer recognizer){
        this.recognizer = recognizer;
    }
    @Override
    public void transferred(long persent) {
    }
}
