package app.core.study.group.tag;

import com.elnoren.mobile.group.bean.CourseGroupClassItem;

/**
 * The tags a topic of a course group carries for the class it is written in.
 */
public class CourseGroupTagHelper {
    /** "class_ID" of the class, with the index after it when one is given. */
    public static String buildTags(CourseGroupClassItem item, int index) {
        if (item == null) {
            return "";
        }
        // Item 12 with index 2 gives "class_12_2". Index 0 or below gives "class_12", and no item
        // gives "".
        return "class_" + item.id + (index > 0 ? "_" + index : "");
    }
}
