/*
 * Holds a VoiceRecognizer reference and accepts upload progress callbacks without acting on them.
 */
package app.chat.conversation;

import app.mobile.transfer.http.listener.ProgressListener;

public class UploadProgressListener implements ProgressListener{

    public final VoiceRecognizer recognizer;

    public UploadProgressListener(VoiceRecognizer recognizer){
        this.recognizer = recognizer;
    }
    @Override
    public void transferred(long persent) {
    }
}
