package app.study.mobile;

import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ClazzParams;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.CourseParams;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

/**
 * Course helpers.
 */
public class CourseUtils {
    /** The unit's iOS course settings (a unit that publishes its courses to iOS), or null. */
    public static String findIosFid(String fid) {
        return UnitConfigs.find(fid);
    }

    /** What a course page is opened with: the course's id, name and teachers. */
    public static CourseParams buildCourseParams(Course course) {
        CourseParams params = new CourseParams();
        params.courseId = course.id;
        params.courseName = course.name;
        params.teacherfactor = course.teacherfactor;
        return params;
    }

    /** What a class page is opened with: the class's id and name. */
    public static ClazzParams buildClazzParams(Clazz clazz) {
        ClazzParams params = new ClazzParams();
        params.clazzId = clazz.id;
        params.clazzName = clazz.name;
        return params;
    }
}
