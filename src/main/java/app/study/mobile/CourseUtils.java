package app.study.mobile;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ClazzParams;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.CourseParams;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.gartetor.loader.Result;

import app.course.repository.CourseRepository;

import java.util.ArrayList;

/**
 * Course helpers.
 */
public class CourseUtils {
    /** The unit's iOS course settings (a unit that publishes its courses to iOS), or null. */
    public static String findIosFid(String fid) {
        // Returns null for a null fid and for any unit UnitConfigs does not hold.
        return UnitConfigs.find(fid);
    }

    /** What a course page is opened with: the course's id, name and teachers. */
    /** The course as the chat screens take it. */
    public static Course toChatCourse(Course course) {
        // Returns the same instance, not a copy, so a chat screen's changes show in the caller's
        // course.
        return course;
    }

    public static CourseParams buildCourseParams(Course course) {
        // Only id, name and teacherfactor are carried; the other course fields are left out.
        CourseParams params = new CourseParams();
        params.courseId = course.id;
        params.courseName = course.name;
        params.teacherfactor = course.teacherfactor;
        return params;
    }

    /** What a class page is opened with: the class's id and name. */
    public static ClazzParams buildClazzParams(Clazz clazz) {
        // Only the id and the name are carried.
        ClazzParams params = new ClazzParams();
        params.clazzId = clazz.id;
        params.clazzName = clazz.name;
        return params;
    }

    /** The course's classes that are not filed (archived). */
    public static ArrayList<Clazz> getClazzList(Course course) {
        // Always a new list, empty when clazzList is null; only isfiled == 1 counts as filed, so
        // any other value keeps the class.
        ArrayList<Clazz> list = new ArrayList<>();
        if (course.clazzList != null) {
            for (Clazz clazz : course.clazzList) {
                if (clazz.isfiled != 1) {
                    list.add(clazz);
                }
            }
        }
        return list;
    }

    /** A copy of the course holding only its classes that are not filed. */
    public static Course filterCourse(Course course) {
        // A Parcel round trip gives a separate Course, so replacing clazzList on the copy leaves
        // the original's list as it was.
        Parcel parcel = Parcel.obtain();
        course.writeToParcel(parcel, 0);
        // Reading must start from position 0, where writing began.
        parcel.setDataPosition(0);
        Course copy = Course.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The list comes from the original course, with the filed classes dropped.
        copy.clazzList = getClazzList(course);
        return copy;
    }

    /** Loads the course courseId through the course repository and hands it (null when it failed) to the observer. */
    public static void loadCourse(FragmentActivity activity, String courseId, Observer<Course> observer) {
        // The activity is also the lifecycle owner, so no result arrives once it is destroyed.
        loadCourse(activity, courseId, activity, observer);
    }

    public static void loadCourse(Context context, String courseId, LifecycleOwner owner, final Observer<Course> observer) {
        // The repository gets a bare Course that holds only the id.
        Course course = new Course();
        course.id = courseId;
        CourseRepository.getInstance((android.app.Application) context.getApplicationContext()).loadCourse(course, owner).observe(owner, new Observer<Result<Course>>() {
            @Override
            public void onChanged(@Nullable Result<Course> result) {
                // Status 1 is success; any other status, or no result, reaches the observer as
                // null.
                observer.onChanged(result == null || result.getStatus() != 1 ? null : result.getData());
            }
        });
    }

    /** A copy of the course (through its parcel), to hand to a screen that may change it. */
    public static Course copyCourse(Course course) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            // writeParcelable records the class name as well, so readParcelable needs Course's
            // class loader to rebuild it.
            parcel.writeParcelable(course, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(Course.class.getClassLoader());
        } finally {
            // The parcel is recycled even when reading throws.
            parcel.recycle();
        }
    }
}
