/*
 * Holds the chapter screen's state in a ChapterState and publishes results through LiveData fields
 * that the screen observes. loadCourse fetches the course, using the class-scoped request when a
 * class id is set, converts it to Course2, and points the current index at the chapter whose id
 * the state holds. loadKnowledge then fetches one chapter by an index offset and parses its cards,
 * and delete calls a delete endpoint and parses its result and msg. Each load stores the
 * LifecycleOwner it is given; reload and delete observe with that stored owner, so a load must run
 * before either.
 */
package com.elnoren.fanya.aphone.ui.chapter.detail.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elnoren.fanya.aphone.ui.chapter.detail.bean.Clazz2;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.Course2;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.Knowledge2;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.KnowledgeCard;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.course.bean.StudentInClazzResult;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.screencast.ClassCastScreenManager;
import com.gartetor.loader.SimpleData;

import org.json.JSONArray;
import org.json.JSONObject;

import app.course.api.CourseApi;
import app.course.api.CourseUrls;
import app.course.remote.CourseRepository2;
import app.mobile.course.api.urls.ApiUrls;
import base.app.course.ui.chapter.detail.state.ChapterState;
import d.g.q.l.ApiClient;
import d.g.t.r1.d.ActionCallback;
import lib.common.arch.result.ApiResult;

/**
 * The chapter screen's data: the course with its chapters, the chapter shown with its cards, the
 * user's place in the class, and the chapter or card deleted by a teacher.
 */
public class ChapterDetailViewModel extends AndroidViewModel {
    /**
     * Shared by every method: it holds the course and class ids, the course, the current chapter
     * and its index, and the methods read and update them.
     */
    public final ChapterState chapterState = new ChapterState();
    public final MutableLiveData<StudentInClazzResult> studentInClazzData = new MutableLiveData<>();
    public final MutableLiveData<Course2> courseData = new MutableLiveData<>();
    public final MutableLiveData<Knowledge2> knowledgeData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> castReadyData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> readyData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> nextPageData = new MutableLiveData<>();
    public final MutableLiveData<SimpleData> deleteResultData = new MutableLiveData<>();
    public final MutableLiveData<Integer> loadStateData = new MutableLiveData<>();
    public final MutableLiveData<String> messageData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> refreshData = new MutableLiveData<>();
    /**
     * Set by each load method; reload and delete, which take no owner, observe with it.
     */
    public LifecycleOwner owner;
    /**
     * True from the start of a chapter request until its first non-loading result arrives, success
     * or failure.
     */
    public boolean switching;

    public ChapterDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public ChapterState getChapterState() {
        return chapterState;
    }

    public LiveData<StudentInClazzResult> getStudentInClazzData() {
        return studentInClazzData;
    }

    public LiveData<Course2> getCourseData() {
        return courseData;
    }

    public LiveData<Knowledge2> getKnowledgeData() {
        return knowledgeData;
    }

    public LiveData<Boolean> getCastReadyData() {
        return castReadyData;
    }

    public LiveData<Boolean> getReadyData() {
        return readyData;
    }

    public LiveData<Boolean> getNextPageData() {
        return nextPageData;
    }

    public LiveData<SimpleData> getDeleteResultData() {
        return deleteResultData;
    }

    public LiveData<Integer> getLoadStateData() {
        return loadStateData;
    }

    public LiveData<String> getMessageData() {
        return messageData;
    }

    public LiveData<Boolean> getRefreshData() {
        return refreshData;
    }

    public void setLoadState(int state) {
        loadStateData.setValue(state);
    }

    public boolean isSwitching() {
        return switching;
    }

