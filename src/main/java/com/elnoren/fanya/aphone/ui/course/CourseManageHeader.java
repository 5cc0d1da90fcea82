/*
 * Builds a vertical column of padded, clickable text rows and sends each tap to one HeaderListener
 * method by comparing the tapped view with the stored row fields. The constructor adds the course
 * and introduction rows, and initEntries appends the notice, data and related rows after them.
 * setCourseAuthority affects the notice row only after initEntries has run. The refresh methods
 * read the Course given to setCourse, so setCourse must come first.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.CourseAuthority;

/**
 * The head of a course's management list: the course (name, teacher; a tap edits it), its
 * introduction, and the entries for its notices, its data and its related courses. The notice
 * entry shows only to a teacher whose authority has notices.
 */
public class CourseManageHeader extends LinearLayout {
    public interface HeaderListener {
        void onNoticeClick();

        void onIntroduceClick();

        void onCourseDataClick();

        void onCourseInfoClick();

        void onRelatedClick();

        void onExtraClick();
    }

    public HeaderListener listener;
    public Course course;
    public final TextView courseView;
    public final TextView introduceView;
    /**
     * These three stay null until initEntries runs, so until then no tap matches them.
     */
    public TextView noticeView;
    public TextView dataView;
    public TextView relatedView;

    public CourseManageHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        courseView = addEntry();
        introduceView = addEntry();
    }

    private TextView addEntry() {
        TextView view = new TextView(getContext());
        view.setPadding(32, 24, 32, 24);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEntryClick(v);
            }
        });
        addView(view);
        return view;
    }

    private void onEntryClick(View v) {
        // A tap that arrives before a listener is set is dropped.
        if (listener == null) {
            return;
        }
        // Rows are distinct views compared by identity, so at most one branch fires, and a view
        // not listed here is ignored.
        if (v == courseView) {
            listener.onCourseInfoClick();
        } else if (v == introduceView) {
            listener.onIntroduceClick();
        } else if (v == noticeView) {
            listener.onNoticeClick();
        } else if (v == dataView) {
            listener.onCourseDataClick();
        } else if (v == relatedView) {
            listener.onRelatedClick();
        }
    }

    /**
     * This overloads View's setOnClickListener by parameter type: it stores the HeaderListener and
     * leaves each row's own click handler in place.
     */
    public void setOnClickListener(HeaderListener listener) {
        this.listener = listener;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    /** The notice, data and related-course entries under the course. */
    public void initEntries() {
        noticeView = addEntry();
        noticeView.setText(R.string.course_manage_notice);
        dataView = addEntry();
        dataView.setText(R.string.course_manage_data);
        relatedView = addEntry();
        relatedView.setText(R.string.course_manage_related);
    }

    public void refreshCourseInfo() {
        // The teacher goes on a second line: name "Math" and teacher "Li" give "Math\nLi", and
        // with both null the row shows an empty string.
        String teacher = course.teacherfactor == null ? "" : "\n" + course.teacherfactor;
        courseView.setText((course.name == null ? "" : course.name) + teacher);
    }

    public void refreshIntroduce() {
        String introduce = course.description;
        // A null or empty description leaves just the label, while "Basics" gives the label
        // followed by ": Basics".
        introduceView.setText(getContext().getString(R.string.course_manage_introduce)
                + (introduce == null || introduce.isEmpty() ? "" : ": " + introduce));
    }

    /** The cover is not drawn: the course shows by its name. */
    public void refreshCover() {
        refreshCourseInfo();
    }

    public void setCourseAuthority(CourseAuthority authority) {
        if (noticeView != null) {
            // A null authority shows the row; otherwise only getNotice() == 1 shows it, and 0
            // hides it without keeping its space.
            noticeView.setVisibility(authority == null || authority.getNotice() == 1 ? VISIBLE : GONE);
        }
    }
}
