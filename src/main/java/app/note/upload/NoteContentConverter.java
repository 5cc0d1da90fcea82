/*
 * Converts a note's rich-text editor content through EditorDataManager and makes that asynchronous
 * conversion look synchronous to the caller. convertContent starts the conversion, then blocks on
 * the EditorData's monitor until a callback clears the shared converting flag and calls notifyAll,
 * or until three minutes pass. bindEditorData copies an EditorData's id, title, attachments and
 * note content onto a Note.
 */
package app.note.upload;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.editor.bean.EditorData;
import com.elnoren.mobile.note.Note;

import app.base.BaseManager;
import app.base.ThreadPools;
import common.editor.EditorDataManager;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * 笔记内容类型转换类
 */

public class NoteContentConverter extends BaseManager {

    public static Executor executor = ThreadPools.createExecutor();
    public static Executor threadExecutor = ThreadPools.createExecutor();
    public static NoteContentConverter instance;

    public static NoteContentConverter getInstance(Context context) {
        if (null == instance) {
            instance = new NoteContentConverter(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Shared between the calling thread and the conversion callbacks; it belongs to the singleton,
     * so overlapping calls share it.
     */
    public boolean converting = false;

    public NoteContentConverter(Context context) {
        super(context);
    }

    public Note convertContent(Note note) {
        if (null != note && null != note.getEditorData()) {
            final EditorData editorData = note.getEditorData();
            // A note whose editor content is empty is returned unchanged, without conversion.
            if (!TextUtils.isEmpty(editorData.getContent())) {
                converting = true;
                EditorDataManager.getInstance(context).convert(editorData.getContent(), new EditorDataManager.RichTextCallback() {
                    @Override
                    public void onSuccess(String content, List<String> nativeImages) {
                        editorData.setContent(content);
                        converting = false;

                        try {
                            synchronized (editorData) {
                                editorData.notifyAll();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Clearing the id is how failure reaches the waiting thread: the check
                        // after the wait returns null for a null id.
                        editorData.setId(null);
                        converting = false;

                        try {
                            synchronized (editorData) {
                                editorData.notifyAll();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                synchronized (editorData) {
                    // The deadline is 3 * 60 * 1000 = 180000 ms. Each pass recomputes the
                    // remaining time, so early or spurious wakeups don't extend the total wait.
                    long deadline = System.currentTimeMillis() + 3 * 60 * 1000;
                    long remaining;
                    // If a callback already ran before this block was entered, converting is false
                    // and the loop is skipped.
                    while (converting && (remaining = deadline - System.currentTimeMillis()) > 0) {
                        try {
                            editorData.wait(remaining);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }

                // Returns null on timeout or interrupt (converting is still true) or on failure
                // (the id is null); otherwise the note carries the converted content.
                if (converting || editorData.getId() == null) {
                    return null;
                }
            }
            return note;
        }
        return null;
    }

    public void bindEditorData(Note note, EditorData editorData) {
        if (null == note || null == editorData) {
            return;
        }

        note.setEditorData(editorData);
        note.setEditorId(editorData.getId());

        note.setTitle(editorData.getTitle());
        note.setAttachment(editorData.getAttachmentList());
        note.setContent(editorData.getNoteContent());
    }
}