    /** Whether the user is a student of the class; a failed check counts as not. */
    public void loadStudentInClazz(LifecycleOwner owner) {
        this.owner = owner;
        CourseRepository2.getInstance().loadStudentsInClazz(chapterState.getCourseId(), chapterState.getClazzId(), null, owner, null)
                .observe(owner, new Observer<ApiResult<StudentInClazzResult>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<StudentInClazzResult> result) {
                        if (result == null || result.isLoading()) {
                            return;
                        }
                        // Loading emissions are skipped; a failed or empty result publishes a
                        // fresh StudentInClazzResult instead of null, so observers get an object
                        // in every case.
                        studentInClazzData.setValue(result.data != null ? result.data : new StudentInClazzResult());
                    }
                });
    }

    /** The course with its chapters, through the class when there is one; null when it fails. */
    public void loadCourse(boolean asMember, LifecycleOwner owner) {
        this.owner = owner;
        String clazzId = chapterState.getClazzId();
        // TextUtils.isEmpty treats both null and "" as no class, which selects the course-only
        // request.
        LiveData<ApiResult<Course>> data = TextUtils.isEmpty(clazzId)
                ? CourseRepository2.getInstance().getCourse(chapterState.getCourseId(), owner, null)
                : CourseRepository2.getInstance().loadCourse(chapterState.getCourseId(), clazzId, owner, null);
        data.observe(owner, new Observer<ApiResult<Course>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Course> result) {
                if (result == null || result.isLoading()) {
                    return;
                }
                // A result without data becomes null; null is stored in chapterState and
                // published, so observers see the failure.
                Course2 course = result.data == null ? null : toCourse2(result.data);
                chapterState.course = course;
                if (course != null) {
                    // There is no break: if several chapters share the id, the last match sets the
                    // index; if none matches, the index stays as it was.
                    for (int i = 0; i < course.knowledgeList.size(); i++) {
                        if (course.knowledgeList.get(i).id.equals(chapterState.getKnowledgeId())) {
                            chapterState.setCurrentIndex(i);
                        }
                    }
                }
                courseData.setValue(course);
            }
        });
    }

    private Course2 toCourse2(Course source) {
        Course2 course = new Course2();
        // Falls back to the requested course id when the response omits one.
        course.id = source.id != null ? source.id : chapterState.getCourseId();
        course.name = source.name;
        course.bbsid = source.bbsid;
        course.imageurl = source.imageurl;
        course.teacherfactor = source.teacherfactor;
        course.bulletformat = source.bulletformat;
        course.mappingcourseid = source.mappingcourseid;
        course.role = source.role;
        if (source.clazzList != null) {
            for (Clazz item : source.clazzList) {
                Clazz2 clazz = new Clazz2();
                clazz.id = item.id;
                clazz.name = item.name;
                clazz.chatid = item.chatid;
                clazz.bbsid = item.bbsid;
                course.clazzList.add(clazz);
                // The class whose id equals the state's class id becomes course.clazz; with no
                // match it stays null, and with duplicates the last one wins.
                if (clazz.id != null && clazz.id.equals(chapterState.getClazzId())) {
                    course.clazz = clazz;
                }
            }
        }
        // Chapters keep the response order, which the current index and loadKnowledge's offsets
        // depend on; their cards are filled only later, by readKnowledge.
        if (source.chapterList != null) {
            for (Knowledge item : source.chapterList) {
                Knowledge2 knowledge = new Knowledge2();
                knowledge.id = item.id;
                knowledge.name = item.name;
                knowledge.label = item.label;
                knowledge.layer = item.layer;
                course.knowledgeList.add(knowledge);
            }
        }
        return course;
    }

    /**
     * The chapter offset chapters from the one shown (-1 the previous, 1 the next, 0 the one shown)
     * with its cards; past either end nothing loads.
     */
    public void loadKnowledge(int offset, LifecycleOwner owner) {
        this.owner = owner;
        // For example, with current index 4, offset -1 asks for index 3 and offset 1 for index 5.
        final int index = chapterState.getCurrentIndex() + offset;
        final Knowledge2 listed = chapterState.getKnowledgeAt(index);
        // A missing neighbour sets load state 1 and sends no request. Only offset 0 with a
        // negative index goes on, loading by the knowledge id already stored in the state.
        if (listed == null && (offset != 0 || index >= 0)) {
            setLoadState(1);
            return;
        }
        // The listed chapter's id wins; without one, the id already held in chapterState is used.
        final String knowledgeId = listed != null ? listed.id : chapterState.getKnowledgeId();
        switching = true;
        ApiClient.newBuilder().setBaseUrl(ApiUrls.BASE_URL).create(CourseApi.class)
                .fetchText(CourseUrls.knowledgeUrl(knowledgeId, chapterState.getCourseId()))
                .observe(owner, new Observer<ApiResult<String>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<String> result) {
                        if (result == null || result.isLoading()) {
                            return;
                        }
                        switching = false;
                        // A failed request or an unparsable body publishes null, and chapterState
                        // keeps its previous chapter and index.
                        Knowledge2 knowledge = result.isSuccess() ? readKnowledge(result.data, listed) : null;
                        if (knowledge != null) {
                            chapterState.knowledge = knowledge;
                            chapterState.setKnowledgeId(knowledge.id);
                            // The index moves only for a chapter found in the list, so an offset-0
                            // load with a negative index leaves it unchanged.
                            if (listed != null) {
                                chapterState.setCurrentIndex(index);
                            }
                        }
                        knowledgeData.setValue(knowledge);
                    }
                });
    }

    /** A chapter record of the data service ({"data": [{"id", "name", "card": {"data": [...]}}]}). */
    private Knowledge2 readKnowledge(String json, Knowledge2 listed) {
        try {
            // Only the first element of data is read; a missing or empty array gives null, and so
            // does malformed JSON through the catch below.
            JSONArray data = new JSONObject(json).optJSONArray("data");
            JSONObject record = data == null ? null : data.optJSONObject(0);
            if (record == null) {
                return null;
            }
            Knowledge2 knowledge = new Knowledge2();
            knowledge.id = record.optString("id");
            // The listed chapter supplies the name only when the record lacks one, but it always
            // supplies label and layer when given; without it, layer defaults to 1.
            knowledge.name = record.optString("name", listed != null ? listed.name : null);
            knowledge.label = listed != null ? listed.label : record.optString("label");
            knowledge.layer = listed != null ? listed.layer : record.optInt("layer", 1);
            JSONObject card = record.optJSONObject("card");
            JSONArray cards = card == null ? null : card.optJSONArray("data");
            // Cards keep their array order; position and knowledgeTitile are not set here.
            for (int i = 0; cards != null && i < cards.length(); i++) {
                // getJSONObject throws on an entry that is not an object, and the catch then
                // discards the whole chapter.
                JSONObject item = cards.getJSONObject(i);
                KnowledgeCard knowledgeCard = new KnowledgeCard();
                knowledgeCard.id = item.optString("id");
                knowledgeCard.title = item.optString("title");
                knowledgeCard.description = item.optString("description");
                knowledge.cardList.add(knowledgeCard);
            }
            return knowledge;
        } catch (Exception e) {
            return null;
        }
    }

    /** Loads the chapter shown again, from a clean screen. */
    public void reload() {
        // readyData turns true before any request starts. Without a course the whole course loads
        // again; otherwise only the current chapter loads, at offset 0, using the owner saved by
        // an earlier load.
        readyData.setValue(true);
        if (chapterState.getCourse() == null) {
            loadCourse(false, owner);
        } else {
            loadKnowledge(0, owner);
        }
    }

    /** Follows the class's screen cast, if one is going. */
    public void connect(LifecycleOwner owner) {
        // Reads only the cast manager's status: 1 publishes true, and any other value publishes
        // false.
        castReadyData.setValue(ClassCastScreenManager.getInstance().getStatus() == 1);
    }

    /** The chapter may be seen once it has loaded. */
    public LiveData<ApiResult<Boolean>> checkAccess(LifecycleOwner owner, ActionCallback callback) {
        MutableLiveData<ApiResult<Boolean>> data = new MutableLiveData<>();
        // Access is granted exactly when a chapter is held in chapterState; the value is set at
        // once, so an observer receives it as soon as it subscribes.
        chapterState.accessGranted = chapterState.getKnowledge() != null;
        data.setValue(ApiResult.success(chapterState.accessGranted));
        return data;
    }

    /** A teacher who is no teacher of the course is told so. */
    public void checkTeacherStatus(LifecycleOwner owner, ActionCallback callback) {
        Course2 course = chapterState.getCourse();
        // Only role 3 triggers the message; any other role, or no course, does nothing.
        if (course != null && course.role == 3) {
            messageData.setValue(getApplication().getString(com.elnoren.mobile.R.string.course_chapter_not_teacher));
        }
    }

    /** A teacher edits the chapter shown. */
    public boolean canEdit() {
        // Uses the same test as checkAccess: true whenever a chapter has loaded.
        return chapterState.getKnowledge() != null;
    }

    /** Deletes the card, or the whole chapter when cardId is null. */
    public void delete(String cardId) {
        // A null cardId deletes by the chapter id held in the state; a card delete also carries
        // the current account's uid.
        String url = cardId == null
                ? ApiUrls.deleteChapterUrl(chapterState.getCourseId(), chapterState.getKnowledgeId())
                : ApiUrls.deleteCardUrl(cardId, chapterState.getCourseId(), AccountManager.getInstance().getAccount().getUid(), "");
        ApiClient.newBuilder().setBaseUrl(ApiUrls.BASE_URL).create(CourseApi.class).fetchText(url)
                .observe(owner, new Observer<ApiResult<String>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<String> result) {
                        if (result == null || result.isLoading()) {
                            return;
                        }
                        SimpleData data = new SimpleData();
                        try {
                            // A null or non-JSON body falls into the catch, which publishes a
                            // fixed failure message and leaves result unset.
                            JSONObject json = new JSONObject(result.data);
                            // optInt gives 0 when result is absent, so a reply without it reads
                            // the same as result 0.
                            data.result = json.optInt("result");
                            data.msg = json.optString("msg");
                        } catch (Exception e) {
                            data.msg = "连接服务器失败，请稍后重试!";
                        }
                        deleteResultData.setValue(data);
                    }
                });
    }
}
