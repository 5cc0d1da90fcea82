/*
 * Lists a course's chapters with checkboxes and hands on the ticked ones. onCreate reads the
 * course from the intent and closes at once if there is none. If the course's chapterList is
 * empty, it loads the course by id and copies the loaded chapters in before showChapters runs.
 * showChapters copies chapterList into chapters, whose positions match the list rows, and confirm
 * reads the checked positions against that copy.
 */
package com.elnoren.mobile.fanya.ui;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

import app.study.mobile.CourseUtils;
import app.study.mobile.classtask.mission.CourseSelectManager;

/**
 * Picks chapters of the course ("course"; loaded when it comes without its chapters): the ticked
 * ones go to CourseSelectManager's listener on confirm; none ticked closes with nothing.
 */
public class CourseChapterSelectorActivity extends BaseActivity {
    public Course course;
    public final List<Knowledge> chapters = new ArrayList<>();
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_chapter_selector);
        listView = findViewById(R.id.lv_chapters);
        // Multiple-choice mode makes the list keep a checked state for each position, which
        // confirm reads back.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.btn_chapters_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        course = getIntent().getParcelableExtra("course");
        if (course == null) {
            finish();
            return;
        }
        // An empty chapterList triggers the load. If the load yields null, the list stays empty
        // and confirm has nothing to pick.
        if (course.chapterList.isEmpty()) {
            CourseUtils.loadCourse(this, course.id, this, new Observer<Course>() {
                @Override
                public void onChanged(@Nullable Course loaded) {
                    if (loaded != null) {
                        course.chapterList = loaded.chapterList;
                    }
                    showChapters();
                }
            });
        } else {
            showChapters();
        }
    }

    public void showChapters() {
        chapters.clear();
        chapters.addAll(course.chapterList);
        List<String> names = new ArrayList<>();
        for (Knowledge chapter : chapters) {
            // The label and name are joined by a space, e.g. label "1.2" and name "Motion" give
            // "1.2 Motion"; a null label shows the name alone.
            names.add(chapter.label == null ? chapter.name : chapter.label + " " + chapter.name);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    public void confirm() {
        ArrayList<Knowledge> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // Walks the copied chapters from position 0 up, so picked keeps list order; a null checked
        // array picks nothing.
        for (int i = 0; i < chapters.size(); i++) {
            if (checked != null && checked.get(i)) {
                picked.add(chapters.get(i));
            }
        }
        // Only a non-empty pick is handed on, and the screen closes either way.
        if (!picked.isEmpty()) {
            CourseSelectManager.getInstance().select(course, picked);
        }
        finish();
    }
}
