package app.api.urls;

import org.json.JSONObject;

/**
 * Hears a chapter picked in a course's chapter page.
 */
public class ChapterCallbackHolder {
    /**
     * Implemented by whoever opens the chapter page, to hear which chapter the user picked.
     */
    public interface ChapterCallback {
        /**
         * Gets the picked chapter as JSON and the isMirror flag, both as the page passes them.
         */
        void onChapterSelected(JSONObject json, boolean isMirror);
    }
}
