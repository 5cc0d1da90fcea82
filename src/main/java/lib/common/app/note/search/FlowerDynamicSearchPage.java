package lib.common.app.note.search;

import android.content.Intent;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.google.gson.JsonObject;

/**
 * Searches the dynamics of the user's friends' flowers (likes): each is shown by its creator and
 * text, and opens its note ("cid", by "createrPuid") in the note screen.
 */
public class FlowerDynamicSearchPage extends ServerSearchPage {

    @Override
    public String searchUrl(String keyword) {
        return ApiUrls.getFlowerDynamicSearchUrl(keyword);
    }

    @Override
    public String describe(JsonObject item) {
        return text(item, "createrName") + ": " + text(item, "content");
    }

    @Override
    public void onItemPicked(JsonObject item) {
        Intent intent = new Intent(getActivity(), ShowNoteActivity.class);
        // Passes the creator's puid as "uId" and the cid as "noteId"; a field missing from the
        // item goes in as "", never null.
        intent.putExtra("uId", text(item, "createrPuid"));
        intent.putExtra("noteId", text(item, "cid"));
        startActivity(intent);
    }
}
