package app.main.course.api;

import android.app.Application;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;

import com.elnoren.fanya.common.model.Course;
import com.gartetor.loader.Result;

import app.course.repository.CourseRepository;

/**
 * Loads a course by id through the course repository; the observer gets the course, or null when
 * it could not be loaded.
 */
public class CourseApi {
    public static void fetchCourse(Context context, String courseId, LifecycleOwner owner, final Observer<Course> observer) {
        // The repository is given a course holding only the id.
        Course course = new Course();
        course.id = courseId;
        CourseRepository.getInstance((Application) context.getApplicationContext()).loadCourse(course, owner)
                .observe(owner, new Observer<Result<Course>>() {
                    @Override
                    public void onChanged(@Nullable Result<Course> result) {
                        // A null result and a result without data both reach the observer as null,
                        // so it cannot tell them apart.
                        observer.onChanged(result == null ? null : result.getData());
                    }
                });
    }
}
