/*
 * Stores and reads cached class records in a local database, keyed by the current account's puid.
 * Clazz and Course objects are flattened into ClazzCache rows by clazzToCache, clazzCourseToCache
 * or buildCacheList, and cacheToClazz rebuilds a Clazz with a nested Course from a row. Each save
 * runs its insert on the RxJava io scheduler and reports back through a fresh LiveData, while
 * observeClazz wraps the DAO's live query. One shared instance, created by getInstance, owns the
 * database handle.
 */
package app.course.remote;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;

import lib.common.util.StringUtils2;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.course.persistence.db.ClazzCache;
import com.elnoren.mobile.course.persistence.db.ClazzCacheDatabase;
import com.elnoren.study.account.AccountManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ClazzCacheRepository {
    /**
     * Declared volatile so that the double-checked locking in getInstance sees a fully built
     * instance from any thread.
     */
    public static volatile ClazzCacheRepository instance;
    public ClazzCacheDatabase database;

    public ClazzCacheRepository(Context context) {
        database = ClazzCacheDatabase.getInstance(context);
    }

    /**
     * Only the first call's context is used to open the database; later calls return the same
     * instance and ignore their argument.
     */
    public static ClazzCacheRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (ClazzCacheRepository.class) {
                if (instance == null) {
                    instance = new ClazzCacheRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * Emits at most one value: the source is removed on its first change, so later updates to the
     * row do not reach the returned LiveData. A missing row posts null rather than leaving the
     * result empty. The query uses the puid of the account that is current at call time.
     */
    public LiveData<Clazz> observeClazz(String clazzId) {
        MediatorLiveData<Clazz> result=new MediatorLiveData<>();
        LiveData<ClazzCache> source=
                database.clazzCacheDao().findByClassLive(AccountManager.getInstance().getCurrentAccount().getPuid(),clazzId);
        result.addSource(source, new Observer<ClazzCache>() {
            @Override
            public void onChanged(@NonNull ClazzCache cache) {
                if(cache!=null) {
                    Clazz clazz = cacheToClazz(cache);
                    result.removeSource(source);
                    result.postValue(clazz);
                }else {
                    result.removeSource(source);
                    result.postValue(null);
                }
            }
        });
        return result;
    }

    /**
     * The io scheduler keeps the insert off the main thread; the value is then moved to the main
     * thread and posted. The posted value is true whether or not a row was written.
     */
    public LiveData<Boolean> saveClazz(Clazz clazz){
        MediatorLiveData<Boolean> result=new MediatorLiveData<>();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                 ClazzCache cache = clazzToCache(clazz);
                 // A row needs both a course id and a class id. clazzToCache never sets the course
                 // id when clazz.course is null, so such a class is skipped without any error.
                 if(cache!=null && !StringUtils2.isEmpty(cache.getCourseId()) && !StringUtils2.isEmpty(cache.getClassId())) {
                     database.clazzCacheDao().insert(cache);
                 }
                 emitter.onNext(true);
                 emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                result.postValue(aBoolean);
            }
        });
        return result;
    }
    /**
     * Same flow as saveClazz, but the course fields come from the separate course argument instead
     * of clazz.course.
     */
    public LiveData<Boolean> saveClazzWithCourse(Clazz clazz,Course course){
        MediatorLiveData<Boolean> result=new MediatorLiveData<>();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (course != null) {
                    // The role is overwritten on the caller's own Course object before conversion,
                    // so both the stored row and the caller's object carry role 4.
                    course.role=4;
                }
                 ClazzCache cache = clazzCourseToCache(clazz,course);
                 if(cache!=null && !StringUtils2.isEmpty(cache.getCourseId()) && !StringUtils2.isEmpty(cache.getClassId())) {
                     database.clazzCacheDao().insert(cache);
                 }
                 emitter.onNext(true);
                 emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                result.postValue(aBoolean);
            }
        });
        return result;
    }

    /**
     * Builds a row stamped with the current account's puid and the current time. Class fields come
     * from clazz and course fields from clazz.course, and each group is skipped when its source is
     * null.
     */
    private ClazzCache clazzToCache(Clazz clazz) {
        ClazzCache cc = new ClazzCache();
        cc.setPuid(AccountManager.getInstance().getCurrentAccount().getPuid());
        cc.setUpdateTime(System.currentTimeMillis());
        if (clazz != null) {
            cc.setClassId(clazz.id);
            cc.setClazzName(clazz.name);
            cc.setChatid(clazz.chatid);
            cc.setBbsid(clazz.bbsid);
            if (!StringUtils2.isEmpty(clazz.cpi)) {
                cc.setPersonid(clazz.cpi);
            }
            cc.setBbsid(clazz.bbsid);
        }
        if (clazz != null && clazz.course != null) {
            cc.setCourseId(clazz.course.id);
            cc.setCourseName(clazz.course.name);
            cc.setImgUrl(clazz.course.imageurl);
            cc.setIsMirror(clazz.course.isMirror);
            cc.setTeacherfactor(clazz.course.teacherfactor);
            cc.setFid(clazz.course.fid);
            // Person id precedence: a non-empty course personid overrides the class cpi set above.
            // For example, cpi "A" with personid "B" stores "B", and cpi "A" with an empty
            // personid stores "A".
            if (!StringUtils2.isEmpty(clazz.course.personid)) {
                cc.setPersonid(clazz.course.personid);
            }
            cc.setRole(clazz.course.role);
        }
        return cc;
    }

    /**
     * Writes one row per class of the course in a single insertAll call. Any exception from
     * building or inserting is printed and swallowed, and true is still posted.
     */
    public LiveData<Boolean> saveCourse(Course course){
        MediatorLiveData<Boolean> result=new MediatorLiveData<>();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                 try {
                     database.clazzCacheDao().insertAll(buildCacheList(course));
                 }catch (Exception ex) {
                     ex.printStackTrace();
                 }
                 emitter.onNext(true);
                 emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                result.postValue(aBoolean);
            }
        });
        return result;
    }

    /**
     * Reverses the row mapping. The row's bbsid and person id are copied into both the Clazz and
     * its Course, so both sides share these values after a round trip.
     */
    private Clazz cacheToClazz(ClazzCache cache) {
        if(cache!=null) {
            Clazz clazz = new Clazz();
            clazz.id = cache.getClassId();
            clazz.name = cache.getClazzName();
            clazz.cpi = cache.getPersonid();
            clazz.bbsid = cache.getBbsid();
            clazz.chatid = cache.getChatid();
            Course course = new Course();
            course.id = cache.getCourseId();
            course.name = cache.getCourseName();
            course.imageurl = cache.getImgUrl();
            course.isMirror = cache.getIsMirror();
            course.fid = cache.getFid();
            course.bbsid = cache.getBbsid();
            course.personid = cache.getPersonid();
            course.teacherfactor = cache.getTeacherfactor();
            course.role = cache.getRole();
            clazz.course = course;
            return clazz;
        }
        return null;
    }

    /**
     * Mirrors clazzToCache but takes the course from the argument. A null course leaves every
     * course field, including the course id, unset, which makes the save methods skip the row.
     */
    private ClazzCache clazzCourseToCache(Clazz clazz,Course course) {
        ClazzCache cc = new ClazzCache();
        cc.setPuid(AccountManager.getInstance().getCurrentAccount().getPuid());
        cc.setUpdateTime(System.currentTimeMillis());
        if (clazz != null) {
            cc.setClassId(clazz.id);
            cc.setClazzName(clazz.name);
            cc.setChatid(clazz.chatid);
            cc.setBbsid(clazz.bbsid);
            if (!StringUtils2.isEmpty(clazz.cpi)) {
                cc.setPersonid(clazz.cpi);
            }
            cc.setBbsid(clazz.bbsid);
        }
        if (course != null) {
            cc.setCourseId(course.id);
            cc.setCourseName(course.name);
            cc.setImgUrl(course.imageurl);
            cc.setIsMirror(course.isMirror);
            cc.setTeacherfactor(course.teacherfactor);
            cc.setFid(course.fid);
            if (!StringUtils2.isEmpty(course.personid)) {
                cc.setPersonid(course.personid);
            }
            cc.setRole(course.role);
        }
        return cc;
    }

    /**
     * Returns an empty list for a null course or for a null or empty class list. Unlike the
     * single-class saves, rows built here are not checked for empty ids.
     */
    private List<ClazzCache> buildCacheList(Course course) {
        List<ClazzCache> list = new ArrayList<>();
        if (course != null) {
            if (course.clazzList != null && !course.clazzList.isEmpty()) {
                for (Clazz clazz : course.clazzList) {
                    ClazzCache cc = new ClazzCache();
                    cc.setPuid(AccountManager.getInstance().getCurrentAccount().getPuid());
                    cc.setUpdateTime(System.currentTimeMillis());
                    // A null entry in clazzList still produces a row, holding only the course
                    // fields and no class id.
                    if (clazz != null) {
                        cc.setClassId(clazz.id);
                        cc.setClazzName(clazz.name);
                        cc.setChatid(clazz.chatid);
                        cc.setBbsid(clazz.bbsid);
                        if (!StringUtils2.isEmpty(clazz.cpi)) {
                            cc.setPersonid(clazz.cpi);
                        }
                    }
                    if (course != null) {
                        cc.setCourseId(course.id);
                        cc.setCourseName(course.name);
                        cc.setImgUrl(course.imageurl);
                        cc.setIsMirror(course.isMirror);
                        cc.setTeacherfactor(course.teacherfactor);
                        cc.setFid(course.fid);
                        // Replaces the class bbsid set above, so each row built here carries the
                        // course's bbsid rather than the class one.
                        cc.setBbsid(course.bbsid);
                        if (!StringUtils2.isEmpty(course.personid)) {
                            cc.setPersonid(course.personid);
                        }
                        cc.setRole(course.role);
                        list.add(cc);
                    }
                }
            }
        }
        return list;
    }
}
