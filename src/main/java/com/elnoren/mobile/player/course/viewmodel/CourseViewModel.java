/*
 * Backs the course video screen. loadCourseVideo parses the handed-over JSON into courseVideo, and
 * every later request reads its objectId, jobId or clazzId from it, so that call must come first.
 * Service calls give LiveData of ApiResult; results() waits for a finished answer and toResult
 * turns it into a Result whose status is 1 only when the answer's JSON says so. Progress reports
 * build a full address and send it through validateVideoUrl, which leaves that address in a failed
 * Result so it can be sent again. The play position is kept per objectId through CoursePlayRecord.
 */
package com.elnoren.mobile.player.course.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elnoren.mobile.player.course.db.CoursePlayRecord;
import com.elnoren.mobile.player.course.model.CourseVideo;
import com.elnoren.mobile.player.course.model.TestItem;
import com.elnoren.mobile.player.resource.model.PlayerViewModel;
import com.gartetor.loader.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import d.g.q.l.ApiClient;
import d.g.t.r1.d.ActionCallback;
import lib.common.arch.result.ApiResult;

/**
 * The course video screen's data: the video handed over, its in-video tests, progress reports to
 * the course service and the play record kept in video.db.
 */
public class CourseViewModel extends AndroidViewModel {
    /**
     * Set by loadCourseVideo. saveProgress and getNoteInfo return early while it is null, and the
     * request methods read it directly.
     */
    public CourseVideo courseVideo;
    /**
     * Replaced by each successful loadTests; findTestItem marks its items shown in place.
     */
    public List<TestItem> testItems = new ArrayList<>();
    /**
     * Milliseconds between progress reports. It stays at 60000 until the video's
     * reportTimeInterval or the service config gives a positive number of seconds; for example, 30
     * becomes 30000.
     */
    public long reportInterval = 60000;
    public String remoteData;

    public CourseViewModel(@NonNull Application application) {
        super(application);
    }

    private static CourseVideoApi api() {
        // Asks ApiClient for a CourseVideoApi aimed at the course API host, on every request.
        return ApiClient.getInstance().setBaseUrl(app.mobile.course.api.ApiUrls.courseApiHost).create(CourseVideoApi.class);
    }

    public CourseVideo getCourseVideo() {
        return courseVideo;
    }

    public long getReportInterval() {
        return reportInterval;
    }

    /** The given title, when there is one, names the video. */
    public LiveData<CourseVideo> loadCourseVideo(String json, String title) {
        MutableLiveData<CourseVideo> data = new MutableLiveData<>();
        // Gson returns null for null or empty JSON; then no value is posted and courseVideo stays
        // null.
        courseVideo = new Gson().fromJson(json, CourseVideo.class);
        if (courseVideo != null) {
            if (!TextUtils.isEmpty(title)) {
                courseVideo.title = title;
            }
            if (courseVideo.reportTimeInterval > 0) {
                // Converts seconds to milliseconds in long arithmetic, so 45 becomes 45000.
                reportInterval = courseVideo.reportTimeInterval * 1000L;
            }
            data.setValue(courseVideo);
        }
        return data;
    }

