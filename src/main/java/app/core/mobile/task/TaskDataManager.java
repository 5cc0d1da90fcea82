package app.core.mobile.task;

import android.content.Context;

import com.elnoren.mobile.fanya.ClassTaskItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the class task lists in memory between the screens that show and edit them: the first
 * list (the class's activities) and the second (the course's), and whether they must be loaded
 * again from the server.
 */
public class TaskDataManager {
    public static final int KEY_FIRST_LIST = 1;
    public static final int KEY_SECOND_LIST = 2;

    private static TaskDataManager instance;

    public Map<Integer, List<ClassTaskItem>> taskMap = new HashMap<>();
    /**
     * Starts true: the lists count as needing a load until setNeedRefresh(false).
     */
    public boolean needRefresh = true;

    /**
     * The context is not used; there is one instance for the process.
     */
    public static synchronized TaskDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskDataManager();
        }
        return instance;
    }

    /** The lists by key; both lists are there, empty until they are loaded. */
    public synchronized Map<Integer, List<ClassTaskItem>> getTaskMap() {
        // Both keys are filled in on every read, also after setTaskMap stored a map without them.
        // The map returned is the one kept, not a copy, so every screen sees a change made to it.
        if (!taskMap.containsKey(KEY_FIRST_LIST)) {
            taskMap.put(KEY_FIRST_LIST, new ArrayList<ClassTaskItem>());
        }
        if (!taskMap.containsKey(KEY_SECOND_LIST)) {
            taskMap.put(KEY_SECOND_LIST, new ArrayList<ClassTaskItem>());
        }
        return taskMap;
    }

    public synchronized void setTaskMap(Map<Integer, List<ClassTaskItem>> taskMap) {
        this.taskMap = taskMap;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
