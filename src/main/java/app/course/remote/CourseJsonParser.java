/*
 * Turns JSON response strings for the student course screens into Result objects, where a status
 * of 1 marks success and 0 marks blank, unparseable or failed input. Most methods read fields with
 * org.json's opt* getters, so a missing key reads as 0 or an empty string instead of throwing.
 * Gson, from GsonProvider and routed through NBSGsonInstrumentation, maps whole objects for live
 * status and for each mission and mission group. parseMissionList parses two arrays and then uses
 * buildMissionData to attach each mission to its group.
 */
package app.course.remote;

import com.elnoren.fanya.aphone.ui.course.CourseTopicLabel;
import com.elnoren.fanya.common.model.LiveStatus;
import com.elnoren.fanya.common.model.StudentMission;
import com.elnoren.fanya.common.model.StudentMissionData;
import com.elnoren.fanya.common.model.StudentMissionGroup;
import com.gartetor.loader.Result;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import lib.common.util.StringUtils2;
import app.common.json.GsonProvider;
import com.gartetor.common.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so every call builds and returns its own Result and one instance can be shared
 * freely.
 */
@NBSInstrumented
public class CourseJsonParser {
    /*****学生端解析的方法 分割 start ******/
    private List<StudentMissionData> buildMissionData(List<StudentMission> missionList, List<StudentMissionGroup> missionGroupList) {
        // Builds one StudentMissionData per group, in group order, whose child list holds the
        // missions with a matching group id, kept in mission order. Example: groups with ids 1 and
        // 2 and missions with group ids 1, 1 and 3 give two entries: group 1 with two missions and
        // group 2 with an empty list. The mission with group id 3 is dropped.
        List<StudentMissionData> list = new ArrayList<>();
        // An empty or null mission list yields an empty result even when groups exist. A non-empty
        // one needs a non-null group list.
        if (missionList != null && missionList.size() > 0) {
            for (StudentMissionGroup missionGroup : missionGroupList) {
                StudentMissionData data = new StudentMissionData();
                data.setGroup(missionGroup);
                List<StudentMission> missions = new ArrayList<>();
                for (StudentMission mission : missionList) {
                    // Scans all missions for each group, so the cost is groups times missions, and
                    // a mission appears once for every group that shares its id.
                    if (missionGroup.getId() == mission.getGroupId()) {
                        missions.add(mission);
                    }
                }
                data.setChildList(missions);
                list.add(data);
            }
        }
        return list;
    }

    /**
     * 解析直播状态
     */
    public Result parseLiveStatus(String json) {
        // Blank input returns status 0 straight away. On success the status is set to 1 no matter
        // what the JSON holds, and the data is the mapped LiveStatus.
        Result result = new Result();
        if (StringUtils2.isBlank(json)) {
            result.setStatus(0);
            return result;
        }
        try {
            Gson parser = GsonProvider.getGson();
            // The instanceof test passes for any non-null Gson, so parsing runs through
            // NBSGsonInstrumentation.fromJson with the same parser and target type.
            LiveStatus liveStatus = !(parser instanceof Gson) ? parser.fromJson(json, LiveStatus.class)
                    : NBSGsonInstrumentation.fromJson(parser, json, LiveStatus.class);
            result.setStatus(1);
            result.setData(liveStatus);
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(0);
        }
        return result;
    }

