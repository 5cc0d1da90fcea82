package app.course.remote;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Content;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.course.bean.StudentInClazzResult;
import com.elnoren.mobile.fanya.HomeworkInfo;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.to.TDataListOld;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.json.GsonProvider;
import app.study.learn.config.AppConfig;
import app.study.learning.config.api.CourseInfo;
import common.util.PrefStore;
import lib.base.common.app.ActivityLifecycleManager;

/**
 * Reads the course servers' answers for {@link CourseRepository2}. The data service ("gas")
 * answers {"data": [record, ...]}, a record's nested list as {"data": [...]}; the other services
 * answer {"result": 1, "msg": ..., "data": ...}. Text that cannot be read gives a failed Result
 * (status 0) or null.
 */
public class ResponseParser {
    private final Gson gson = GsonProvider.getGson();

    /** The first record of a data-service answer, or null. */
    private static JSONObject firstRecord(String json) {
        try {
            JSONArray data = new JSONObject(json).optJSONArray("data");
            // Null text throws NullPointerException, which gives null just as malformed JSON does.
            return data == null || data.length() == 0 ? null : data.optJSONObject(0);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    private Course readCourse(JSONObject record) {
        if (record == null) {
            return null;
        }
        // The record is kept on the course, and parseJsonData runs on it after Gson fills the
        // fields.
        Course course = gson.fromJson(record.toString(), Course.class);
        course.setJsonData(record);
        course.parseJsonData();
        return course;
    }

    private static Result status(String json) {
        Result result = new Result();
        result.setRawData(json);
        DataParser.parseResultStatus(null, result);
        return result;
    }

    public CourseInfo parseCourseInfo(String json) {
        try {
            // A missing "data" object gives null.
            JSONObject data = new JSONObject(json).optJSONObject("data");
            return data == null ? null : gson.fromJson(data.toString(), CourseInfo.class);
        } catch (JSONException e) {
            return null;
        }
    }

    public TDataListOld<HomeworkInfo> parseHomeworkList(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject data = jo.optJSONObject("data");
            // Without a "data" object, the whole answer is read as the list.
            TDataListOld<HomeworkInfo> list = gson.fromJson(data != null ? data.toString() : json,
                    new TypeToken<TDataListOld<HomeworkInfo>>() {
                    }.getType());
            // The top-level "result" and "msg" override what Gson read, when they are present.
            list.setResult(jo.optInt("result", list.getResult()));
            list.setMsg(jo.optString("msg", list.getMsg()));
            return list;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    /** "data" (or "count") is the number of unread items. */
    public Result<Integer> parseUnreadCount(String json) {
        Result<Integer> result = status(json);
        try {
            JSONObject jo = new JSONObject(json);
            // "count" wins when both are present. A missing value counts as 0.
            result.setData(jo.has("count") ? jo.optInt("count") : jo.optInt("data"));
        } catch (JSONException e) {
            // Malformed text fails the result even if parseResultStatus read a status.
            result.setStatus(0);
        }
        return result;
    }

    public Result parseResult(String json) {
        return status(json);
    }

    public Result parseResultBody(String json) {
        Result result = status(json);
        try {
            // "data" is kept as its org.json value (object, array or primitive); when it is
            // absent, the data is null.
            result.setData(new JSONObject(json).opt("data"));
        } catch (JSONException e) {
            result.setStatus(0);
        }
        return result;
    }

    /** A class's contents (the course "more" page): "data" as a list of {@link Content}. */
    public Result parseIdResult(String json) {
        Result result = new Result();
        result.setRawData(json);
        DataParser.parseList(null, result, Content.class);
        return result;
    }

    /**
     * The passport answers {"result": true} when the session cookie was renewed: then the cookie
     * counts as valid and the time is kept, so it is not renewed again for half an hour.
     */
    public Result parsePassportInfo(String json) {
        Result result = new Result();
        result.setRawData(json);
        try {
            // A missing "result" counts as not renewed.
            boolean renewed = new JSONObject(json).optBoolean("result");
            result.setStatus(renewed ? 1 : 0);
            if (renewed) {
                // Only a renewal touches the shared flag and the stored time; a failed answer
                // leaves both as they were.
                AppConfig.cookieValid = true;
                PrefStore.putLong(ActivityLifecycleManager.getInstance().getContext(), "course",
                        "last_update_cookie", System.currentTimeMillis());
            }
        } catch (JSONException | NullPointerException e) {
            result.setStatus(0);
        }
        return result;
    }

    public Result parsePassportDefault(String json) {
        return parsePassportInfo(json);
    }

    /** A class record, with its course read from its "course" list. */
    public Clazz parseClazz(String json) {
        JSONObject record = firstRecord(json);
        if (record == null) {
            return null;
        }
        Clazz clazz = gson.fromJson(record.toString(), Clazz.class);
        JSONObject course = record.optJSONObject("course");
        if (course != null) {
            // "course" is either a {"data": [...]} wrapper or the course itself. An empty wrapper
            // gives a null course.
            JSONArray data = course.optJSONArray("data");
            clazz.course = readCourse(data != null ? data.optJSONObject(0) : course);
        }
        return clazz;
    }

    /** The user is in the class when the answer lists a record for them (with their person id). */
    public StudentInClazzResult parseStudents(String json, String classId) {
        StudentInClazzResult result = new StudentInClazzResult();
        result.setClazzId(classId);
        JSONObject record = firstRecord(json);
        result.setInClazz(record != null);
        if (record != null) {
            // personid is null, not "", when the record has none.
            result.setPersonId(record.optString("personid", null));
            result.popupagreement = record.optInt("popupagreement");
        }
        return result;
    }

    /** A course, from a class record's "course" list or the record itself. */
    public Course parseCourse(String json) {
        Clazz clazz = parseClazz(json);
        if (clazz == null) {
            return null;
        }
        // Without a "course" field, the class record itself is read as the course.
        return clazz.course != null ? clazz.course : readCourse(firstRecord(json));
    }

    /**
     * The nodes' states for the user ({"data": [{"id", "status", "clickcount",
     * "jobUnfinishedCount"}]} or the bare list) copied onto the given chapters, which are
     * answered.
     */
    public List<Knowledge> parseKnowledgeNodes(String json, List<Knowledge> knowledges) {
        try {
            // nextValue accepts both a bare array and an object. Any other value throws
            // ClassCastException and gives null.
            Object value = new org.json.JSONTokener(json).nextValue();
            JSONArray nodes = value instanceof JSONArray ? (JSONArray) value
                    : ((JSONObject) value).optJSONArray("data");
            Map<String, JSONObject> byId = new HashMap<>();
            for (int i = 0; nodes != null && i < nodes.length(); i++) {
                JSONObject node = nodes.optJSONObject(i);
                if (node != null) {
                    // A repeated id keeps its last node.
                    byId.put(node.optString("id"), node);
                }
            }
            for (Knowledge knowledge : knowledges) {
                JSONObject node = knowledge == null ? null : byId.get(knowledge.id);
                if (node != null) {
                    // Fields the node lacks keep the chapter's current value. Chapters without a
                    // node are left unchanged.
                    knowledge.status = node.optString("status", knowledge.status);
                    knowledge.clickcount = node.optInt("clickcount", knowledge.clickcount);
                    knowledge.jobUnfinishedCount = node.optInt("jobUnfinishedCount", knowledge.jobUnfinishedCount);
                }
            }
            // The same list is returned, updated in place.
            return knowledges;
        } catch (JSONException | ClassCastException e) {
            return null;
        }
    }
}
