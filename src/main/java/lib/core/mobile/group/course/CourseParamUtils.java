package lib.core.mobile.group.course;

import com.elnoren.mobile.group.bean.CourseGroupClassItem;

import d.g.t.j0.c1.GroupTagUtils;

/**
 * The sub-list's other name for {@link GroupTagUtils#buildTags}: the class of a course group as the
 * tags that filter its topics ("" for none).
 */
public final class CourseParamUtils {

    private CourseParamUtils() {
    }

    public static String buildParams(CourseGroupClassItem classItem, int type) {
        // Delegates unchanged, so the tags, including "" for none, are those of GroupTagUtils.
        return GroupTagUtils.buildTags(classItem, type);
    }
}
