/*
 * Holds the course id, chat key, chat source id and class name set by the caller, and asks ChatApi
 * for the course chat. fetchCourseChat looks up the teacher person id for the current account's
 * uid and chatKey through CourseResourceDao, then passes it with the form text, course id and chat
 * key to ChatApi, so setCourseId and setChatKey must be called first. chatSourceId and className
 * are stored here but not sent by this class's request.
 */
package com.elnoren.mobile.course.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.NonNull;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.course.bean.CourseChat;
import com.elnoren.study.account.AccountManager;

import lib.common.arch.result.ApiResult;
import resource.db.CourseResourceDao;
import app.course.remote.ChatApi;

import java.util.ArrayList;
import java.util.List;

public class OneKeyChatViewModel extends AndroidViewModel {

    public String courseId;
    public MediatorLiveData<List<Clazz>> clazzListLiveData = new MediatorLiveData<>();
    public List<Clazz> clazzList = new ArrayList<>();
    public String chatSourceId;
    public String chatKey;
    /** The class's name, the chat's default name. */
    public String className;

    public OneKeyChatViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public List<Clazz> getClazzList() {
        return clazzList;
    }

    public LiveData<List<Clazz>> getClazzListLiveData() {
        return clazzListLiveData;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setChatSourceId(String chatSourceId) {
        this.chatSourceId = chatSourceId;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    /**
     * A chatKey or courseId that was never set is passed on as null, both to the DAO lookup and to
     * the request.
     */
    public LiveData<ApiResult<DataModel<CourseChat>>> fetchCourseChat(String formText) {
        CourseResourceDao dao = CourseResourceDao.getInstance(getApplication());
        String uid = AccountManager.getInstance().getAccount().getUid();
        String personId = dao.getTeacherPersonId(uid, chatKey);
        return ChatApi.getInstance().getCourseChat(formText, courseId, chatKey, personId);
    }
}
