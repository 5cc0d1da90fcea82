/*
 * Binds a list of Content items to a RecyclerView, one inflated row per item showing its name.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Content;
import com.elnoren.mobile.R;

import java.util.List;

/**
 * The contents of a class on the student course's "more" page, one row a content by its name.
 */
public class StudentCourseContentAdapter extends RecyclerView.Adapter<StudentCourseContentAdapter.ContentHolder> {
    public final Context context;
    /**
     * The list is held by reference, not copied, so after changing it the caller must notify the
     * adapter to keep getItemCount in step with it.
     */
    public final List<Content> contents;

    public StudentCourseContentAdapter(Context context, List<Content> contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout's params resolve.
        return new ContentHolder(LayoutInflater.from(context).inflate(R.layout.item_student_course_content, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentHolder holder, int position) {
        holder.nameView.setText(contents.get(position).name);
    }

    public static class ContentHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public ContentHolder(View itemView) {
            super(itemView);
            // The name view is looked up once per holder, so binding a recycled row only sets its
            // text.
            nameView = itemView.findViewById(R.id.tv_content_name);
        }
    }
}
