package app.lib.editor.note.view;

import com.selnevio.recordereditor.entity.NoteInfo;

/** The note editor as its presenter drives it; the voice note's recorder reports here too. */
public interface NoteView {
    void showLoading();

    void hideLoading();

    /**
     * Read when saving; the saved note always takes this type.
     */
    String getNoteType();

    /** The voice note being recorded has lasted duration milliseconds (currentPosition as a clock). */
    void showTime(long duration, String currentPosition);

    void setTitleAndType(String title, String type);

    void onReset();

    /** The voice note was recorded to savePath (file: its name). */
    void onLocalFile(String savePath, String file);

    void onPageError(int newProgress);

    void onNoteLoaded(NoteInfo noteInfo);

    void onState(boolean b);

    void onStateMessage(boolean b, String s);

    void onBytes(byte[] bytes, int i, int i1);

    void onMessage(String s);

    void onMessageStatus(boolean b, String s);

    void onProgress(int i);
}
