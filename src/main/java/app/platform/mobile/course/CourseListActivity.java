/*
 * Lists the signed-in owner's reading records in the two course and class categories and opens a
 * record when it is tapped. The list is loaded again in every onResume(), so it shows changes made
 * while another screen was open. The toolbar's left action goes back, and its right action opens
 * MyCourseActivity.
 */
package app.platform.mobile.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.common.utils.CommonUtils;
import com.elnoren.core.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.ui.MyCourseActivity;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.study.mobile.course.log.repository.ResourceLogRepository;
import shared.app.mobile.study.record.adapter.RecentRecordAdapter;

/**
 * The courses and classes among the user's reading records, the latest first; a tap opens one.
 */
public class CourseListActivity extends BaseActivity {
    /** Categories of courses ("100000002") and of classes ("100000032"). */
    public static final String[] COURSE_CATAIDS = {"100000002", "100000032"};

    public CToolbar toolbar;
    public SwipeRecyclerView recyclerView;
    public View emptyView;
    public RecentRecordAdapter adapter;
    public List<ResourceLog> courses = new ArrayList<>();

    /**
     * Puts the type value in the intent under the key "type".
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, CourseListActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.course_list_title);
        toolbar.getRightAction().setText(R.string.course_my_courses);
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar cToolbar, View v) {
                // One listener serves both toolbar actions, so the clicked view decides which one
                // runs.
                if (v == toolbar.getLeftAction()) {
                    onBackPressed();
                } else if (v == toolbar.getRightAction()) {
                    startActivity(new Intent(CourseListActivity.this, MyCourseActivity.class));
                }
            }
        });
        emptyView = findViewById(R.id.view_empty);
        recyclerView = findViewById(R.id.rv_course);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that CommonUtils.isFastClick() reports as too quick are ignored, so one
                // touch does not open the same record twice.
                if (!CommonUtils.isFastClick()) {
                    ResourceLogRepository.getInstance().open(CourseListActivity.this, adapter.getItem(position));
                }
            }
        });
        adapter = new RecentRecordAdapter(this, courses);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The records are filtered to the owner and the two category ids, in the order loadRecords
        // returns them. The empty view is shown when the courses list has no entries.
        adapter.setData(ResourceLogRepository.getInstance().loadRecords(this, ResourceLogRepository.currentOwner(),
                COURSE_CATAIDS));
        emptyView.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
