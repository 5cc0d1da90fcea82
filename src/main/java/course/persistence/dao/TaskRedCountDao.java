package course.persistence.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.elnoren.mobile.course.persistence.db.TaskRedCount;

import java.util.List;

@Dao
public interface TaskRedCountDao {
    @Query("SELECT * FROM course_task_red_count WHERE puid = :puid")
    LiveData<List<TaskRedCount>> findListByPuidLive(String puid);

    @Query("SELECT * FROM course_task_red_count WHERE puid = :puid AND aid = :aid")
    TaskRedCount findByAid(String puid, String aid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TaskRedCount taskRedCount);
}
