package com.gartetor.loader;

import android.content.Context;

import com.google.gson.Gson;

import d.g.q.f.ErrorMessageMapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the platform's answers, {"result": 1, "msg": "...", "data": ...}, into a {@link Result}:
 * status from "result", message from "msg" (or "errorMsg"), and for parseObject the "data"
 * object as the given class. Text that is not a JSON object leaves status 0 with a message.
 */
public class DataParser {
    public static final String UNREADABLE = "unreadable server answer";

    private static JSONObject readStatus(Result result) {
        String raw = result.getRawData();
        try {
            // A null answer is parsed as "". That throws and leaves status 0 with UNREADABLE.
            JSONObject json = new JSONObject(raw == null ? "" : raw);
            // A missing "result" counts as 0, a failure.
            result.setStatus(json.optInt("result", 0));
            // isNull is checked first because optString gives the text "null" for a JSON null. An
            // explicit null "msg" falls back to "errorMsg".
            String msg = json.isNull("msg") ? null : json.optString("msg", null);
            result.setMessage(msg != null ? msg : json.optString("errorMsg", null));
            return json;
        } catch (JSONException e) {
            result.setStatus(0);
            result.setMessage(UNREADABLE);
            return null;
        }
    }

    /**
     * Marks result as failed (status 0) with message, or, when message is null, with the text
     * {@link ErrorMessageMapper} gives for e; returns the same result.
     */
    public static Result processError(Context context, Result result, Exception e, String message) {
        result.setStatus(0);
        result.setMessage(message != null ? message : ErrorMessageMapper.getMessage(e));
        return result;
    }

    public static void parseResultStatus(Context context, Result result) {
        readStatus(result);
    }

    @SuppressWarnings("unchecked")
    public static void parseObject(Context context, Result result, Class<?> type) {
        JSONObject json = readStatus(result);
        // Data is read only from answers with status 1.
        if (json == null || result.getStatus() != 1) {
            return;
        }
        JSONObject data = json.optJSONObject("data");
        try {
            // A missing or non-object "data" leaves data null with status 1. Only a Gson failure
            // turns the result into a failure.
            result.setData(data == null ? null : new Gson().fromJson(data.toString(), type));
        } catch (RuntimeException e) {
            result.setStatus(0);
            result.setMessage(UNREADABLE);
        }
    }

    /**
     * Reads the answer's list into result's data, as a List of type: "data" is the list itself or
     * holds it in "list".
     */
    public static void parseList(Context context, Result result, Class<?> type) {
        JSONObject json = readStatus(result);
        if (json == null || result.getStatus() != 1) {
            return;
        }
        // With neither a "data" array nor "data.list", the result is an empty list with status 1.
        JSONArray array = json.optJSONArray("data");
        if (array == null && json.optJSONObject("data") != null) {
            array = json.optJSONObject("data").optJSONArray("list");
        }
        List<Object> list = new ArrayList<>();
        try {
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(new Gson().fromJson(array.get(i).toString(), type));
            }
            result.setData(list);
        } catch (JSONException | RuntimeException e) {
            result.setStatus(0);
            result.setMessage(UNREADABLE);
        }
    }

    /** The parameterized type raw<args>, for parsing a generic answer without losing its element type. */
    public static java.lang.reflect.ParameterizedType type(Class<?> raw, java.lang.reflect.Type... args) {
        // For example, type(List.class, Foo.class) gives List<Foo>.
        return (java.lang.reflect.ParameterizedType) com.google.gson.reflect.TypeToken.getParameterized(raw, args).getType();
    }
}