    /** Turns an answer into a Result: status 1 with the raw answer when "result" is 1, else 0. */
    private static Result toResult(ApiResult<String> answer, Object failData) {
        Result result = new Result();
        // The Result starts as a failure that carries failData, so an error, a missing body or bad
        // JSON all come back with status 0 and that data.
        result.setStatus(0);
        result.setData(failData);
        if (answer != null && answer.isSuccess() && answer.data != null) {
            result.setRawData(answer.data);
            try {
                JSONObject json = new JSONObject(answer.data);
                // When "result" is missing, the default is 1 if "status" is "success", so the
                // status endpoint's answer passes. An explicit "result" wins:
                // {"result":0,"status":"success"} fails.
                if (json.optInt("result", "success".equals(json.optString("status")) ? 1 : 0) == 1) {
                    result.setStatus(1);
                    // On success the data becomes the raw answer, so failData survives only in
                    // failures.
                    result.setData(answer.data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /** Results of a request, loading answers left out. */
    private static LiveData<Result> results(LiveData<ApiResult<String>> request, Object failData) {
        MediatorLiveData<Result> data = new MediatorLiveData<>();
        data.addSource(request, answer -> {
            // Loading and other interim states are skipped; only a success or error answer yields
            // a Result.
            if (answer != null && (answer.isSuccess() || answer.isError())) {
                data.setValue(toResult(answer, failData));
            }
        });
        return data;
    }

    public LiveData<Result> loadVideoUrl(Context context, LifecycleOwner owner, ActionCallback callback) {
        MediatorLiveData<Result> data = new MediatorLiveData<>();
        data.addSource(results(api().getVideoStatus(courseVideo.getObjectid()), null), result -> {
            if (result.getStatus() == 1) {
                // A failed Result carries null data here, so remoteData keeps its earlier value.
                remoteData = (String) result.getData();
            }
            data.setValue(result);
        });
        return data;
    }

    public LiveData<Result> loadTests() {
        MediatorLiveData<Result> data = new MediatorLiveData<>();
        data.addSource(results(api().getTests(courseVideo.getObjectid(), courseVideo.getJobid(), courseVideo.getClazzId()), null), result -> {
            if (result.getStatus() == 1) {
                try {
                    // A missing "data" key reads as an empty array.
                    String items = new JSONObject(result.getRawData()).optString("data", "[]");
                    List<TestItem> tests = new Gson().fromJson(items, new TypeToken<List<TestItem>>() {
                    }.getType());
                    // When Gson reads a JSON null it returns null, which is kept as an empty list
                    // so findTestItem can iterate.
                    testItems = tests == null ? new ArrayList<>() : tests;
                } catch (JSONException e) {
                    result.setStatus(0);
                }
            }
            data.setValue(result);
        });
        return data;
    }

    /** Reads the report interval the service sets; the page does not wait for it. */
    public void loadPlayerConfig(Context context, Activity owner, ActionCallback callback) {
        // The Activity is cast to LifecycleOwner, so it must implement it; the observer stops when
        // that lifecycle is destroyed.
        results(api().getConfig(courseVideo.getClazzId()), null).observe((LifecycleOwner) owner, result -> {
            if (result.getStatus() == 1) {
                try {
                    // optInt gives 0 when the key is absent, which leaves the interval as it was.
                    int seconds = new JSONObject(result.getRawData()).optInt("reportTimeInterval");
                    if (seconds > 0) {
                        reportInterval = seconds * 1000L;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports the played time (ms, sent in seconds) of the given kind; a refused or failed report
     * comes back with status 0 and its address, which validateVideoUrl checks again.
     */
    public LiveData<Result> reportProgress(Context context, int playedTime, int type, int position, String comeFrom,
                                           Activity owner, ActionCallback callback) {
        // playedTime and position arrive in milliseconds and are sent as whole seconds, so 65432
        // becomes 65. Uri encodes each query value.
        String url = Uri.parse(app.mobile.course.api.ApiUrls.courseApiHost + "api/course/video/report").buildUpon()
                .appendQueryParameter("objectId", courseVideo.getObjectid())
                .appendQueryParameter("jobId", courseVideo.getJobid())
                .appendQueryParameter("clazzId", courseVideo.getClazzId())
                .appendQueryParameter("playingTime", String.valueOf(playedTime / 1000))
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("position", String.valueOf(position / 1000))
                .appendQueryParameter("from", comeFrom == null ? "" : comeFrom)
                .build().toString();
        return validateVideoUrl(context, url, owner, callback);
    }

    public LiveData<Result> validateVideoUrl(Context context, String url, Activity owner, ActionCallback callback) {
        // The address itself is the failure data, so a refused or failed report's Result holds the
        // address for sending again through this method.
        return results(api().request(url), url);
    }

    /** The first test not shown yet whose time the playback reached in the last two seconds. */
    public TestItem findTestItem(int progress) {
        for (TestItem item : testItems) {
            // startTime is in seconds. A test at 12 fires for progress from 12000 to 13999 ms, and
            // only once because it is then marked shown; a seek that jumps past that window skips
            // the test.
            int start = item.startTime * 1000;
            if (!item.shown && progress >= start && progress - start < 2000) {
                item.shown = true;
                return item;
            }
        }
        return null;
    }

    public void submitTestAnswer(Context context, TestItem testItem, List<String> answers, String clazzId,
                                 Activity owner, ActionCallback callback) {
        // Answers are joined with commas, so [A, C] is sent as "A,C". The empty observer is what
        // makes the MediatorLiveData subscribe to the request; its result is not used.
        results(api().submitAnswer(testItem.resourceId, TextUtils.join(",", answers), clazzId, courseVideo.getObjectid()), null)
                .observe((LifecycleOwner) owner, result -> {
                });
    }

    public CoursePlayRecord getPlayRecord(Context context) {
        // Looked up by the video's objectId, the same key saveProgress stores under.
        return CoursePlayRecord.query(context, courseVideo.getObjectid());
    }

    public int getLastPlayedProgressMax(Context context, CoursePlayRecord record) {
        return record == null ? 0 : record.maxPosition;
    }

    /** Where to start: the saved position, or the beginning when it was watched to the end. */
    public long getSeekOnStart(Context context, CoursePlayRecord record, long duration) {
        // Within one second of the end counts as finished. With a duration of 600000, a saved
        // 599500 restarts at 0 while 598000 resumes. A duration of 0 or less skips that check.
        if (record == null || (duration > 0 && record.position >= duration - 1000)) {
            return 0;
        }
        return record.position;
    }

    public void saveProgress(Context context, int progress, int lastProgress) {
        if (courseVideo == null) {
            return;
        }
        CoursePlayRecord record = new CoursePlayRecord();
        record.objectId = courseVideo.getObjectid();
        record.position = progress;
        record.maxPosition = lastProgress;
        record.save(context);
    }

    /** The course and chapter a note on this video belongs to; null without a course. */
    public String getNoteInfo() {
        if (courseVideo == null || TextUtils.isEmpty(courseVideo.courseid)) {
            return null;
        }
        try {
            return new JSONObject().put("courseId", courseVideo.courseid).put("clazzId", courseVideo.clazzId)
                    .put("knowledgeId", courseVideo.knowledgeid).put("objectId", courseVideo.objectid)
                    .put("title", courseVideo.title).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** A downloaded file, decrypted when it was stored encrypted. */
    public LiveData<Map<String, Object>> loadLocalVideo(String path) {
        return new PlayerViewModel(getApplication()).loadVideoPath(path);
    }

    /** Drops the decrypted copy a local encrypted video played from. */
    public void onPlayerDestroy(boolean encrypted) {
        new PlayerViewModel(getApplication()).clearTempCache(encrypted);
    }
}
