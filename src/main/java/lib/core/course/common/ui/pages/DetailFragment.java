/*
 * Fills a course detail layout with the course name and teacher from the "courseParams" argument,
 * and the class name from "clazzParams". Each field is set to null when its parcelable is absent.
 */
package lib.core.course.common.ui.pages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ClazzParams;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.CourseParams;
import com.elnoren.mobile.R;

/**
 * The details of a course ("courseParams": its name and teachers) and of the class it is seen
 * through ("clazzParams").
 */
public class DetailFragment extends Fragment {
    /**
     * Sets no arguments, so the caller must call setArguments before the view is created, since
     * onCreateView reads them.
     */
    public static DetailFragment newInstance() {
        return new DetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail, container, false);
        // Either parcelable may be missing. Each text line below then shows null instead of
        // failing.
        CourseParams courseParams = getArguments().getParcelable("courseParams");
        ClazzParams clazzParams = getArguments().getParcelable("clazzParams");
        ((TextView) view.findViewById(R.id.tv_detail_course)).setText(courseParams == null ? null : courseParams.courseName);
        ((TextView) view.findViewById(R.id.tv_detail_teacher)).setText(courseParams == null ? null : courseParams.teacherfactor);
        ((TextView) view.findViewById(R.id.tv_detail_clazz)).setText(clazzParams == null ? null : clazzParams.clazzName);
        return view;
    }
}
