/*
 * The calls a note detail screen makes on its presenter: loading a note by id, deleting one, and
 * sharing one with its title, content, author and address. Each call takes the screen's Activity.
 */
package common.app.mvp.base.presenter;

import android.app.Activity;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** What the note detail screen asks of its presenter. */
public interface NoteDetailPresenter {
    void loadNote(Activity activity, String noteId, boolean local, String type);

    void deleteNote(Activity activity, String noteId);

    void shareNote(Activity activity, String noteId, String title, String content, String userId, String userName,
                   SHARE_MEDIA shareMedia, String shareAddress, String shareFrom, String noteType);
}
