package app.study.mobile.classtask;

import android.app.Activity;

import com.elnoren.mobile.fanya.ClassTask;

import java.util.List;

import app.iclass.upload.ClassTaskSelector;

/**
 * Adds tasks of the course's task list to a class: the class task picker (ClassTaskSelector)
 * lets the teacher tick them, each carrying extraInfo; the ticked ones go to the listener, and a
 * cancelled or empty pick to none.
 */
public class ClassTaskLoader {
    /**
     * Called only with a non-empty list.
     */
    public interface OnTasksLoadedListener {
        void onTasksLoaded(List<ClassTask> result);
    }

    public static void loadTasks(Activity activity, String courseId, String clazzId, String extraInfo,
                                 final OnTasksLoadedListener listener) {
        ClassTaskSelector.select(activity, courseId, clazzId, extraInfo, new ClassTaskSelector.Callback() {
            @Override
            public void onSelected(List<ClassTask> items) {
                // A null or empty pick never reaches the listener, so the listener cannot tell a
                // cancel from a pick with nothing ticked.
                if (items != null && !items.isEmpty()) {
                    listener.onTasksLoaded(items);
                }
            }
        });
    }
}
