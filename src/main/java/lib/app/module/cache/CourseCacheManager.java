package lib.app.module.cache;

import android.content.Context;

import app.course.remote.CourseRepository;

/**
 * The course data kept on the device for the user: the class lists cached per course.
 */
public class CourseCacheManager {
    private static final CourseCacheManager INSTANCE = new CourseCacheManager();

    public static CourseCacheManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the cached class lists, so the next course read asks the server. */
    public void clear(String uid, Context context) {
        context.getSharedPreferences(CourseRepository.CLASS_LIST_CACHE_KEY, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
