/*
 * Rows show the class name and its course name; a tap returns the class's id and name as the OK
 * result and closes the screen.
 */
package lib.common.app.note.search;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.ApiUrls;
import com.google.gson.JsonObject;

/**
 * Searches the user's classes by name; the class picked is the screen's result ("classId",
 * "className").
 */
public class MyClassListSearchPage extends ServerSearchPage {

    @Override
    public String searchUrl(String keyword) {
        return ApiUrls.getMyClassSearchUrl(keyword);
    }

    @Override
    public String describe(JsonObject item) {
        // Missing fields read as "", so a class with no course shows its name followed by two
        // spaces.
        return text(item, "name") + "  " + text(item, "courseName");
    }

    @Override
    public void onItemPicked(JsonObject item) {
        Activity activity = getActivity();
        // When the fragment is not attached to an activity, the tap does nothing.
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("classId", text(item, "id"));
        data.putExtra("className", text(item, "name"));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
