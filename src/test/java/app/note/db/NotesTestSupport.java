package app.note.db;

import app.cache.ImageCache;
import app.chat.conversation.EditStatusManager;
import app.chat.conversation.VideoUploadManager;
import app.chat.conversation.VoiceUploader;
import app.mobile.note.dao.NoteImageDao;
import app.note.upload.NoteContentConverter;
import app.note.upload.NoteManager;
import common.editor.EditorDataManager;

/**
 * For tests over the notes: the note singletons keep the database of the application they were
 * first given, and Robolectric makes a new application per test; each test starts without them.
 */
public class NotesTestSupport {
    /**
     * Call before each notes test. The helper is closed before its reference is dropped, so the
     * previous test's database is not left open.
     */
    public static void reset() {
        if (NoteDbHelper.instance != null) {
            NoteDbHelper.instance.close();
        }
        NoteDbHelper.instance = null;
        NoteDao.instance = null;
        NoteBookDao.instance = null;
        DynamicCacheDao.instance = null;
        EditRecordDao.instance = null;
        FileRelationDao.instance = null;
        NoteGroupDao.instance = null;
        ImageCache.instance = null;
        NoteImageDao.instance = null;
        NoteManager.instance = null;
        NoteContentConverter.instance = null;
        EditorDataManager.instance = null;
        VoiceUploader.instance = null;
        VideoUploadManager.instance = null;
        // EditStatusManager is emptied rather than nulled, because the same instance keeps being
        // returned by getInstance().
        EditStatusManager.getInstance().clearAll();
    }
}
