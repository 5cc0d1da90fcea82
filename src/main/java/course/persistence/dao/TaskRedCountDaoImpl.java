package course.persistence.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.elnoren.mobile.course.persistence.db.TaskRedCount;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class TaskRedCountDaoImpl implements TaskRedCountDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfTaskRedCount;

  public TaskRedCountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskRedCount = new EntityInsertionAdapter<TaskRedCount>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `course_task_red_count`(`aid`,`puid`,`courseId`,`classId`,`read`,`startTime`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRedCount value) {
        if (value.getAid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAid());
        }
        if (value.getPuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPuid());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCourseId());
        }
        if (value.getClassId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClassId());
        }
        stmt.bindLong(5, value.getRead());
        stmt.bindLong(6, value.getStartTime());
      }
    };
  }

  @Override
  public void insert(TaskRedCount taskRedCount) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskRedCount.insert(taskRedCount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TaskRedCount findByAid(String puid, String aid) {
    final String _sql = "SELECT * FROM course_task_red_count WHERE puid = ? AND aid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (puid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, puid);
    }
    _argIndex = 2;
    if (aid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, aid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfPuid = _cursor.getColumnIndexOrThrow("puid");
      final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
      final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final TaskRedCount _result;
      if(_cursor.moveToFirst()) {
        _result = new TaskRedCount();
        _result.setAid(_cursor.getString(_cursorIndexOfAid));
        _result.setPuid(_cursor.getString(_cursorIndexOfPuid));
        _result.setCourseId(_cursor.getString(_cursorIndexOfCourseId));
        _result.setClassId(_cursor.getString(_cursorIndexOfClassId));
        _result.setRead(_cursor.getInt(_cursorIndexOfRead));
        _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<TaskRedCount>> findListByPuidLive(String puid) {
    final String _sql = "SELECT * FROM course_task_red_count WHERE puid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (puid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, puid);
    }
    return new ComputableLiveData<List<TaskRedCount>>() {
      public InvalidationTracker.Observer _observer;

      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<TaskRedCount> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("course_task_red_count") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
          final int _cursorIndexOfPuid = _cursor.getColumnIndexOrThrow("puid");
          final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
          final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
          final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
          final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
          final List<TaskRedCount> _result = new ArrayList<TaskRedCount>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskRedCount _item;
            _item = new TaskRedCount();
            _item.setAid(_cursor.getString(_cursorIndexOfAid));
            _item.setPuid(_cursor.getString(_cursorIndexOfPuid));
            _item.setCourseId(_cursor.getString(_cursorIndexOfCourseId));
            _item.setClassId(_cursor.getString(_cursorIndexOfClassId));
            _item.setRead(_cursor.getInt(_cursorIndexOfRead));
            _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }.getLiveData();
  }
}