    public Result parseLookStatus(String json) {
        // Copies the JSON "status" field into the result status and puts the "islook" int in data;
        // either key, if absent, reads as 0. Only an empty string is rejected early, so
        // whitespace-only input reaches the parser and ends in the JSONException branch.
        Result result = new Result();
        if (StringUtils2.isEmpty(json)) {
            result.setStatus(0);
            return result;
        }

        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            int status = jsonObject.optInt("status");
            int islook = jsonObject.optInt("islook");
            result.setStatus(status);
            result.setData(islook);
        } catch (JSONException e) {
            e.printStackTrace();
            result.setStatus(0);
        }
        return result;
    }

    public Result parseGroupRecent(String json) {
        Result result = new Result();
        // Starts at 0 so that the early return and the exception path both report failure without
        // setting it again.
        result.setStatus(0);
        if (StringUtils2.isEmpty(json)) {
            return result;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            // A "result" value of 1 marks success: the message comes from "msg" and data from the
            // "data" string. Any other value, or a missing key, takes the message from "errorMsg".
            int resultNum = jsonObject.optInt("result");
            if (resultNum == 1) {
                String msg = jsonObject.optString("msg");
                result.setMessage(msg);
                result.setStatus(1);
                String data = jsonObject.optString("data");
                // Only JSONException is caught below, so an unchecked exception thrown while
                // mapping "data" reaches the caller.
                CourseTopicLabel.GroupRecentData recentData = JsonUtil.fromJson(data, CourseTopicLabel.GroupRecentData.class);
                result.setData(recentData);
            } else {
                String msg = jsonObject.optString("errorMsg");
                result.setMessage(msg);
                result.setStatus(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 解析学生课程中的任务列表
     */
    public Result parseMissionList(String json) {
        // Copies the JSON "status" into the result and parses the lists only when it equals 1.
        // Data is then a List of StudentMissionData.
        Result result = new Result();
        if (StringUtils2.isBlank(json)) {
            result.setStatus(0);
            return result;
        }
        try {
            JSONObject jo = NBSJSONObjectInstrumentation.init(json);
            int status = jo.optInt("status");
            result.setStatus(status);
            if (status == 1) {
                // "activeList" is required: if it is absent the array is null, the loop below
                // throws, and the outer catch sets status 0. "groupList" may be absent.
                JSONArray jsonArray = jo.optJSONArray("activeList");
                JSONArray jsonGroupArray = jo.optJSONArray("groupList");

                Gson parser = GsonProvider.getGson();
                List<StudentMission> missionList = new ArrayList<>();
                List<StudentMissionGroup> missionGroupList = new ArrayList<>();
                // Every element must be a JSON object. Anything else makes optJSONObject return
                // null, the toString call then throws, and the whole parse becomes status 0.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject activeInfo = jsonArray.optJSONObject(i);
                    String activeJson = !(activeInfo instanceof JSONObject) ? activeInfo.toString()
                            : NBSJSONObjectInstrumentation.toString(activeInfo);
                    StudentMission mission = !(parser instanceof Gson) ? parser.fromJson(activeJson, StudentMission.class)
                            : NBSGsonInstrumentation.fromJson(parser, activeJson, StudentMission.class);
                    missionList.add(mission);
                }
                // Without a group list the group list stays empty, so buildMissionData iterates no
                // groups and data is an empty list even when missions were parsed.
                if (jsonGroupArray != null) {
                    for (int i = 0; i < jsonGroupArray.length(); i++) {
                        JSONObject groupInfo = jsonGroupArray.optJSONObject(i);
                        Gson groupParser = GsonProvider.getGson();
                        String groupJson = !(groupInfo instanceof JSONObject) ? groupInfo.toString()
                                : NBSJSONObjectInstrumentation.toString(groupInfo);
                        StudentMissionGroup missionGroup = !(groupParser instanceof Gson)
                                ? groupParser.fromJson(groupJson, StudentMissionGroup.class)
                                : NBSGsonInstrumentation.fromJson(groupParser, groupJson, StudentMissionGroup.class);
                        missionGroupList.add(missionGroup);
                    }
                }
                // Grouping runs only after both arrays are fully parsed, because each group needs
                // the complete mission list.
                List<StudentMissionData> list = buildMissionData(missionList, missionGroupList);
                result.setData(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(0);
        }
        return result;
    }


    /**
     * 返回status的结果
     */
    public Result parseStatus(String json) {
        // The result status only reports whether the JSON parsed, and the server's "status" goes
        // into data. Example: {"status":3} gives status 1 with data 3, and {} gives status 1 with
        // data 0.
        Result result = new Result();
        if (StringUtils2.isEmpty(json)) {
            result.setStatus(0);
            return result;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            int status = jsonObject.optInt("status");
            result.setStatus(1);
            result.setData(status);
        } catch (JSONException e) {
            e.printStackTrace();
            result.setStatus(0);
        }
        return result;
    }


    /*****学生端解析的方法 分割  end******/
}
