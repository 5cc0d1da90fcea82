package course.persistence.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.elnoren.mobile.course.persistence.db.ClazzCache;

import java.util.List;

@Dao
public interface ClazzCacheDao {

    @Query("SELECT * FROM ClazzCache WHERE puid = :puid AND classId = :clazzId")
    LiveData<ClazzCache> findByClassLive(String puid, String clazzId);

    @Query("SELECT * FROM ClazzCache WHERE puid = :puid AND classId = :clazzId")
    ClazzCache findByClass(String puid, String clazzId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ClazzCache> data);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ClazzCache clazzCache);

    @Query("DELETE FROM ClazzCache")
    int deleteAll();

    @Query("SELECT * FROM ClazzCache  WHERE puid = :puid AND courseId = :courseId")
    LiveData<List<ClazzCache>> findListByCourseLive(String puid, String courseId);
}
