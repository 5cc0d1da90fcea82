package core.json.parser;

import com.elnoren.fanya.common.model.BaseGearBean;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import app.common.json.GsonProvider;

/**
 * Reads a JSON array of records of one class, and names the class's plain fields for the
 * server's field selectors ("fields(id,name,...)").
 */
public class JsonListParser<T> {
    private final Class<T> type;

    public JsonListParser(Class<T> type) {
        this.type = type;
    }

    /** The class's public fields of plain values (text, numbers, flags), comma separated. */
    public String getFields() {
        StringBuilder fields = new StringBuilder();
        for (Field field : type.getFields()) {
            int mod = field.getModifiers();
            Class<?> t = field.getType();
            // Static, transient and object-typed fields are left out; boxed numbers such as
            // Integer are left out too, since only primitives and String pass. Inherited public
            // fields count as well.
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !(t.isPrimitive() || t == String.class)) {
                continue;
            }
            // No leading comma: fields id and name give "id,name"; a class with none gives an
            // empty string.
            if (fields.length() > 0) {
                fields.append(',');
            }
            fields.append(field.getName());
        }
        return fields.toString();
    }

    /**
     * The records of json's array under key, or of the "data" array of the object under key (an
     * empty list when json or the array is missing);
     * each {@link BaseGearBean} keeps its JSON object and reads its nested lists from it.
     */
    public ArrayList<T> parseList(JSONObject json, String key) {
        ArrayList<T> list = new ArrayList<T>();
        // A missing json or a value under key that is not an array falls through to the next step.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        // The second shape: {key: {"data": [...]}}.
        if (array == null && json != null && json.optJSONObject(key) != null) {
            array = json.optJSONObject(key).optJSONArray("data");
        }
        if (array == null) {
            return list;
        }
        Gson gson = GsonProvider.getGson();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects, such as numbers or null, are skipped.
            if (item == null) {
                continue;
            }
            // Gson maps the item's fields by name from its text.
            T record = gson.fromJson(item.toString(), type);
            if (record instanceof BaseGearBean) {
                ((BaseGearBean) record).setJsonData(item);
                ((BaseGearBean) record).parseJsonData();
            }
            list.add(record);
        }
        return list;
    }
}
