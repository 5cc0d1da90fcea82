/*
 * Shows the classes of a course in a one-column list, built from the Clazz passed in the "class"
 * extra. The toolbar shows the course's name, and its left action goes back. The course's own
 * class list fills the list when it has entries. Otherwise the passed class is the only row. The
 * list is filled once in onCreate before the adapter is attached, and the adapter reads it
 * directly for every row.
 */
package lib.core.course.common.ui.pages;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The classes of a course that the user sees, from the class handed in ("class", with its
 * course): the course's classes, or the class alone when the course lists none.
 */
public class ClazzListActivity extends BaseActivity {
    /**
     * Filled only in onCreate and never changed afterwards. The adapter reads it live for its
     * count and for each row's name.
     */
    public final List<Clazz> clazzes = new ArrayList<>();
    public CToolbar toolbar;
    public RecyclerView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clazz_list);
        // May be null, which leaves the title null and the list empty.
        Clazz clazz = getIntent().getParcelableExtra("class");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(clazz != null && clazz.course != null ? clazz.course.name : null);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View view) {
                // Only the left action is handled; any other action view does nothing.
                if (view == bar.getLeftAction()) {
                    onBackPressed();
                }
            }
        });
        // The course's list is used only when it is non-null and has at least one entry. An empty
        // list falls through to the single-class case below.
        if (clazz != null && clazz.course != null && clazz.course.clazzList != null && !clazz.course.clazzList.isEmpty()) {
            clazzes.addAll(clazz.course.clazzList);
        } else if (clazz != null) {
            // The passed class stands in for the missing course list, giving one row.
            clazzes.add(clazz);
        }
        listView = findViewById(R.id.rv_course_page);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The inflated item root must be a TextView, because onBindViewHolder casts
                // itemView to one.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_page, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(clazzes.get(position).name);
            }

            @Override
            public int getItemCount() {
                return clazzes.size();
            }
        });
    }
}
