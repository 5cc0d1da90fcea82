/*
 * Keeps a course resource selection in static state that the folder pages share. open and select
 * reset the selection, store the callback and start FolderChildListActivity with the given
 * settings, either plainly or for a result. The pages then call toggle and isSelected, which match
 * resources by data id, and confirm gives the callback a copy of the selection and closes the
 * picker. Because the state is static, only one picking session can run at a time; starting
 * another one discards the earlier ticks and callback.
 */
package app.study.course.helper;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.fanya.aphone.ui.course.FolderChildListActivity;
import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks resources of a course: opens the course's folder (FolderChildListActivity in a select
 * mode); the folder pages add what is ticked to the selection, and confirming hands the selection
 * to the callback and closes the picker.
 */
public class ResourceSelectHelper {
    /**
     * Static and shared by every picker page; it lasts between screens until clear is called or
     * the next open or select starts.
     */
    public static final List<Resource> selected = new ArrayList<>();
    public static ResourceSelectCallback callback;

    public interface ResourceSelectCallback {
        void onSelected(List<Resource> resources);
    }

    /**
     * Starts the picker without a request code, so the RESULT_OK set by confirm is not returned to
     * activity; the callback is the only way the selection gets back.
     */
    public static void open(Activity activity, String rootId, String courseId, String courseName, boolean teacher, String title,
                            int justShow, int selectMode, boolean showQuoteButton, ResourceSelectCallback callback) {
        activity.startActivity(buildIntent(activity, rootId, courseId, courseName, teacher, title, justShow, selectMode, showQuoteButton, callback));
    }

    /**
     * Same as open, but activity also receives RESULT_OK through onActivityResult under
     * requestCode after confirm.
     */
    public static void select(Activity activity, String rootId, String courseId, String courseName, boolean teacher, String title,
                              int justShow, int selectMode, boolean showQuoteButton, int requestCode, ResourceSelectCallback callback) {
        activity.startActivityForResult(buildIntent(activity, rootId, courseId, courseName, teacher, title, justShow, selectMode, showQuoteButton, callback), requestCode);
    }

    private static Intent buildIntent(Activity activity, String rootId, String courseId, String courseName, boolean teacher, String title,
                                      int justShow, int selectMode, boolean showQuoteButton, ResourceSelectCallback callback) {
        // Clearing before the callback is replaced means ticks from an earlier session never reach
        // the new callback.
        clear();
        ResourceSelectHelper.callback = callback;
        Intent intent = new Intent(activity, FolderChildListActivity.class);
        intent.putExtra(FolderChildListActivity.ROOT_ID_KEY, rootId);
        intent.putExtra(FolderChildListActivity.COURSE_ID_KEY, courseId);
        intent.putExtra(FolderChildListActivity.COURSE_NAME_KEY, courseName);
        intent.putExtra(FolderChildListActivity.TEACHER_KEY, teacher);
        intent.putExtra(FolderChildListActivity.TITLE_KEY, title);
        intent.putExtra(FolderChildListActivity.JUST_SHOW_KEY, justShow);
        intent.putExtra(FolderChildListActivity.SELECT_MODE_KEY, selectMode);
        intent.putExtra(FolderChildListActivity.SHOW_QUOTE_BUTTON_KEY, showQuoteButton);
        return intent;
    }

    public static boolean isSelected(Resource resource) {
        for (Resource item : selected) {
            // Matching uses the data id, not the Resource object, so a different instance whose
            // getDataId compares equal with == counts as already ticked.
            if (item.getDataId() == resource.getDataId()) {
                return true;
            }
        }
        return false;
    }

    /** Ticks the resource, or unticks it when it was ticked. */
    public static void toggle(Resource resource) {
        for (Resource item : selected) {
            if (item.getDataId() == resource.getDataId()) {
                // The return right after remove means the for-each iterator is never advanced
                // after the list changes, so no ConcurrentModificationException is raised.
                selected.remove(item);
                return;
            }
        }
        // Only reached when no ticked item matched, so toggle never adds a second entry for a data
        // id that is already ticked.
        selected.add(resource);
    }

    /** Hands the selection to the callback and closes the picker with RESULT_OK. */
    public static void confirm(Activity picker) {
        if (callback != null) {
            // A copy goes to the callback, so a later clear does not empty the list the callback
            // received.
            callback.onSelected(new ArrayList<>(selected));
        }
        // setResult comes before finish so the result is in place when the picker closes.
        picker.setResult(Activity.RESULT_OK);
        picker.finish();
    }

    public static void clear() {
        selected.clear();
    }
}
