/*
 * Static pass-throughs to fastjson's JSON class: they parse text into a JSONObject, a typed object
 * or a typed list, write an object back as JSON text, and parse by reflective Type.
 */
package common.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/** JSON text to and from objects, with fastjson. */
public class JsonParser {

    public static JSONObject parseObject(String text) {
        return JSON.parseObject(text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Works like the Class form, but a Type keeps the type arguments of a generic target such as a
     * parameterised list.
     */
    public static <T> T fromJson(String text, Type type) {
        return JSON.parseObject(text, type);
    }
}
