package d.g.t.j0.c1;

import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The tags that filter a group's topics.
 */
public class GroupTagUtils {

    /** The class of a course group as a tag list of one, [{"id":..., "name":..., "type":type}]; "" for none. */
    public static String buildTags(CourseGroupClassItem courseGroupClass, int type) {
        // A missing class yields an empty string, not "[]".
        if (courseGroupClass == null) {
            return "";
        }
        JsonObject tag = new JsonObject();
        tag.addProperty("id", courseGroupClass.id);
        tag.addProperty("name", courseGroupClass.getName());
        // The type is passed through as given; the class supplies only the id and name.
        tag.addProperty("type", type);
        JsonArray tags = new JsonArray();
        tags.add(tag);
        return tags.toString();
    }
}
