package course.persistence.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.elnoren.mobile.course.persistence.db.ClazzCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ClazzCacheDaoImpl implements ClazzCacheDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfClazzCache;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ClazzCacheDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClazzCache = new EntityInsertionAdapter<ClazzCache>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ClazzCache`(`courseId`,`classId`,`isMirror`,`fid`,`chatid`,`bbsid`,`courseName`,`clazzName`,`teacherfactor`,`imgUrl`,`role`,`personid`,`puid`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClazzCache value) {
        if (value.getCourseId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCourseId());
        }
        if (value.getClassId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClassId());
        }
        stmt.bindLong(3, value.getIsMirror());
        if (value.getFid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFid());
        }
        if (value.getChatid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChatid());
        }
        if (value.getBbsid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBbsid());
        }
        if (value.getCourseName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCourseName());
        }
        if (value.getClazzName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getClazzName());
        }
        if (value.getTeacherfactor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTeacherfactor());
        }
        if (value.getImgUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImgUrl());
        }
        stmt.bindLong(11, value.getRole());
        if (value.getPersonid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPersonid());
        }
        if (value.getPuid() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPuid());
        }
        stmt.bindLong(14, value.getUpdateTime());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ClazzCache";
        return _query;
      }
    };
  }

  @Override
  public LiveData<ClazzCache> findByClassLive(final String puid, final String clazzId) {
    final String _sql = "SELECT * FROM ClazzCache WHERE puid = ? AND classId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (puid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, puid);
    }
    _argIndex = 2;
    if (clazzId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clazzId);
    }
    return new ComputableLiveData<ClazzCache>() {
      public InvalidationTracker.Observer _observer;

      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public ClazzCache compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ClazzCache") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
          final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
          final int _cursorIndexOfIsMirror = _cursor.getColumnIndexOrThrow("isMirror");
          final int _cursorIndexOfFid = _cursor.getColumnIndexOrThrow("fid");
          final int _cursorIndexOfChatid = _cursor.getColumnIndexOrThrow("chatid");
          final int _cursorIndexOfBbsid = _cursor.getColumnIndexOrThrow("bbsid");
          final int _cursorIndexOfCourseName = _cursor.getColumnIndexOrThrow("courseName");
          final int _cursorIndexOfClazzName = _cursor.getColumnIndexOrThrow("clazzName");
          final int _cursorIndexOfTeacherfactor = _cursor.getColumnIndexOrThrow("teacherfactor");
          final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("imgUrl");
          final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
          final int _cursorIndexOfPersonid = _cursor.getColumnIndexOrThrow("personid");
          final int _cursorIndexOfPuid = _cursor.getColumnIndexOrThrow("puid");
          final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
          final ClazzCache _result;
          if(_cursor.moveToFirst()) {
            _result = new ClazzCache();
            _result.setCourseId(_cursor.getString(_cursorIndexOfCourseId));
            _result.setClassId(_cursor.getString(_cursorIndexOfClassId));
            _result.setIsMirror(_cursor.getInt(_cursorIndexOfIsMirror));
            _result.setFid(_cursor.getString(_cursorIndexOfFid));
            _result.setChatid(_cursor.getString(_cursorIndexOfChatid));
            _result.setBbsid(_cursor.getString(_cursorIndexOfBbsid));
            _result.setCourseName(_cursor.getString(_cursorIndexOfCourseName));
            _result.setClazzName(_cursor.getString(_cursorIndexOfClazzName));
            _result.setTeacherfactor(_cursor.getString(_cursorIndexOfTeacherfactor));
            _result.setImgUrl(_cursor.getString(_cursorIndexOfImgUrl));
            _result.setRole(_cursor.getInt(_cursorIndexOfRole));
            _result.setPersonid(_cursor.getString(_cursorIndexOfPersonid));
            _result.setPuid(_cursor.getString(_cursorIndexOfPuid));
            _result.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }.getLiveData();
  }

  @Override
  public ClazzCache findByClass(String puid, String clazzId) {
    final String _sql = "SELECT * FROM ClazzCache WHERE puid = ? AND classId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (puid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, puid);
    }
    _argIndex = 2;
    if (clazzId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clazzId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
      final int _cursorIndexOfIsMirror = _cursor.getColumnIndexOrThrow("isMirror");
      final int _cursorIndexOfFid = _cursor.getColumnIndexOrThrow("fid");
      final int _cursorIndexOfChatid = _cursor.getColumnIndexOrThrow("chatid");
      final int _cursorIndexOfBbsid = _cursor.getColumnIndexOrThrow("bbsid");
      final int _cursorIndexOfCourseName = _cursor.getColumnIndexOrThrow("courseName");
      final int _cursorIndexOfClazzName = _cursor.getColumnIndexOrThrow("clazzName");
      final int _cursorIndexOfTeacherfactor = _cursor.getColumnIndexOrThrow("teacherfactor");
      final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("imgUrl");
      final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
      final int _cursorIndexOfPersonid = _cursor.getColumnIndexOrThrow("personid");
      final int _cursorIndexOfPuid = _cursor.getColumnIndexOrThrow("puid");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final ClazzCache _result;
      if(_cursor.moveToFirst()) {
        _result = new ClazzCache();
        _result.setCourseId(_cursor.getString(_cursorIndexOfCourseId));
        _result.setClassId(_cursor.getString(_cursorIndexOfClassId));
        _result.setIsMirror(_cursor.getInt(_cursorIndexOfIsMirror));
        _result.setFid(_cursor.getString(_cursorIndexOfFid));
        _result.setChatid(_cursor.getString(_cursorIndexOfChatid));
        _result.setBbsid(_cursor.getString(_cursorIndexOfBbsid));
        _result.setCourseName(_cursor.getString(_cursorIndexOfCourseName));
        _result.setClazzName(_cursor.getString(_cursorIndexOfClazzName));
        _result.setTeacherfactor(_cursor.getString(_cursorIndexOfTeacherfactor));
        _result.setImgUrl(_cursor.getString(_cursorIndexOfImgUrl));
        _result.setRole(_cursor.getInt(_cursorIndexOfRole));
        _result.setPersonid(_cursor.getString(_cursorIndexOfPersonid));
        _result.setPuid(_cursor.getString(_cursorIndexOfPuid));
        _result.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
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
  public void insertAll(List<ClazzCache> data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfClazzCache.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(ClazzCache clazzCache) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfClazzCache.insert(clazzCache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ClazzCache>> findListByCourseLive(String puid, String courseId) {
    final String _sql = "SELECT * FROM ClazzCache  WHERE puid = ? AND courseId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (puid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, puid);
    }
    _argIndex = 2;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    return new ComputableLiveData<List<ClazzCache>>() {
      public InvalidationTracker.Observer _observer;

      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<ClazzCache> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ClazzCache") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
          final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
          final int _cursorIndexOfIsMirror = _cursor.getColumnIndexOrThrow("isMirror");
          final int _cursorIndexOfFid = _cursor.getColumnIndexOrThrow("fid");
          final int _cursorIndexOfChatid = _cursor.getColumnIndexOrThrow("chatid");
          final int _cursorIndexOfBbsid = _cursor.getColumnIndexOrThrow("bbsid");
          final int _cursorIndexOfCourseName = _cursor.getColumnIndexOrThrow("courseName");
          final int _cursorIndexOfClazzName = _cursor.getColumnIndexOrThrow("clazzName");
          final int _cursorIndexOfTeacherfactor = _cursor.getColumnIndexOrThrow("teacherfactor");
          final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("imgUrl");
          final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
          final int _cursorIndexOfPersonid = _cursor.getColumnIndexOrThrow("personid");
          final int _cursorIndexOfPuid = _cursor.getColumnIndexOrThrow("puid");
          final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
          final List<ClazzCache> _result = new ArrayList<ClazzCache>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ClazzCache _item;
            _item = new ClazzCache();
            _item.setCourseId(_cursor.getString(_cursorIndexOfCourseId));
            _item.setClassId(_cursor.getString(_cursorIndexOfClassId));
            _item.setIsMirror(_cursor.getInt(_cursorIndexOfIsMirror));
            _item.setFid(_cursor.getString(_cursorIndexOfFid));
            _item.setChatid(_cursor.getString(_cursorIndexOfChatid));
            _item.setBbsid(_cursor.getString(_cursorIndexOfBbsid));
            _item.setCourseName(_cursor.getString(_cursorIndexOfCourseName));
            _item.setClazzName(_cursor.getString(_cursorIndexOfClazzName));
            _item.setTeacherfactor(_cursor.getString(_cursorIndexOfTeacherfactor));
            _item.setImgUrl(_cursor.getString(_cursorIndexOfImgUrl));
            _item.setRole(_cursor.getInt(_cursorIndexOfRole));
            _item.setPersonid(_cursor.getString(_cursorIndexOfPersonid));
            _item.setPuid(_cursor.getString(_cursorIndexOfPuid));
            _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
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
