package shared.core.feature.note.ui;

import android.content.Intent;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.google.gson.JsonObject;

import app.note.db.NoteDao;
import lib.common.app.note.search.ServerSearchPage;

/**
 * Searches the user's deleted notes (the note rubbish bin): each is shown by its title and opens
 * in the note screen.
 */
public class RubbishSearchFragment extends ServerSearchPage {

    /**
     * Deleted notes are the user's own, so the note screen gets the current user as owner.
     */
    @Override
    public String searchUrl(String keyword) {
        return ApiUrls.getRubbishSearchUrl(keyword);
    }

    @Override
    public String describe(JsonObject item) {
        return text(item, "title");
    }

    @Override
    public void onItemPicked(JsonObject item) {
        Intent intent = new Intent(getActivity(), ShowNoteActivity.class);
        intent.putExtra("uId", NoteDao.currentUser());
        // The platform's "cid" field is the note's id.
        intent.putExtra("noteId", text(item, "cid"));
        startActivity(intent);
    }
}
