/*
 * Lists the chapters of the course carried by the sticky ClazzEvent and scrolls to the one named
 * by the "knowledgeId" argument. Tapping a chapter opens ChapterDetailActivity with the chapter,
 * course and class ids. The student role is added when the "whetherStudentInClazz" argument is 1.
 * The course and class are taken from the event each time the view is created, and the chapter
 * list is rebuilt then as well.
 */
package lib.core.course.common.ui.pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.aphone.ui.chapter.detail.ui.ChapterDetailActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import shared.app.mobile.course.ui.ClazzEvent;

/**
 * The chapters of the course in the sticky ClazzEvent, in order ("label name"); a chapter opens
 * its page in the chapter screen, as a student of the class when the user is one
 * ("whetherStudentInClazz" 1).
 */
public class KnowledgeFragment extends Fragment {
    /**
     * Rebuilt on every onCreateView. It backs the adapter and both lookups.
     */
    public final List<Knowledge> knowledges = new ArrayList<>();
    public Course course;
    public Clazz clazz;
    public RecyclerView listView;

    public static KnowledgeFragment newInstance(Bundle args) {
        KnowledgeFragment fragment = new KnowledgeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing event keeps whatever course and class an earlier view creation set.
        ClazzEvent event = EventBus.getDefault().getStickyEvent(ClazzEvent.class);
        if (event != null) {
            course = event.course;
            clazz = event.clazz;
        }
        // Cleared first so that recreating the view does not append the chapters a second time.
        knowledges.clear();
        if (course != null && course.chapterList != null) {
            knowledges.addAll(course.chapterList);
        }
        View view = inflater.inflate(R.layout.fragment_course_page_list, container, false);
        listView = view.findViewById(R.id.rv_course_page);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(new KnowledgeAdapter());
        view.findViewById(R.id.tv_course_page_empty).setVisibility(knowledges.isEmpty() ? View.VISIBLE : View.GONE);
        // A missing or unknown id matches nothing, so no scroll happens.
        scrollToKnowledge(findKnowledge(getArguments().getString("knowledgeId")));
        return view;
    }

    /**
     * Returns the first chapter with an equal id. Chapters with a null id never match, and a null
     * id argument matches none.
     */
    private Knowledge findKnowledge(String id) {
        for (Knowledge knowledge : knowledges) {
            if (knowledge.id != null && knowledge.id.equals(id)) {
                return knowledge;
            }
        }
        return null;
    }

    /** Shows the chapter at the top of the list. */
    public void scrollToKnowledge(Knowledge knowledge) {
        // The chapter is looked up again by id so that an object from elsewhere maps onto this
        // list's own instance, which indexOf can then locate.
        Knowledge shown = knowledge == null ? null : findKnowledge(knowledge.id);
        if (shown != null && listView != null) {
            ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(knowledges.indexOf(shown), 0);
        }
    }

    public void openKnowledge(Knowledge knowledge) {
        Intent intent = new Intent(getActivity(), ChapterDetailActivity.class);
        intent.putExtra("knowledgeId", knowledge.id);
        intent.putExtra("courseId", course.id);
        intent.putExtra("clazzId", clazz == null ? null : clazz.id);
        intent.putExtra("isMirror", course.isMirror);
        // A missing argument reads as 0, so the intent gets no "comefrom" role.
        if (getArguments().getInt("whetherStudentInClazz") == 1) {
            intent.putExtra("comefrom", ChapterDetailActivity.ROLE_STUDENT);
        }
        startActivity(intent);
    }

    public class KnowledgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_page, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Knowledge knowledge = knowledges.get(position);
            TextView textView = (TextView) holder.itemView;
            // For example, label "1.2" and name "Cells" give "1.2 Cells". A null label gives just
            // "Cells".
            textView.setText((knowledge.label == null ? "" : knowledge.label + " ") + knowledge.name);
            // The left padding is the right padding times the layer, with a minimum of one. For
            // example, right padding 16 and layer 3 give a left padding of 48, while layer 0 gives
            // 16. Only the left side is changed, so rebinding does not compound the padding.
            textView.setPadding(textView.getPaddingRight() * Math.max(1, knowledge.layer), textView.getPaddingTop(),
                    textView.getPaddingRight(), textView.getPaddingBottom());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openKnowledge(knowledge);
                }
            });
        }

        @Override
        public int getItemCount() {
            return knowledges.size();
        }
    }
}
