/*
 * Lays out course entries as clickable text cells in a four-column grid and sends each tap to one
 * OnItemClickListener method by comparing the tapped view with the stored fields. No cell exists
 * until initEntries creates them, so every show, set and refresh call needs it first. The show and
 * set methods only record flags: refreshEntries turns those flags into visibility.
 * onContentsLoaded reveals the contents title that sits under the grid.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The head of the student course's "more" page: its entries (resources, Q&A or the third-party
 * Q&A, class, notes, topics, discussion, course page, wrong questions) four a row, shown as the
 * page decides, and the title of the class's contents below them once those are loaded.
 */
public class StudentMoreHeader extends LinearLayout {
    public interface OnItemClickListener {
        void onResourceClick();

        void onQuestionClick();

        void onClazzInfoClick();

        void onNoteClick();

        void onDiscussionClick();

        void onCourseWebClick();

        void onTopicClick();
    }

    public OnItemClickListener listener;
    public final GridLayout entries;
    public TextView resourceView;
    public TextView qaView;
    public TextView clazzView;
    public TextView noteView;
    public TextView topicView;
    public TextView discussionView;
    public TextView courseWebView;
    public TextView wrongSetView;
    public TextView contentsView;

    /**
     * Resource, note and topic start false and hide their cells, while topicEntrance and
     * wrongSetShown start true and stay open unless a caller turns them off.
     */
    public boolean resourceShown;
    public boolean noteShown;
    public boolean topicShown;
    public boolean topicEntrance = true;
    public boolean wrongSetShown = true;

    public StudentMoreHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        entries = new GridLayout(context);
        // With four columns, cells fill the grid row by row in the order initEntries adds them.
        entries.setColumnCount(4);
        addView(entries);
    }

    private TextView addEntry(int text) {
        TextView view = new TextView(getContext());
        view.setPadding(16, 8, 16, 8);
        view.setText(text);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEntryClick(v);
            }
        });
        entries.addView(view);
        return view;
    }

    private void onEntryClick(View v) {
        // Taps before a listener is set are dropped.
        if (listener == null) {
            return;
        }
        // Both the plain and the third-party Q&A labels lead to onQuestionClick; only the text
        // differs.
        if (v == resourceView) {
            listener.onResourceClick();
        } else if (v == qaView) {
            listener.onQuestionClick();
        } else if (v == clazzView) {
            listener.onClazzInfoClick();
        } else if (v == noteView) {
            listener.onNoteClick();
        } else if (v == topicView) {
            listener.onTopicClick();
        } else if (v == discussionView) {
            listener.onDiscussionClick();
        } else if (v == courseWebView) {
            listener.onCourseWebClick();
        }
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Every entry, the chosen ones hidden until shown and refreshed. */
    public void initEntries() {
        resourceView = addEntry(R.string.course_more_resource);
        qaView = addEntry(R.string.course_more_qa);
        clazzView = addEntry(R.string.course_more_clazz);
        noteView = addEntry(R.string.course_more_note);
        topicView = addEntry(R.string.course_more_topic);
        discussionView = addEntry(R.string.course_more_discussion);
        courseWebView = addEntry(R.string.course_more_course_web);
        wrongSetView = addEntry(R.string.course_more_wrong_set);
        contentsView = addEntry(R.string.course_more_contents);
        // A view can have only one parent, and addEntry placed this cell in the grid, so it must
        // leave the grid before joining the header below it, or addView throws.
        entries.removeView(contentsView);
        addView(contentsView);
        contentsView.setVisibility(GONE);
        // Applies the flag defaults at once, which hides the resource, note and topic cells.
        refreshEntries();
    }

    public void showQaEntry() {
        qaView.setText(R.string.course_more_qa);
    }

    public void showThirdPartyQaEntry() {
        qaView.setText(R.string.course_more_qa_third);
    }

    public void showResourceEntry() {
        // The flag takes effect at the next refreshEntries call.
        resourceShown = true;
    }

    public void showNoteEntry() {
        noteShown = true;
    }

    public void showTopicEntry() {
        topicShown = true;
    }

    /** Whether the course lets topics be entered at all (then showTopicEntry shows them). */
    public void setTopicEntranceVisible(boolean visible) {
        topicEntrance = visible;
    }

    public void setWrongSetVisible(boolean visible) {
        wrongSetShown = visible;
    }

    public void refreshEntries() {
        resourceView.setVisibility(resourceShown ? VISIBLE : GONE);
        noteView.setVisibility(noteShown ? VISIBLE : GONE);
        // Both flags are needed: if showTopicEntry was called but setTopicEntranceVisible(false)
        // was too, the cell stays hidden.
        topicView.setVisibility(topicShown && topicEntrance ? VISIBLE : GONE);
        wrongSetView.setVisibility(wrongSetShown ? VISIBLE : GONE);
    }

    public void onContentsLoaded() {
        contentsView.setVisibility(VISIBLE);
    }
}
