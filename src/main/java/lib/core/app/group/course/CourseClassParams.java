package lib.core.app.group.course;

import com.elnoren.mobile.group.bean.CourseGroupClassItem;

import d.g.t.j0.c1.GroupTagUtils;

/**
 * The sub-list's name for {@link GroupTagUtils#buildTags}: the class of a course group as the tags
 * that filter its topics ("" for none).
 */
public final class CourseClassParams {

    private CourseClassParams() {
    }

    /**
     * The tags for this class at this type, exactly as GroupTagUtils builds them. Nothing is added
     * here.
     */
    public static String build(CourseGroupClassItem classItem, int type) {
        return GroupTagUtils.buildTags(classItem, type);
    }
}
