package lib.common.json.bean.parser;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Reads a list of beans of one type from a JSON array under a key, and names the bean's fields
 * (the public instance fields, comma separated) for a request that asks for them.
 */
public class JsonListParser<T> {
    public final Class<T> type;

    public JsonListParser(Class<T> type) {
        this.type = type;
    }

    public String getFields() {
        StringBuilder fields = new StringBuilder();
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                continue;
            }
            if (fields.length() > 0) {
                fields.append(',');
            }
            fields.append(field.getName());
        }
        return fields.toString();
    }

    public ArrayList<T> parseList(JSONObject json, String key) {
        ArrayList<T> list = new ArrayList<T>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return list;
        }
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(gson.fromJson(item.toString(), type));
            }
        }
        return list;
    }
}
